/*
 * Adds a FenronixId string and a UserInfoBean to the base result. Both stay null until they are
 * set, and the setters keep the given objects without copying them.
 */
package com.fenronix.one.helper.json.bean;

import com.fenronix.one.bean.UserInfoBean;

public class JsonBeanLogin extends JsonBeanBase{

	String FenronixId;
	
	UserInfoBean userinfo;

	public String getFenronixId() {
		return FenronixId;
	}

	public UserInfoBean getUserinfo() {
		return userinfo;
	}

	public void setFenronixId(String fenronixId) {
		FenronixId = fenronixId;
	}

	public void setUserinfo(UserInfoBean userinfo) {
		this.userinfo = userinfo;
	}

	
	
}
