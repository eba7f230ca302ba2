package com.mirelia.camera;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Camera utilities shared by the screens.
 */
public class Util {

    private static final int FADE_DURATION = 400;

    public static void fadeIn(View view) {
        fadeIn(view, FADE_DURATION);
    }

    /** Shows a hidden view, fading it in over the given milliseconds. */
    public static void fadeIn(View view, int duration) {
        if (view.getVisibility() == View.VISIBLE) return;
        view.setVisibility(View.VISIBLE);
        view.setEnabled(true);
        Animation animation = new AlphaAnimation(0F, 1F);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /** Hides a shown view (GONE), fading it out. */
    public static void fadeOut(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        view.setEnabled(false);
        Animation animation = new AlphaAnimation(1F, 0F);
        animation.setDuration(FADE_DURATION);
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }
}
