/*
 * Checks the static AbLog.log switch. When it is false, the e, i and w forms all log nothing. When
 * it is true, e logs under the given tag, i under AbLog.tag, and w under the simple class name of
 * the context it is given.
 */
package com.peldevo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AbLogTest {

    @After
    public void restore() {
        // AbLog.log is static and shared by every test in the process, so it is set back to true
        // even when an assertion fails midway.
        AbLog.log = true;
    }

    @Test
    public void theSwitchSilencesEveryForm() {
        AbLog.log = false;
        AbLog.e("T", "m");
        AbLog.i("m");
        AbLog.w(RuntimeEnvironment.getApplication(), "m");
        assertTrue(ShadowLog.getLogsForTag("T").isEmpty());
        assertTrue(ShadowLog.getLogsForTag(AbLog.tag).isEmpty());

        AbLog.log = true;
        AbLog.e("T", "m");
        AbLog.i("m");
        Application app = RuntimeEnvironment.getApplication();
        AbLog.w(app, "m");
        assertEquals(1, ShadowLog.getLogsForTag("T").size());
        assertEquals("m", ShadowLog.getLogsForTag(AbLog.tag).get(0).msg);
        // The application's own class name is the tag for w, so the lookup uses app.getClass()
        // rather than a fixed string.
        assertEquals(1, ShadowLog.getLogsForTag(app.getClass().getSimpleName()).size());
    }
}
