/*
 * Small string helpers: an emptiness check, regex splitting into a list that can be changed, and
 * lenient integer parsing.
 */
package com.galdanex.lib.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's string helper.
 */
public class StringUtils {

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	/**
	 * 按正则拆分，s为空时返回空列表
	 */
	public static List<String> split(String s, String regex) {
		if (isEmpty(s)) {
			return new ArrayList<String>();
		}
		// String.split drops trailing empty parts; for example, "a,b,," split by "," gives [a, b].
		return new ArrayList<String>(Arrays.asList(s.split(regex)));
	}

	/**
	 * 转为整数，不是数字时返回0
	 */
	public static int toInt(Object obj) {
		if (obj == null) {
			return 0;
		}
		try {
			// Spaces are trimmed first, so " 42 " gives 42, while "4.2", or a value past the int
			// range, gives 0.
			return Integer.parseInt(obj.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

}
