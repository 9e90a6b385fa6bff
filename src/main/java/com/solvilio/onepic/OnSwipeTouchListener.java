/*
 * Sends every touch on the view to a GestureDetector whose fling callback finds the dominant axis
 * and its sign, then calls one of four empty swipe hooks that a subclass overrides. Only a fling
 * that passes both thresholds counts as a swipe, and then the detector reports the event as
 * handled.
 */
package com.solvilio.onepic;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns flings on a view into swipes in four directions. A tap is left to the
 * view, so that its click listener still works.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * The distance is in pixels along the dominant axis and the velocity in pixels per second on
     * that axis, as the detector reports them; a fling must reach 100 of each.
     */
    private static final int SWIPE_DISTANCE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();
                // A tie counts as vertical: a move of 120 right and 120 down has equal sizes, so
                // it is taken as a swipe down.
                boolean horizontal = Math.abs(diffX) > Math.abs(diffY);
                float distance = horizontal ? diffX : diffY;
                float velocity = horizontal ? velocityX : velocityY;
                // Example: a 150-px move to the left with a velocity of 80 passes the distance
                // check but fails the velocity check, so no hook runs.
                if (Math.abs(distance) < SWIPE_DISTANCE_THRESHOLD || Math.abs(velocity) < SWIPE_VELOCITY_THRESHOLD) {
                    return false;
                }
                if (horizontal) {
                    // In view coordinates positive X points right and positive Y points down, so a
                    // positive distance means right or bottom.
                    if (distance > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                } else if (distance > 0) {
                    onSwipeBottom();
                } else {
                    onSwipeTop();
                }
                return true;
            }
        });
    }

    /**
     * Answers true for a swipe alone, so that the view sees every other touch.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }
}
