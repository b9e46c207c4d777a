package com.solvarex.tdx.ui.hotel;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.solvarex.tdx.R;

class ActivityHotelOrder$4
  implements View.OnClickListener
{
  final ActivityHotelOrder this$0;

  ActivityHotelOrder$4(ActivityHotelOrder order)
  {
    this.this$0 = order;
  }

  public void onClick(View view)
  {
    if (!this.this$0.isPopupRoomViewShow)
    {
      // hide the soft keyboard before showing the room picker
      View decorView = this.this$0.getWindow().peekDecorView();
      if (decorView != null)
      {
        InputMethodManager inputMethodManager = (InputMethodManager)this.this$0.getSystemService("input_method");
        inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
      }
      LinearLayout layout = (LinearLayout)this.this$0.setCurrentLayoutBottom(R.layout.popupwindow_room);
      this.this$0.mGridView = ((GridView)layout.findViewById(R.id.gridView));
      this.this$0.gridAdapter = this.this$0.new GridAdapter(this.this$0.mActivity);
      this.this$0.mGridView.setAdapter(this.this$0.gridAdapter);
      this.this$0.mGridView.setOnItemClickListener(new ActivityHotelOrder$4$1(this));
      this.this$0.isPopupRoomViewShow = true;
      return;
    }
    this.this$0.mPopupManager.closePopupWindow(this.this$0.mPopupContainerBottom);
    this.this$0.isPopupRoomViewShow = false;
  }
}
