/*
 * A title bar built from the header_view layout, with a back image on the left, a title and
 * optional subtitle in the center, and an optional image and text on the right. By default the
 * left image finishes the hosting Activity; setOnLeftImagListener replaces that behavior. Taps
 * anywhere in the right container go to the right listener if one is set. The optional right-side
 * and subtitle views become visible only when given a value.
 */
package com.solvarex.tdx.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvarex.tdx.R;

public class HeaderView extends LinearLayout {
    /**
     * Inflated with no parent and then added as this layout's only child.
     */
    private View mHeader;

    private ImageView left_img;

    private TextView right_text;

    private ImageView right_img;

    private TextView title, subtitle;

    private LayoutInflater inflater;

    private LinearLayout right_container, left_container;

    private OnLeftImagListener leftImagListener;

    /**
     * Read when the right container is tapped, so a listener set at any time takes effect on the
     * next tap.
     */
    OnRightImagListener rightImagListener;

    /**
     * Extends View's click listener type, so an instance can be passed straight to
     * setOnClickListener.
     */
    public interface OnLeftImagListener extends OnClickListener {
    }

    public interface OnRightImagListener {
        void onClick();
    }

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        mHeader = inflater.inflate(R.layout.header_view, null);
        addView(mHeader);
        initView(context);
    }

    private void initView(final Context context) {
        left_container = (LinearLayout) mHeader.findViewById(R.id.left_container);
        right_container = (LinearLayout) mHeader.findViewById(R.id.right_container);
        left_img = (ImageView) mHeader.findViewById(R.id.left_back);
        title = (TextView) mHeader.findViewById(R.id.center_title);
        subtitle = (TextView) mHeader.findViewById(R.id.center_subtitle);
        right_img = (ImageView) mHeader.findViewById(R.id.right_img);
        right_text = (TextView) mHeader.findViewById(R.id.right_text);
        // The default back action casts the context to Activity and finishes it; any other context
        // throws ClassCastException on tap.
        left_img.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
             ((Activity) context).finish();   
            }
        });
        // The listener sits on the whole right container, not just the image, and checks for null
        // at tap time.
        right_container.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if (rightImagListener != null) {
                    rightImagListener.onClick();
                }
            }
        });
    }

    public void setLeft_Img(int mRes, OnLeftImagListener leftImagListener_) {
        left_img.setImageResource(mRes);
        // Replaces the default finish action with the given listener.
        setOnLeftImagListener(leftImagListener_);
    }

    public void setLeft_img(Drawable drawable, OnLeftImagListener leftImagListener_) {
        left_img.setImageDrawable(drawable);
        setOnLeftImagListener(leftImagListener_);
    }

    public void setOnLeftImagListener(OnLeftImagListener leftImagListener) {
        this.leftImagListener = leftImagListener;
        // Passing null removes the click handler, so the default finish action is lost as well.
        left_img.setOnClickListener(leftImagListener);
    }

    public void setOnRightImagListener(OnRightImagListener rightImagListener) {
        this.rightImagListener = rightImagListener;
    }

    public void setRight_Img(int mRes, OnRightImagListener rightImagListener) {
        // Only a positive resource id makes the image visible; any other id leaves its visibility
        // as it was.
        if (mRes > 0) {
            right_img.setVisibility(View.VISIBLE);
        }
        right_img.setImageResource(mRes);
        setOnRightImagListener(rightImagListener);
    }

    /**
     * A non-null drawable is shown on the image; null hides it.
     */
    public void setRight_img(Drawable mRes, OnRightImagListener rightImagListener) {
        // Unlike setRight_Img, this one also hides the image when it gets a null drawable.
        if (mRes == null) {
            right_img.setVisibility(View.GONE);
        } else {
            right_img.setVisibility(View.VISIBLE);
        }
        right_img.setImageDrawable(mRes);
        setOnRightImagListener(rightImagListener);
    }

    public void setRight_text(CharSequence charSequence) {
        // A null value leaves both the visibility and the previous text unchanged.
        if (null != charSequence) {
            right_text.setVisibility(View.VISIBLE);
            right_text.setText(charSequence);
        }
    }

    public void setSubtitle(String subtitle_) {
        // Shown only when non-null; a null value leaves the subtitle as it was.
        if (subtitle_ != null) {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(subtitle_);
        }
    }

    /**
     * Both setTitle overloads ignore null and keep the current title.
     */
    public void setTitle(CharSequence title_) {
        if (title_ != null) {
            title.setText(title_);
        }
    }

    public void setTitle(String title_) {
        if (title_ != null) {
            title.setText(title_);
        }
    }
}
