/*
 * Shows a loading dialog whose content is the custom_longtime_dialog layout, set up in onCreate,
 * which also stores its layout and text view. The setters change those views, so they only work
 * after onCreate has run, as after show().
 */
package com.solvarex.tdx.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvarex.tdx.R;

public class LongTimeLoadingDialog extends AlertDialog {

	/**
	 * Kept to resolve colour resources in setFloatBackground.
	 */
	private Context mContext;
	private TextView mLoadingText;
	private LinearLayout mFloatLayout;
    
    public LongTimeLoadingDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public LongTimeLoadingDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }
    
    public void cancelShowing() {
    	if (this != null) {
    		dismiss();
    	}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_longtime_dialog);
        mFloatLayout = (LinearLayout) this.findViewById(R.id.float_view);
        mLoadingText = (TextView) this.findViewById(R.id.loading_text);
    }
    
    /**
     * Switches to white text on a translucent_90 background; both view fields are null until
     * onCreate runs.
     */
    public void setFloatBackground() {
    	mLoadingText.setTextColor(mContext.getResources().getColor(R.color.white));
    	mFloatLayout.setBackgroundColor(mContext.getResources().getColor(R.color.translucent_90));
    }
    
    public void setLoadingText(String text) {
    	mLoadingText.setText(text);
    }
    
}
