/*
 * Handles the booking button of ActivityGuoJiPrice and opens ActivityGuojiCreateOrder only once a
 * quote is selected.
 */
package com.solvarex.tdx.ui;

import android.os.Bundle;
import android.view.View;

import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.ToastUtils;

class GuoJiPriceOrderListener implements View.OnClickListener{

	private final ActivityGuoJiPrice price;
	
	GuoJiPriceOrderListener(ActivityGuoJiPrice price) {
		this.price = price;
	}

	@Override
	public void onClick(View v) {
		// -1 means no quote card is marked, so the user is asked to pick one first.
		if (price.selectPriceIndex == -1) {
			ToastUtils.show(price, "请选择报价");
		}else {
			// Passes the chosen quote with the caller marker, route text and full itinerary, so
			// the order screen has the same context.
			Bundle bundle = new Bundle();
			bundle.putSerializable("priceInfo", price.responseList.get(price.selectPriceIndex));
			bundle.putString("activity", price.activity);
			bundle.putString("locationFromIntent", price.locationFromIntent);
			bundle.putSerializable("segmentResult", price.segmentResult);
			CommonUtils.openActivity(price, ActivityGuojiCreateOrder.class,bundle);
		}
	}

}
