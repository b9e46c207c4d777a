package com.solvarex.tdx.ui.hotel;

import android.os.Bundle;
import android.view.View;

import com.tdx.ums.TDXAgent;
import com.solvarex.tdx.entity.hotelsearch.SearchCondition;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.EventIdEum;
import com.solvarex.tdx.util.EventParamKeyEnum;
import com.solvarex.tdx.util.ToastUtils;

import java.util.HashMap;

class ActivityHotelOrder$5
  implements View.OnClickListener
{
  final ActivityHotelOrder activity;

  ActivityHotelOrder$5(ActivityHotelOrder order)
  {
    this.activity = order;
  }

  public void onClick(View view)
  {
    if (this.activity.isOverTime())
    {
      SearchCondition condition = new SearchCondition(this.activity.getCityCode(this.activity.mTvLocation.getText().toString()), this.activity.mDatetimeStart, this.activity.mDatetimeEnd, Integer.parseInt(this.activity.mTvDay.getText().toString().substring(1, 2)), Integer.parseInt(this.activity.mTvRoom.getText().toString().substring(0, 1)), this.activity.mEtKey.getText().toString());
      Bundle bundle = new Bundle();
      bundle.putSerializable("searchCondition", condition);
      bundle.putString("city", this.activity.mTvLocation.getText().toString());
      HashMap<String, Object> map = new HashMap<String, Object>();
      map.put(EventParamKeyEnum.CITYCODE.getKey(), this.activity.getCityCode(this.activity.mTvLocation.getText().toString()));
      map.put(EventParamKeyEnum.CITYNAME.getKey(), this.activity.mTvLocation.getText().toString());
      map.put(EventParamKeyEnum.CHECKINDATE.getKey(), this.activity.mDatetimeStart);
      map.put(EventParamKeyEnum.CHECKOUTDATE.getKey(), this.activity.mDatetimeEnd);
      map.put(EventParamKeyEnum.NIGHT.getKey(), this.activity.mTvDay.getText().toString().substring(1, 2));
      map.put(EventParamKeyEnum.ROOM.getKey(), this.activity.mTvRoom.getText().toString().substring(0, 1));
      map.put(EventParamKeyEnum.KEYWORD.getKey(), this.activity.mEtKey.getText().toString());
      TDXAgent.onEvent(EventIdEum.HOTELSEARCH.getEventId(), map);
      CommonUtils.openActivity(this.activity.mActivity, com.solvarex.tdx.ui.hotel.ActivityHotelList.class, bundle);
      return;
    }
    ToastUtils.show(this.activity.mActivity, "今天18:00之后不能预订，请重新选择日期！");
  }
}
