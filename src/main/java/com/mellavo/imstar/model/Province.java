/*
 * A serializable province record holding an id and a name. FragmentInfo turns a user's provinceId
 * into a name by matching it against getProvinceId.
 */
package com.mellavo.imstar.model;

import java.io.Serializable;

/**
 * 省份（来自 ycscity.xml）
 */
public class Province implements Serializable {

	private static final long serialVersionUID = 3619203858014379206L;

	/**
	 * Boxed, so an unset id is null.
	 */
	private Integer provinceId;
	private String provinceName;

	public Integer getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(Integer provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
}
