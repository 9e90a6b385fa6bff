/*
 * Keeps a cached visible or hidden state in step with the system UI visibility bits of one anchor
 * view. hide and show add or clear the configured flags, toggle picks between them from the cached
 * state, and setup adds a callback that recomputes the state whenever the system changes the
 * anchor's visibility. Every change goes through setVisible, which calls the listener only when
 * the state flips. A do-nothing listener is in place until one is set, so the first changes need
 * no listener.
 */
package com.solvilio.onepic.util;

import android.app.Activity;
import android.view.View;

/**
 * Shows and hides the system UI (status bar and navigation bar) through the
 * system UI visibility flags of an anchor view, and tells a listener each time
 * it changes.
 */
public class SystemUiHider {

    /**
     * Told when the system UI is shown or hidden.
     */
    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }

    private static final OnVisibilityChangeListener sDummyListener = new OnVisibilityChangeListener() {
        @Override
        public void onVisibilityChange(boolean visible) {
        }
    };

    private final View mAnchorView;
    private final int mFlags;
    // The flags among mFlags that really hide something, as opposed to layout flags.
    private final int mHidingFlags;
    private OnVisibilityChangeListener mOnVisibilityChangeListener = sDummyListener;
    /**
     * Starts as true without reading the anchor, so the first toggle always hides, whatever flags
     * the view holds then.
     */
    private boolean mVisible = true;

    /**
     * Each call builds a separate hider with its own cached state.
     */
    public static SystemUiHider getInstance(Activity activity, View anchorView, int flags) {
        return new SystemUiHider(anchorView, flags);
    }

    private SystemUiHider(View anchorView, int flags) {
        mAnchorView = anchorView;
        mFlags = flags;
        // Example: if the flags are FULLSCREEN plus LAYOUT_STABLE, only FULLSCREEN survives this
        // mask, so the layout flag alone never counts as hidden.
        mHidingFlags = flags & (View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Follows the system's own changes of the anchor's system UI visibility: the flags
     * that other views of the window hold don't count.
     */
    public void setup() {
        mAnchorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setVisible((mAnchorView.getSystemUiVisibility() & mHidingFlags) == 0);
            }
        });
    }

    public void hide() {
        // Bits already on the anchor are kept, and only the configured flags are added.
        mAnchorView.setSystemUiVisibility(mAnchorView.getSystemUiVisibility() | mFlags);
        setVisible(false);
    }

    public void show() {
        // Clears every configured flag, layout flags included, and leaves all other bits alone.
        mAnchorView.setSystemUiVisibility(mAnchorView.getSystemUiVisibility() & ~mFlags);
        setVisible(true);
    }

    public void toggle() {
        if (mVisible) {
            hide();
        } else {
            show();
        }
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        mOnVisibilityChangeListener = listener;
    }

    private void setVisible(boolean visible) {
        if (visible != mVisible) {
            mVisible = visible;
            mOnVisibilityChangeListener.onVisibilityChange(visible);
        }
    }
}
