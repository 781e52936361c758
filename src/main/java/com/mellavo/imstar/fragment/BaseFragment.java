/*
 * Adds two things to FragmentClamour: an AQuery bound to the host activity, and an onUpdate hook
 * through which the page receives fresh user info.
 */
package com.mellavo.imstar.fragment;

import android.content.Context;
import android.os.Bundle;

import com.androidquery.AQuery;
import com.mellavo.imstar.model.UserInfo;

/**
 * Base of the profile editing pages: the logged-in ids, the progress spinner and an AQuery for
 * their requests.
 */
public abstract class BaseFragment extends FragmentClamour {

	protected AQuery aquery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created after super.onCreate, so aquery is null until onCreate has run.
		aquery = new AQuery(getActivity());
	}

	/** Hands fresh user info to the page. */
	public abstract void onUpdate(UserInfo userInfo, Context context);
}
