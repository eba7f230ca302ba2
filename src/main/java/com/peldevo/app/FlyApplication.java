/*
 * Application subclass that runs the parent setup and then the Ioc bootstrap when the process
 * starts. It keeps one FinalDb in a static field, which stays null until dbMethod or setFinalDb
 * assigns it.
 */
package com.peldevo.app;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.frontia.FrontiaApplication;

import net.duohuo.dhroid.ioc.Ioc;
import net.tsz.afinal.FinalDb;

public class FlyApplication extends FrontiaApplication {

	public static FinalDb finalDb;

	@Override
	public void onCreate() {
		super.onCreate();
		Ioc.initApplication(this);
	}

	public void dbMethod() {
		// Builds the FinalDb from the AppConst name and version and stores it in the shared
		// static; the upgrade callback is left empty.
		finalDb = FinalDb.create(this, AppConst.DBNAME, true, AppConst.DATABASE_VERSION, new FinalDb.DbUpdateListener() {

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		});
	}

	public static FinalDb getFinalDb() {
		return finalDb;
	}

	public static void setFinalDb(FinalDb finalDb) {
		FlyApplication.finalDb = finalDb;
	}

}
