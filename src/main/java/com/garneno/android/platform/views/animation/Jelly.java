/*
 * Animation preset that scales a view up while fading it in from 0.2 alpha, with duration set to
 * 700.
 */
package com.garneno.android.platform.views.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Jelly extends BaseAnimatorSet{

    public Jelly(){
        duration = 700;
    }

    public void setAnimation(View view) {

        // The scale keyframes dip from 0.9 to 0.8 before settling at 1.0, giving a small bounce.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 0.3f, 0.5f, 0.9f, 0.8f, 0.9f, 1.0f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.3f, 0.5f, 0.9f, 0.8f, 0.9f, 1.0f),
                ObjectAnimator.ofFloat(view, "alpha", 0.2f, 1)
        );
    }
}
