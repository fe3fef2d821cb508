/*
 * Five string fields with no accessors, reachable directly only from this package.
 */
package com.fenronix.one.bean;

public class UserBean {
    String uuid;
    String phone;
    String gender;//性别
    String birthday;//生日
    String fenronix_account;//珂爱号
}
