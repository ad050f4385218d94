package com.garneno.android.platform.views.animation;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * An animation of a view: subclasses fill animatorSet in setAnimation and may set its duration.
 */
public abstract class BaseAnimatorSet {

    /**
     * In milliseconds; 500 unless a subclass sets another value.
     */
    protected long duration = 500;
    protected AnimatorSet animatorSet = new AnimatorSet();

    public abstract void setAnimation(View view);
}
