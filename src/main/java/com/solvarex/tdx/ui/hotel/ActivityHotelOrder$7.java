package com.solvarex.tdx.ui.hotel;

import com.google.gson.a.a_2;
import com.solvarex.tdx.entity.hotel.HotelCity;

import java.util.List;

class ActivityHotelOrder$7 extends a_2<List<HotelCity>>
{
  final ActivityHotelOrder activity;

  ActivityHotelOrder$7(ActivityHotelOrder order)
  {
    this.activity = order;
  }
}
