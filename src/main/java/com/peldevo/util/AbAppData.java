/*
 * Static flags that any class can read or change; startLogTimeInMillis starts at 0.
 */
package com.peldevo.util;

public class AbAppData {
	
	//日志开关
	public static boolean DEBUG = false;
	
	//生命周期监控
	public static boolean mMonitorOpened = false;
	public static long startLogTimeInMillis = 0;
	 
	
}
