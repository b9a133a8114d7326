/*
 * Upper-cases the first character of a string, returning the same string when it already starts
 * upper-case.
 */
package com.seldalor.common_utils;

/**
 *  类描述：字符串工具包
 */
public class StringUtil {

    // 一个字符串首字母大写
    public static String capitalize(String str) {
        // An empty string throws here, because ch[0] does not exist.
        char[] ch = str.toCharArray();
        if (Character.isUpperCase(ch[0])) {
            return str;
        }
        ch[0] = Character.toUpperCase(ch[0]);
        return String.valueOf(ch);
    }
}
