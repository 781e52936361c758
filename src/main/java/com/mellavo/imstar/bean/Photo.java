/*
 * A serializable holder for one album picture's path or URL.
 */
package com.mellavo.imstar.bean;

import java.io.Serializable;

/**
 * 相册中的一张图片
 */
public class Photo implements Serializable {

	private static final long serialVersionUID = 8106374452817750619L;

	/**
	 * A local file path, or the http URL of a picture already uploaded.
	 */
	public String imgPath;
}
