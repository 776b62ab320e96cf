/*
 * Turns a touch listener into an auto-repeat button. ACTION_DOWN clicks once and schedules
 * handlerRunnable on the main looper. handlerRunnable reposts itself at normalInterval before each
 * further click. Up or cancel removes the pending run, which ends the repeat, and only up fires
 * releaseListener.
 */
package com.om.tattoomyphoto.constant;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pressing runs the click at once, again after initialInterval ms, then every normalInterval ms
 * until the press ends. releaseListener, when given, is clicked once on release.
 */
public class RepeatListener implements View.OnTouchListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int initialInterval;
    private final int normalInterval;
    private final View.OnClickListener releaseListener;
    private final View.OnClickListener clickListener;
    private View downView;

    private final Runnable handlerRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposting before the click keeps a steady pace. For example, with intervals of 400
            // and 100 ms, clicks come at 0, 400, 500 and 600 ms while the button is held.
            handler.postDelayed(this, normalInterval);
            clickListener.onClick(downView);
        }
    };

    public RepeatListener(int initialInterval, int normalInterval, View.OnClickListener releaseListener,
                          View.OnClickListener clickListener) {
        this.initialInterval = initialInterval;
        this.normalInterval = normalInterval;
        this.releaseListener = releaseListener;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clears any run left from an earlier press, so two repeat chains never overlap.
                handler.removeCallbacks(handlerRunnable);
                handler.postDelayed(handlerRunnable, initialInterval);
                downView = view;
                downView.setPressed(true);
                clickListener.onClick(view);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(handlerRunnable);
                if (downView != null)
                    downView.setPressed(false);
                // A cancelled gesture ends the repeat without counting as a release.
                if (releaseListener != null && event.getAction() == MotionEvent.ACTION_UP)
                    releaseListener.onClick(view);
                downView = null;
                return true;
        }
        return false;
    }
}
