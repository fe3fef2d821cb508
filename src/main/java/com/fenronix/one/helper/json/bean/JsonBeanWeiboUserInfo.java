/*
 * Read-only holder: the two package-private fields have no setters and are read through getters.
 */
package com.fenronix.one.helper.json.bean;

/**
 * 微博用户信息 (users/show): 用户id和性别 (m/f/n)
 */
public class JsonBeanWeiboUserInfo {

	String idstr;

	String gender;

	public String getIdstr() {
		return idstr;
	}

	public String getGender() {
		return gender;
	}

}
