/*
 * Toggles the selection marker of one quote card in ActivityGuoJiPrice and keeps selectPriceIndex
 * in step with it.
 */
package com.solvarex.tdx.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.solvarex.tdx.R;

class GuoJiPriceBaojiaListener implements View.OnClickListener{
	
	private final ActivityGuoJiPrice price;
	private final int index;
	
	GuoJiPriceBaojiaListener(ActivityGuoJiPrice price,int index) {
		this.price = price;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		// Walks every card: the tapped one flips its marker and all others hide theirs, so at most
		// one is marked. Example: with card 1 selected, tapping card 2 hides 1 and marks 2 (index
		// 2); tapping 2 again unmarks it and resets the index to -1.
		for (int i = 0; i < price.baojiaContent.getChildCount(); i++) {
			LinearLayout item = (LinearLayout) price.baojiaContent.getChildAt(i).findViewById(R.id.selecte);
			if (index == i) {
				if (item.getVisibility() == View.VISIBLE) {
					item.setVisibility(View.GONE);
					price.selectPriceIndex = -1;
				}
				else {
					item.setVisibility(View.VISIBLE);
					price.selectPriceIndex = index;
				}
			}
			else {
				item.setVisibility(View.GONE);
			}
		}
	}

}
