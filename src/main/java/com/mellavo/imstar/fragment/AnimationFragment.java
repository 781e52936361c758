package com.mellavo.imstar.fragment;

import android.support.v4.app.Fragment;

/**
 * A pager page that animates with the drag of its pager. Directions: 1 = right, 2 = left.
 */
public abstract class AnimationFragment extends Fragment {

	/** A drag towards this page starts (startOrEnd 1). */
	public abstract void scrollLocate(int direct, int startOrEnd);

	/** The drag goes on: percentage of the way, direction it began in, direction now. */
	public abstract void scrollTo(float percentage, int originDirect, int direct);
}
