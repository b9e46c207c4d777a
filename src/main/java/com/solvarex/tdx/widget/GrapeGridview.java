/*
 * Stops the grid from scrolling by consuming every move event before it reaches GridView. Taps and
 * other events still go through the normal dispatch.
 */
package com.solvarex.tdx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class GrapeGridview extends GridView{

	public GrapeGridview(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public GrapeGridview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	

	public GrapeGridview(Context context)
	{
		super(context);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
	    // Returning true marks the move as handled, so GridView never sees it and cannot scroll.
	    if (ev.getAction() == MotionEvent.ACTION_MOVE)
	    {
	        return true;//禁止拖动
	    }
	    return super.dispatchTouchEvent(ev);
	}

}
