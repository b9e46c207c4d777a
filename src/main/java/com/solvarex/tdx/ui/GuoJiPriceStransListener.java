package com.solvarex.tdx.ui;

import android.view.View;

/**
 * Opens the stopover popup for the segment pair from direct to strans.
 */
class GuoJiPriceStransListener implements View.OnClickListener{

	private final ActivityGuoJiPrice price;
	private final int direct;
	private final int strans;
	
	GuoJiPriceStransListener(ActivityGuoJiPrice price, int direct, int strans) {
		this.price = price;
		this.direct = direct;
		this.strans = strans;
	}

	@Override
	public void onClick(View v) {
		price.popViewUtil.showStransitPopView(price.segmentResult, (View)v, direct, strans);
	}

}
