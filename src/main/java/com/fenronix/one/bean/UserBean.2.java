package com.fenronix.one.bean;

public class UserBean {
	String phone;
    String gender;
    String birthday;
	String  fenronix_account;
	String uuid;
}
