/*
 * Wraps android.util.Log so that every call is skipped while the static log flag is false. Each
 * level (v, e, i, w) has three overloads: an explicit tag, the shared default tag, or a Context
 * whose class simple name becomes the tag. v(Object) lists an object's fields through the
 * default-tag v.
 */
package com.peldevo.util;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * <p>
 * 描述: 日志输出控制类
 * </p>
 * 
 */
public class AbLog {

	/** 日志输出开关 **/
	public static boolean log = true;

	/** 日志输出时的TAG **/
	public static String tag = "ELog";

	public static void v(String tag, String msg) {
		if (log)
			Log.v(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (log)
			Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (log)
			Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (log)
			Log.w(tag, msg);
	}

	public static void v(String msg) {
		if (log)
			Log.v(tag, msg);
	}

	public static void e(String msg) {
		if (log)
			Log.e(tag, msg);
	}

	public static void i(String msg) {
		if (log)
			Log.i(tag, msg);
	}

	public static void w(String msg) {
		if (log)
			Log.w(tag, msg);
	}

	/**
	 * The tag is the runtime class name, so an activity named MainActivity logs under
	 * "MainActivity"; a null context throws when log is on.
	 */
	public static void v(Context tag, String msg) {
		if (log)
			Log.v(tag.getClass().getSimpleName(), msg);
	}

	public static void e(Context tag, String msg) {
		if (log)
			Log.e(tag.getClass().getSimpleName(), msg);
	}

	public static void i(Context tag, String msg) {
		if (log)
			Log.i(tag.getClass().getSimpleName(), msg);
	}

	public static void w(Context tag, String msg) {
		if (log)
			Log.w(tag.getClass().getSimpleName(), msg);
	}

	/**
	 * 打印对象里的属性 key：value
	 * 
	 * @param object
	 */
	public static void v(Object object) {
		// 得到对象
		try {
			// Only fields declared on the object's own class are read, not inherited ones; a null
			// object or any reflection failure is caught and printed, which ends the dump.
			Class cls = object.getClass();
			// 得到里面的字段
			Field[] flds = cls.getDeclaredFields();
			// 解析他

			if (flds != null) {
				for (int i = 0; i < flds.length; i++) {
					Field field = flds[i];
					// 设置访问权限
					field.setAccessible(true);

					// 根据field得到值
					Object obj = field.get(object);
					// A String argument selects v(String), not this method, so names and values go
					// out under the default tag; a null value logs only its name.
					v("Field#key:" + field.getName());
					if (obj != null) {
						String value = obj.toString();
						v("Field#vaule:" + value);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
