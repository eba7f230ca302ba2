/*
 * Checks that AbIntentUtil builds the right intents. Robolectric's ShadowActivity records each
 * intent started from the FlyActivity instead of launching it, and the test reads them back in
 * order. getNextStartedActivity removes the oldest recorded intent, so each call here consumes the
 * intent from the call just before it.
 */
package com.peldevo.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import flydroid.app.FlyActivity;

import java.util.Arrays;
import java.util.Collections;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AbIntentUtilTest {

    private final AbIntentUtil util = new AbIntentUtil();
    /**
     * JUnit creates a new test instance per test method, so each test gets its own freshly set-up
     * activity and an empty record of started intents.
     */
    private final FlyActivity activity = Robolectric.buildActivity(FlyActivity.class).setup().get();

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void groupSmsSkipsBlankNumbersAndEndsEachWithASemicolon() {
        // The blank number is dropped and every kept number is followed by ";", including the
        // last: "138;139;". The message travels as the "sms_body" extra on an ACTION_VIEW intent
        // with the MMS/SMS type.
        util.toSendGroupSMS(activity, Arrays.asList("138", "", "139"), "hi");
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("138;139;", sms.getStringExtra("address"));
        assertEquals("hi", sms.getStringExtra("sms_body"));

        util.toSendGroupSMS(activity, Collections.<String>emptyList(), "hi");
        // An empty list still starts the intent, with an empty address.
        assertEquals("", nextStarted().getStringExtra("address"));
    }

    @Test
    public void startActivityCarriesEachPairAsAStringExtra() {
        // Each name/value pair becomes a string extra under its name, and the component is the
        // given class.
        util.startActivity(activity, Activity.class, new BasicNameValuePair("a", "1"), new BasicNameValuePair("b", "2"));
        Intent started = nextStarted();
        assertEquals(Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("a"));
        assertEquals("2", started.getStringExtra("b"));

        // The request code travels with the intent in the record of intents started for a result.
        util.startActivityForResult(activity, Activity.class, 7, new BasicNameValuePair("c", "3"));
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, forResult.requestCode);
        assertEquals("3", forResult.intent.getStringExtra("c"));
    }

    @Test
    public void dialCallAndWebIntents() {
        // toDial opens the dialer (ACTION_DIAL), while the static toMoble places the call directly
        // (ACTION_CALL). Both use a tel: URI built from the number.
        util.toDial(activity, "10086");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());

        AbIntentUtil.toMoble(activity, "10010");
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:10010"), call.getData());

        // toWeb views the given address as the intent's data URI.
        AbIntentUtil.toWeb(activity, "http://127.0.0.1/page");
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/page"), web.getData());
    }
}
