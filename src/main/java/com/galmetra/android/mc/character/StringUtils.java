/*
 * Null-safe string checks: empty means null or zero length, and blank also covers strings that
 * trim to nothing.
 */
package com.galmetra.android.mc.character;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** 不为null、不为空且不全是空白 */
	public static boolean isNotBlank(String str) {
		return str != null && str.trim().length() > 0;
	}
}
