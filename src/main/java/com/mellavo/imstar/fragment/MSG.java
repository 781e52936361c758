/*
 * Three package-private int constants holding 0, 1 and 2.
 */
package com.mellavo.imstar.fragment;

public class MSG {
	static final int INTO_01 = 0;
	static final int INTO_02 = 1;
	static final int INTO_03 = 2;
}
