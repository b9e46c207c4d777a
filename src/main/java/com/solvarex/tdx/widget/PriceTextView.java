/*
 * Shows a price in two text views, with the part before the dot large and the dot and what follows
 * small. initViews reads a colour and a pixel size from XML. computeTextSize divides that size by
 * the screen density factor for the large view and takes a further density-scaled amount off for
 * the small one. showPrice splits each string between the two views.
 */
package com.solvarex.tdx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvarex.tdx.R;
import com.solvarex.tdx.util.CommonUtils;

public class PriceTextView extends LinearLayout
{
	private TextView big;
	private TextView small;
	private float oldBigTextSize, newBigTextSize, newSmallTextSize;
	private int priceColor;

	public PriceTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs);
		initViews(context, attrs);
	}

	public PriceTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews(context, attrs);
	}

	/**
	 * Turns the pixel size back into the units setTextSize(float) takes by dividing by
	 * densityDpi/160, then lowers the small size by twice that factor, except at medium density
	 * where both stay equal; at 320 dpi a 36 px size gives 18 and 14.
	 */
	private void computeTextSize(int densityDpi)
	{
		switch(densityDpi)
		{
			case DisplayMetrics.DENSITY_LOW:
				newBigTextSize = (float)(oldBigTextSize / 0.75);
				newSmallTextSize = (float)(oldBigTextSize / 0.75 - 1.5);
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				newBigTextSize = oldBigTextSize;
				newSmallTextSize = oldBigTextSize;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				newBigTextSize = (float)(oldBigTextSize / 1.5);
				newSmallTextSize = (float)(oldBigTextSize / 1.5 - 3);
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				newBigTextSize = oldBigTextSize / 2;
				newSmallTextSize = oldBigTextSize / 2 - 4;
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				newBigTextSize = oldBigTextSize / 3;
				newSmallTextSize = oldBigTextSize / 3 - 6;
				break;
			case DisplayMetrics.DENSITY_XXXHIGH:
				newBigTextSize = oldBigTextSize / 4;
				newSmallTextSize = oldBigTextSize / 4 - 8;
				break;
			// DENSITY_400, DENSITY_TV and any density not listed scale the same way by their own
			// factor densityDpi / 160.
			case DisplayMetrics.DENSITY_TV:
			default:
				// At 400 dpi a 40 px size gives big 16 and small 16 - 5 = 11.
				newBigTextSize = oldBigTextSize * 160 / densityDpi;
				newSmallTextSize = newBigTextSize - densityDpi / 80f;
				break;
		}
	}

	private void initViews(Context context, AttributeSet attrs)
	{

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.priceTextView, 0, 0);
		
		try {
			// index 0: price color, index 1: big text size
			priceColor = a.getColor(R.styleable.priceTextView_priceColor, context.getResources().getColor(R.color.font_nor));
			// The fallback 18 is a raw pixel count, so at 320 dpi an unset size becomes 9 and 5.
			oldBigTextSize = a.getDimensionPixelSize(R.styleable.priceTextView_priceTextSize, 18);
			computeTextSize(CommonUtils.getScreenParams(context).densityDpi);
		} finally {
			a.recycle();
		}
		
		// Inflates with this view as parent, so the big and small ids are found among its children
		// below.
		LayoutInflater.from(context).inflate(R.layout.widget_price, this);
		big = (TextView) findViewById(R.id.big);
		small = (TextView) findViewById(R.id.small);
		big.setTextColor(priceColor);
		big.setTextSize(newBigTextSize);
		small.setTextColor(priceColor);
		small.setTextSize(newSmallTextSize);
		
	}
	
	/**
	 * Splits only at a first dot that is not the first character: "12.50" shows "12" and ".50",
	 * while ".5" or "12" go whole into the big view and the small one is cleared.
	 */
	public void showPrice(String price) {
		int iDot = price.indexOf( "." );
		if(iDot > 0){
			String head = price.substring(0, iDot);
			String tail = price.substring( iDot, price.length() );
			big.setText(head);
			small.setText(tail);
		} else {
			big.setText(price);
			small.setText("");
		}
	}
}
