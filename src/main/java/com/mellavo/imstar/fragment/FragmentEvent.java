/*
 * Holds the callback interface through which fragments send numbered events to their activity,
 * each with an optional Bundle and an optional object.
 */
package com.mellavo.imstar.fragment;

import android.os.Bundle;

/**
 * Events a fragment sends to its hosting activity.
 */
public class FragmentEvent {

	/** Implemented by the hosting activity; what says which event, data and obj carry it. */
	public interface OnEventListener {
		void onEvent(int what, Bundle data, Object obj);
	}
}
