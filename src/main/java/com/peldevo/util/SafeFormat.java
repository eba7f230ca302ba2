/*
 * Converts loosely formatted text, often read from JSON, into strings and numbers. null, "" and
 * the text "null" are all treated as empty and become "" or 0. The compare methods normalise both
 * sides this way before comparing, and the put methods read a JSON key, convert it and store it in
 * ContentValues under the same key.
 */
package com.peldevo.util;

import android.content.ContentValues;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.Collection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符串，int，double格式化类
 * 
 */
public class SafeFormat {

	/**
	 * Because both sides are normalised first, null, "null" and "" all compare equal here.
	 */
	public static boolean compareTwoString(String first, String second) {
		first = getStringFromString(first);
		second = getStringFromString(second);

		return first.equals(second);
	}

	/**
	 * Compares parsed values, so "7" equals "7.9" (both become 7), and any two strings that start
	 * with '0' are equal because both give 0.
	 */
	public static boolean compareTwoNumString(String first, String second) {
		return getIntFromString(first) == getIntFromString(second);
	}

	public static boolean compareTwoDoubleString(String first, String second) {
		// Uses exact double equality after parsing; non-numeric text throws from parseDouble.
		return getDoubleFromString(first) == getDoubleFromString(second);
	}

	public static boolean compareTwoInt(int first, int second) {
		return first == second;
	}

	/**
	 * If the key is missing, getString throws JSONException, which is printed; nothing is put and
	 * null is returned. The numeric versions below return 0 in that case.
	 */
	public static String putStringToContentValues(ContentValues contentValues,
			JSONObject jsonObject, String key) {
		String temp = null;
		try {
			// A value read as the text "null" is stored as an empty string.
			temp = SafeFormat.getStringFromString(jsonObject.getString(key));
			contentValues.put(key, temp);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return temp;
	}

	public static int putIntToContentValues(ContentValues contentValues,
			JSONObject jsonObject, String key) {
		int temp = 0;
		try {
			temp = SafeFormat.getIntFromString(jsonObject.getString(key));
			contentValues.put(key, temp);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return temp;
	}

	public static float putFloatToContentValues(ContentValues contentValues,
			JSONObject jsonObject, String key) {
		float temp = 0;
		try {
			temp = SafeFormat.getFloatFromString(jsonObject.getString(key));
			contentValues.put(key, temp);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return temp;
	}

	public static double putDoubleToContentValues(ContentValues contentValues,
			JSONObject jsonObject, String key) {
		double temp = 0;
		try {
			temp = SafeFormat.getDoubleFromString(jsonObject.getString(key));
			contentValues.put(key, temp);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return temp;
	}

	public static float getFloatFromString(String string) {
		float tempFloat = 0;
		// null, "null" and "" give 0. Other text goes to parseFloat, which throws when it isn't
		// numeric.
		if (string != null && !string.equals("null")
				&& !string.equals("")) {
			tempFloat = Float.parseFloat(string);
		}
		return tempFloat;
	}

	public static int getIntFromString(String string) {
		int tempInt = 0;
		// Any string that starts with '0', such as "05" or "0.5", yields 0 without parsing.
		if (string != null && !string.startsWith("0") && !string.equals("null")
				&& !string.equals("")) {
			try {
				tempInt = Integer.parseInt(string);
			} catch (Exception e) {
				e.printStackTrace();
				// Decimal text falls back here and is truncated, e.g. "3.7" gives 3. Text that is
				// not numeric still throws, because this call is outside the try.
				tempInt = (int) Double.parseDouble(string);
			}
		}
		return tempInt;
	}

	public static double getDoubleFromString(String string) {
		double tempDouble = 0;
		if (string != null && !string.equals("null")
				&& !string.equals("")) {
			// Non-numeric text throws NumberFormatException to the caller.
			tempDouble = Double.parseDouble(string);
		}
		return tempDouble;
	}

	public static String getStringFromString(String string) {
		if (string == null) {
			string = "";
		} else if (string.equals("null")) {
			string = "";
		}
		return string;
	}

	/**
	 * 判断是否为空
	 * 
	 * @param c
	 * @return
	 */
	public static boolean isEmpty(Collection c) {
		return (c == null) || c.isEmpty();
	}

	public static boolean isEmpty(Map map) {
		return (map == null) || map.isEmpty();
	}

	public static boolean isEmpty(CharSequence str) {
		// TextUtils.isEmpty is true for null and for zero-length text; whitespace counts as
		// content.
		return TextUtils.isEmpty(str);
	}

	/**
	 * A null view counts as empty, the same as a view with no text.
	 */
	public static boolean isEmpty(TextView txt) {
		return (txt == null) || isEmpty(txt.getText());
	}
}
