/*
 * Models one enrollment application parsed from a JSON object. It is Serializable so it can travel
 * in an Intent extra, and Comparable so that sorting puts higher application ids first. Its label
 * methods map the integer codes for state, source, age band and gender to display strings and
 * return an empty string for any code they do not list.
 */
package com.norvonix.parent.list_enroll;

import java.io.Serializable;

import org.json.JSONObject;

public class EnrollListItem implements Comparable<EnrollListItem>, Serializable {
    public long schoolid;
    public int age;
    public String name;
    public int gender;
    public String phone;
    public String remarks;
    public int state;
    public String create_time;
    public Long applicationid;//注意按此排序，是long类型的
    public String updateTime;
    public int source_from;// 渠道来源

    @Override
    public int compareTo(EnrollListItem enrollListItem) {
        return enrollListItem.applicationid.compareTo(this.applicationid);
    }

    /**
     * The opt getters fill absent keys with defaults, 0 for numbers and an empty string for text.
     * Source is read from the key sourceFrom into source_from.
     */
    public EnrollListItem(JSONObject jsonObject) {
        applicationid = jsonObject.optLong("applicationid");
        schoolid = jsonObject.optLong("schoolid");
        age = jsonObject.optInt("age");
        name = jsonObject.optString("name");
        gender = jsonObject.optInt("gender");
        phone = jsonObject.optString("phone");
        state = jsonObject.optInt("state");
        remarks = jsonObject.optString("remarks");
        create_time = jsonObject.optString("create_time");
        updateTime = jsonObject.optString("updateTime");
        source_from = jsonObject.optInt("sourceFrom");
    }

    /**
     * Leaves every field at its default, including a null applicationid. The activity uses it only
     * to call getStringOfState.
     */
    public EnrollListItem() {

    }

    /**
     * Takes a source code despite the parameter name. Codes 0–4 match the five options offered in
     * doSourceFromModify.
     */
    public String getStringOfSourceFrom(int state) {
        String str = "";
        switch (state) {
            case 0:
                str = "未配置";
                break;
            case 1:
                str = "微官网报名";
                break;
            case 2:
                str = "电话报名";
                break;
            case 3:
                str = "园所参观";
                break;
            case 4:
                str = "熟人介绍";
                break;
        }
        return str;
    }

    /**
     * Codes 0–6 match the seven options in doStateModify. Code 6 is the one that opens the remarks
     * screen and shows remarks in the row.
     */
    public String getStringOfState(int state) {
        String str = "";
        switch (state) {
            case 0:
                str = "未联系";
                break;
            case 1:
                str = "已联系";
                break;
            case 2:
                str = "预约参观";
                break;
            case 3:
                str = "已参观";
                break;
            case 4:
                str = "已入学";
                break;
            case 5:
                str = "已流失";
                break;
            case 6:
                str = "其它";
                break;
        }
        return str;
    }

    /**
     * Age is an age-band code from 1 to 3 rather than years, so 0 or any other value gives an
     * empty string.
     */
    public String getAgeOfAge(int age) {
        String str = "";
        switch (age) {
            case 1:
                str = "0~3岁";
                break;
            case 2:
                str = "3~5岁";
                break;
            case 3:
                str = "5岁以上";
                break;
        }
        return str;
    }

    /**
     * The parameter named age holds the gender code: 0 and 1 have labels, and any other value
     * gives an empty string.
     */
    public String getSaxOfGender(int age) {
        String str = "";
        switch (age) {
            case 0:
                str = "女";
                break;
            case 1:
                str = "男";
                break;
        }
        return str;
    }


}
