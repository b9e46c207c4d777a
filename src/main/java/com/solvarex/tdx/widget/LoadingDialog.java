/*
 * A dialog that shows a frame animation while work is pending. onCreate sets the layout and starts
 * the image's AnimationDrawable. cancelShowing stops the animation and dismisses the dialog.
 */
package com.solvarex.tdx.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.solvarex.tdx.R;

public class LoadingDialog extends AlertDialog {

    /**
     * Set in onCreate from the loading image's drawable.
     */
    AnimationDrawable animDrawable;

    private ImageView animImage;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public LoadingDialog(Context context) {
        super(context);
    }

    public void cancelShowing() {
        // animDrawable stays null until the dialog has been created
        if (animDrawable != null && animDrawable.isRunning())
            animDrawable.stop();
        // Only a dialog that is showing is dismissed, and any exception from dismiss is swallowed.
        if (isShowing()) {
            try {
                dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.custom_progress_dialog);
        animImage = (ImageView) findViewById(R.id.loading_img);
        // The cast requires the loading_img drawable in the layout to be an AnimationDrawable.
        animDrawable = (AnimationDrawable) animImage.getDrawable();
        // The start is posted to the image's message queue, so it runs after onCreate returns.
        animImage.post(new Runnable() {

            @Override
            public void run() {
                animDrawable.start();
            }
        });
    }
}
