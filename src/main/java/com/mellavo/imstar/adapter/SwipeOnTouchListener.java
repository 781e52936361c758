/*
 * Touch listener that also reports whether a swipe is in progress.
 */
package com.mellavo.imstar.adapter;

import android.view.View;

public interface SwipeOnTouchListener extends View.OnTouchListener {
    boolean isSwiping();
}
