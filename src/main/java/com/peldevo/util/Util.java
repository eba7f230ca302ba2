/*
 * Static helpers for device identity, network state, soft keyboard control and a character-shift
 * transform. getNetState and setNetState share the static netType: setNetState writes -1 when
 * there is no active, available network, and otherwise writes the connection type. getNetState
 * refreshes netType before testing it. netIsValidate checks the same condition but leaves netType
 * alone.
 */
package com.peldevo.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.UUID;

public class Util {
	/**
	 * Offset added to each character by Encrypt and removed by Decrypt.
	 */
	private static final int SPAN = 33;

	/**
	 * 获取新的guid
	 * 
	 * @return
	 */
	public static String getNewGuid() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}

	/**
	 * 获取手机IMEI码
	 * 
	 * @param appContext
	 * @return
	 */
	public static String getMobileIMEI(Context appContext) {
		TelephonyManager tm = (TelephonyManager) appContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * 检查当前网络是否可用
	 * 
	 * @param appContext
	 * @return
	 */
	public static boolean netIsValidate(Context appContext) {
		ConnectivityManager cm = (ConnectivityManager) appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when no network is active, which leads to false.
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network != null && network.isAvailable()) {
			// 当前网络可用
			return true;
		} else {
			return false;
		}
	}

	/******************** 网络状态 网络类型判断 *************************/
	public static int netType = -2;

	/**
	 * 刷新网络状态，并返回当前是否有可用网络
	 */
	public static boolean getNetState(Context cxt) {
		setNetState(cxt);

		// Connection types are 0 or more, so any value above -1 means a network was found; before
		// the first refresh netType is -2.
		return netType > -1 ? true : false;
	}

	/**
	 * 检测网络情况，结果写入netType：-1 无可用网络，否则为当前网络类型
	 */
	public static void setNetState(Context cxt) {
		ConnectivityManager manager = (ConnectivityManager) cxt
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null) {
			netType = -1;
			return;
		}
		if (!info.isAvailable()) {
			netType = -1;
			return;
		}

		// Stores the platform connection type, for example 0 for mobile or 1 for Wi-Fi.
		netType = info.getType();

	}

	public static boolean hideInputMethod(final Activity cxt) {
		AbLog.i("hideInputMethod");
		InputMethodManager imm = (InputMethodManager) cxt
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to use, so the method returns false
		// without calling the manager.
		return cxt.getCurrentFocus() == null ? false : imm
				.hideSoftInputFromWindow(cxt.getCurrentFocus()
						.getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 切换软键盘的显示状态
	 * 
	 * @param inputText
	 */
	public static void showSoftInputMethod(EditText inputText) {
		if (inputText != null) {
			final InputMethodManager imm = (InputMethodManager) inputText
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard's state, so calling this while the keyboard is
			// showing hides it.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 隐藏该输入框对应的软键盘
	 * 
	 * @param inputText
	 */
	public static void collapseSoftInputMethod(EditText inputText) {
		if (inputText != null) {
			final InputMethodManager imm = (InputMethodManager) inputText
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard for the window that holds this field, using flags 0 with no
			// conditions.
			imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
		}
	}

	public static String Encrypt(String str) {
		String result = "";
		for (int i = 0; i < str.length(); i++) {
			// Shifts each UTF-16 unit up by SPAN, e.g. 'A' (65) becomes 'b' (98); a unit near
			// 0xFFFF wraps around when cast back to char.
			char newChar = (char) (str.toCharArray()[i] + SPAN);
			result += newChar;
		}
		return result;
	}

	public static String Decrypt(String str) {
		if (str != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < str.length(); i++) {
				// Subtracts SPAN so Decrypt(Encrypt(s)) returns s; a null input gives "".
				char newChar = (char) (str.toCharArray()[i] - SPAN);
				sb.append(newChar);
			}
			return sb.toString();
		} else {
			return "";
		}
	}

}
