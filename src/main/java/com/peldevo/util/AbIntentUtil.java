package com.peldevo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import flydroid.app.FlyActivity;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class AbIntentUtil {

	/**
	 * 初始化Intent
	 * 
	 * @param context
	 * @param cls
	 * @param name
	 * @return
	 */
	private Intent initIntent(Context context, Class<?> cls,
			BasicNameValuePair[] name) {
		// Every pair becomes a String extra. Calling with no pairs gives an empty array and no
		// extras.
		Intent intent = new Intent();
		intent.setClass(context, cls);
		for (BasicNameValuePair aName : name) {
			intent.putExtra(aName.getName(), aName.getValue());
		}
		return intent;
	}

	/**
	 * 启动Activity
	 * 
	 * @param context
	 * @param cls
	 * @param name
	 */
	protected void startActivity(Context context, Class<?> cls,
			BasicNameValuePair... name) {
		Intent intent = initIntent(context, cls, name);
		startActivity(context, intent);
	}

	/**
	 * 启动Activity
	 * 
	 * @param context
	 * @param intent
	 */
	protected void startActivity(Context context, Intent intent) {
		baseStartActivity(context, intent);
	}

	/**
	 * 启动Activity 并返回参数
	 * 
	 * @param activity
	 * @param cls
	 * @param requestCode
	 * @param name
	 */
	protected void startActivityForResult(Activity activity, Class<?> cls,
			int requestCode, BasicNameValuePair... name) {
		Intent intent = initIntent(activity, cls, name);
		baseStartActivityForResult(activity, intent, requestCode);
	}

	/**
	 * 启动Activity
	 * 
	 * @param activity
	 * @param intent
	 */
	private void baseStartActivity(Context activity, Intent intent) {
		activity.startActivity(intent);
	}

	/**
	 * 启动Activity 并返回参数
	 * 
	 * @param activity
	 * @param intent
	 * @param requestCode
	 */
	private void baseStartActivityForResult(Activity activity, Intent intent,
			int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 到拨号
	 * 
	 * @param context
	 * @param mobile
	 */
	public void toDial(Context context, String mobile) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		// mobile is used as given, so a null becomes the text "tel:null".
		intent.setData(Uri.parse("tel:" + mobile));
		context.startActivity(intent);
	}

	/**
	 * 到发短信
	 * 
	 * @param context
	 * @param mobile
	 * @param msg
	 */
	public void toSMS(Context context, String mobile, String msg) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra("address", mobile);
		intent.putExtra("sms_body", msg);
		intent.setType("vnd.android-dir/mms-sms");
		context.startActivity(intent);
	}

	/**
	 * 到发送群短信
	 * 
	 * @param context
	 * @param mobiles
	 * @param msg
	 */
	public void toSendGroupSMS(Context context, List<String> mobiles, String msg) {
		String mobilesStr = "";
		// A null or empty list still opens the SMS screen, with an empty address.
		if (SafeFormat.isEmpty(mobiles)) {
			mobilesStr = "";
		} else {
			mobilesStr = generateMobilesString(mobiles);
		}

		toSMS(context, mobilesStr, msg);
	}

	private String generateMobilesString(List<String> mobiles) {
		// 每个号码预留11位，再加分隔符
		StringBuilder sb = new StringBuilder(mobiles.size() * 12);
		// Blank numbers are skipped and every kept number ends with ";", e.g. ["138", "", "139"]
		// gives "138;139;".
		for (String mobile : mobiles) {
			if (!SafeFormat.isEmpty(mobile)) {
				sb.append(mobile).append(";");
			}
		}

		return sb.toString();
	}

	/***
	 * 打开网页的方法
	 * 
	 * @param cxt
	 *            FlyActivity下上下文
	 * @param url
	 */
	public static void toWeb(FlyActivity cxt, String url) {
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		cxt.startActivity(intent);
	}

	/***
	 * 打开手机拨号
	 * 
	 * @param cxt
	 * @param moble
	 */
	public static void toMoble(FlyActivity cxt, String moble) {
		// ACTION_CALL places the call at once, unlike toDial, which only opens the dialer.
		Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ moble));
		cxt.startActivity(dialIntent);
	}

}
