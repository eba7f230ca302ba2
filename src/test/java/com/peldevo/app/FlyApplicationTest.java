/*
 * Checks that MyApplication.dbMethod creates the database file named AppConst.DBNAME and sets the
 * static FlyApplication.finalDb that getFinalDb returns.
 */
package com.peldevo.app;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mirelia.camera.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlyApplicationTest {

    @Test
    public void dbMethodCreatesTheDatabaseThatGetFinalDbReturns() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Deleting the file and clearing the static first means the assertions can only pass if
        // dbMethod itself creates both. The static would otherwise keep a value from an earlier
        // test in the same process.
        app.getDatabasePath(AppConst.DBNAME).delete();
        FlyApplication.setFinalDb(null);

        app.dbMethod();

        assertTrue(app.getDatabasePath(AppConst.DBNAME).exists());
        assertSame(FlyApplication.finalDb, FlyApplication.getFinalDb());
        assertTrue(FlyApplication.getFinalDb() != null);
    }
}
