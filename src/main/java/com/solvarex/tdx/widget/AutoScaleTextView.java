package com.solvarex.tdx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.solvarex.tdx.R;

/**
 * TextView that shrinks its font until the text fits one line of the current width, never below
 * minTextSize.
 */
public class AutoScaleTextView extends TextView {
    
    // Minimum text size for this text view
    private float minTextSize;
    
    // Off screen paint tool
    private Paint textPaint;
    
    private float preferredTextSize;
    
    /*
     * Re size the font so the specified text fits in the text box * assuming
     * the text box is the specified width.
     */
    private void refitText(String text, int textWidth) {
        // Before layout the width is 0, so fitting waits for onSizeChanged.
        if (textWidth <= 0) {
            return;
        }
        if (text == null || text.length() == 0) {
            return;
        }
        int targetWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();

        textPaint.set(this.getPaint());

        // Binary search between the two bounds until they differ by 0.5px or less. The search
        // narrows copies of both fields, so each refit starts again from the full range.
        float hi = preferredTextSize;
        float lo = minTextSize;
        while ((hi - lo) > 0.5f) {
            float size = (hi + lo) / 2;
            textPaint.setTextSize(size);
            if (textPaint.measureText(text) >= targetWidth) {
                hi = size; // too big
            } else {
                lo = size; // too small
            }
        }
        // The lower bound is applied, being the largest size measured as fitting.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
    }
    
    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.autoScaleTextViewStyle);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        textPaint = new Paint();
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.AutoScaleTextView, defStyle, 0);
        // Attribute index 0 of the styleable; defaults to 10 pixels when absent.
        minTextSize = a.getDimension(R.styleable.AutoScaleTextView_minTextSize, 10);
        a.recycle();

        // The starting size from XML or style is the upper bound of the search.
        preferredTextSize = this.getTextSize();
    }

    // If the text view width changed, fit the text
    // to the new size

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            refitText(this.getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
            final int before, final int after) {
        refitText(text.toString(), this.getWidth());
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

}
