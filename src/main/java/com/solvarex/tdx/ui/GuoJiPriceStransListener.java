package com.solvarex.tdx.ui;

import android.view.View;

/**
 * Opens the stopover popup for the segment pair from firstSegment to secondSegment.
 */
class GuoJiPriceStransListener implements View.OnClickListener{

	private final ActivityGuoJiPrice price;
	private final int firstSegment;
	private final int secondSegment;
	
	GuoJiPriceStransListener(ActivityGuoJiPrice price, int firstSegment, int secondSegment) {
		this.price = price;
		this.firstSegment = firstSegment;
		this.secondSegment = secondSegment;
	}

	@Override
	public void onClick(View v) {
		price.popViewUtil.showStransitPopView(price.segmentResult, v, firstSegment, secondSegment);
	}

}
