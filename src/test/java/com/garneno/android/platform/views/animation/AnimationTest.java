/*
 * Checks, under Robolectric, that two animations fill their animator set with the expected
 * properties in order and keep their own durations. properties() reads the set's children, so
 * setAnimation must run before it. The view is built from a set-up activity because a View needs a
 * Context.
 */
package com.garneno.android.platform.views.animation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {

    private final View view = new View(Robolectric.buildActivity(Activity.class).setup().get());

    private static String properties(BaseAnimatorSet set) {
        StringBuilder names = new StringBuilder();
        // The cast assumes each child is an ObjectAnimator; any other kind of animator would throw
        // ClassCastException here.
        for (Animator part : set.animatorSet.getChildAnimations()) {
            names.append(((ObjectAnimator) part).getPropertyName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void jellyAndNewsPaperEnterAnimateTheirProperties() {
        Jelly jelly = new Jelly();
        jelly.setAnimation(view);
        NewsPaperEnter enter = new NewsPaperEnter();
        enter.setAnimation(view);
        assertEquals("scaleX scaleY alpha", properties(jelly));
        assertEquals("scaleX scaleY alpha rotation", properties(enter));
        assertEquals(700, jelly.duration);
        assertEquals(500, enter.duration);
    }
}
