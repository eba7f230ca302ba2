/*
 * Checks Util's character-shift encryption and its network-state reading. getNetState also updates
 * the static Util.netType as a side effect.
 */
package com.peldevo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void decryptRestoresWhatEncryptShifted() {
        // A single letter shows the shift: 'A' (65) becomes 'b' (98).
        assertEquals("b", Util.Encrypt("A"));
        String text = "台词 abc \uffff";
        assertEquals(text, Util.Decrypt(Util.Encrypt(text)));
        assertEquals("", Util.Decrypt(null));
    }

    @Test
    public void netStateFollowsTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Robolectric's default active network is connected, so getNetState is true and netType
        // copies that network's type.
        assertTrue(Util.getNetState(context));
        assertEquals(cm.getActiveNetworkInfo().getType(), Util.netType);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        // A disconnected active network gives false and sets netType to -1.
        assertFalse(Util.getNetState(context));
        assertEquals(-1, Util.netType);

        // With no active network at all, both getNetState and netIsValidate return false rather
        // than failing.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(Util.getNetState(context));
        assertFalse(Util.netIsValidate(context));
    }
}
