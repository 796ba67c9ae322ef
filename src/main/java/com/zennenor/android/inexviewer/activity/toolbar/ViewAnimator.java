/*
 * Plays a 500 ms fade combined with a slide on any view.
 */
package com.zennenor.android.inexviewer.activity.toolbar;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class ViewAnimator {

    public static void playFadeSlide(View v, float fromA, float toA, float fromX, float toX,
                                     float fromY, float toY)
    {
        // false lets each child animation keep its own interpolator.
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(new AlphaAnimation(fromA, toA));
        // Offsets are fractions of the view's own size, so fromX -1 and toX 0 slide it in from one
        // full width to the left.
        animation.addAnimation(new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF , fromX, 
                TranslateAnimation.RELATIVE_TO_SELF, toX, TranslateAnimation.RELATIVE_TO_SELF, fromY,
                TranslateAnimation.RELATIVE_TO_SELF, toY));
        animation.setDuration(500);
        v.startAnimation(animation);
    }
}
