package com.peldevo.app;

/**
 * 应用常量
 */
public class AppConst {

	/** 本地数据库文件名 **/
	public static final String DBNAME = "mirelia.db";

	/** 本地数据库版本 **/
	public static final int DATABASE_VERSION = 1;

}
