/*
 * Runs a looping loading animation. A container rotates forever around its own center, and two
 * oval images inside it keep growing and shrinking. Each scale phase installs the opposite phase
 * from its end callback, so the ovals pulse with no repeat count. The first oval takes 2000 ms per
 * phase and the second takes 1000 ms.
 */
package com.solvarex.tdx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvarex.tdx.R;

public class CircleLoading extends LinearLayout {

    private Context context;

    private LinearLayout circleContainer;

    private ImageView oval1, oval2;

    public CircleLoading(Context context) {
        this(context, null);
    }

    public CircleLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflates widget_circleloading straight into this layout; that layout must contain
        // circle_container holding oval1 and oval2.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_circleloading, this, true);
        circleContainer = (LinearLayout) this.findViewById(R.id.circle_container);
        oval1 = (ImageView) circleContainer.findViewById(R.id.oval1);
        oval2 = (ImageView) circleContainer.findViewById(R.id.oval2);
        // Turns the container a full 360 degrees around its own center every 2000 ms at constant
        // speed, repeating without end.
        Animation loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setDuration(2000);
        loadingAnimation.setRepeatMode(Animation.RESTART);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        circleContainer.setAnimation(loadingAnimation);
        // oval1 spends 2000 ms per grow or shrink phase and oval2 spends 1000 ms, so oval2
        // completes two pulses for each pulse of oval1.
        oval1.setAnimation(zoomIn(oval1, 2000));
        oval2.setAnimation(zoomIn(oval2, 1000));
    }

    /**
     * Scales the oval from 0 to full size around its center; when it ends it installs zoomOut for
     * the same oval and duration.
     */
    final ScaleAnimation zoomIn(final ImageView oval, final int duration) {
        ScaleAnimation zoomInAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoomInAnimation.setDuration(duration);
        zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // A new animation object is created for every phase; the oval alternates between
                // the two phases for as long as each one reaches its end.
                oval.setAnimation(zoomOut(oval, duration));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Do Nothing.
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // Do Nothing.
            }

        });
        return zoomInAnimation;
    }

    /**
     * The reverse of zoomIn: it scales from full size down to 0 around the center, then installs
     * zoomIn again.
     */
    final ScaleAnimation zoomOut(final ImageView oval, final int duration) {
        ScaleAnimation zoomOutAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoomOutAnimation.setDuration(duration);
        zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                oval.setAnimation(zoomIn(oval, duration));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Do Nothing.
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // Do Nothing.
            }
        });
        return zoomOutAnimation;
    }

}
