/*
 * Animation preset that grows a view from a tenth of its size to full size while fading it in and
 * spinning it.
 */
package com.garneno.android.platform.views.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class NewsPaperEnter extends BaseAnimatorSet {
    public NewsPaperEnter() {
    }

    public void setAnimation(View view) {

        // Rotation runs from 1080 to 0 degrees, three full turns that end with the view upright.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 0.5f, 1.0f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 0.5f, 1.0f),
                ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(view, "rotation", 1080, 720, 360, 0)
        );

    }
}
