/*
 * A serializable city record that carries the id of its province. FragmentInfo matches these ids
 * against a user's provinceId and cityId to build the place name.
 */
package com.mellavo.imstar.model;

import java.io.Serializable;

/**
 * 城市（来自 ycscity.xml）
 */
public class City implements Serializable {

	private static final long serialVersionUID = -6204712493306482105L;

	private Integer cityId;
	/**
	 * Equals Province.getProvinceId of the province this city belongs to.
	 */
	private Integer provinceId;
	private String cityName;

	public Integer getCityId() {
		return cityId;
	}

	public void setCityId(Integer cityId) {
		this.cityId = cityId;
	}

	public Integer getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(Integer provinceId) {
		this.provinceId = provinceId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
