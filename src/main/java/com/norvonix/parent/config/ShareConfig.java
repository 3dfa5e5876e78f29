/*
 * Key names for ShareUtil preferences; the value stored under ACCOUNTNO also suffixes the keys
 * used in UpdateConfigUtil.
 */
package com.norvonix.parent.config;

public class ShareConfig {
    public static final String ISBINDDEVICE = "isBind";
    public static final String ACCOUNTNO = "account_no";
    public static final String ACCOUTNINFO = "accountinfo";
    public static final String PASSWORD = "password";
    public static final String DEVICEDECRIPTION = "description";


}
