package com.mellavo.imstar;

/**
 * 主要声明了一个是否为调试状态的boolean常量，它定义了是否为调试状态
 *
 */
public final class BuildConfig {
    /** 主要声明了一个是否为调试状态的boolean常量，它定义了是否为调试状态。*/
	public static final boolean DEBUG = Boolean.parseBoolean("true");
}
