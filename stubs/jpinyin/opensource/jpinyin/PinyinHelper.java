// Stand-in for the opensource.jpinyin copy of JPinyin (opensource.jpinyin.PinyinHelper): hands on
// to the served library com.github.stuxuhai:jpinyin (package com.github.stuxuhai.jpinyin).
package opensource.jpinyin;

public class PinyinHelper {

    /** The first letter of each character's pinyin, e.g. "张老师" gives "zls"; other characters as they are. */
    public static String getShortPinyin(String str) {
        return com.github.stuxuhai.jpinyin.PinyinHelper.getShortPinyin(str);
    }
}
