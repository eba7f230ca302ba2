/*
 * Measures a view outside of layout, and converts between dp and pixels using the display density.
 */
package com.peldevo.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * <p>
 * 描述: 视图尺寸工具类
 * </p>
 * 
 */
public class AbViewUtil {

	/**
	 * 按视图自己的布局参数测量它（没有参数时按包裹内容），之后可读 getMeasuredWidth/Height
	 * 
	 * @param view
	 */
	public static void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 is UNSPECIFIED with size 0. So a fixed width becomes EXACTLY that
		// width, and MATCH_PARENT or WRAP_CONTENT leave the width unbounded.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int heightSpec;
		// Only a positive height is exact; 0, MATCH_PARENT and WRAP_CONTENT all measure unbounded.
		if (p.height > 0) {
			heightSpec = View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY);
		} else {
			heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		view.measure(widthSpec, heightSpec);
	}

	/**
	 * dip 转为像素，四舍五入
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds non-negative results: 11 dp at density 1.5 is 16.5,
		// giving 17.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 像素转为 dip，四舍五入
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
