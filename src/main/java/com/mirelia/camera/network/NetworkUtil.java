/*
 * Builds the lookup service's URLs and form text from a base address that is read from the
 * preferences on every call, so a changed setting applies to the next URL without a restart.
 */
package com.mirelia.camera.network;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.mirelia.camera.MyApplication;

/**
 * Talks to the code lookup service. Its address is a setting (KEY_LOOKUP_ADDRESS in the app's
 * default preferences), this machine's stand-in by default.
 */
public class NetworkUtil {

    public static final String KEY_LOOKUP_ADDRESS = "lookup_address";
    /**
     * No trailing slash: every path below begins with one.
     */
    public static final String DEFAULT_LOOKUP_ADDRESS = "http://127.0.0.1:8760";

    private static String getAddress() {
        // Needs MyApplication.onCreate to have run, because the context comes from its static
        // field.
        Context context = MyApplication.getInstanceContext();
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_LOOKUP_ADDRESS, DEFAULT_LOOKUP_ADDRESS);
    }

    /** Where the online card posts getPostData's text. */
    public static String getLookupUrl() {
        return getAddress() + "/lookup";
    }

    /** The form the lookup takes: the code, its type, where and from which device it was scanned. */
    public static String getPostData(String result, double longitude, double latitude, String uuid,
            String networkType, String codeType) {
        // Text values are percent-encoded by Uri.encode, so "a b" becomes "a%20b"; the coordinates
        // are written as Java prints doubles, for example 116.4.
        return "code=" + Uri.encode(result)
                + "&codetype=" + Uri.encode(codeType)
                + "&longitude=" + longitude
                + "&latitude=" + latitude
                + "&uuid=" + Uri.encode(uuid)
                + "&network=" + Uri.encode(networkType);
    }

    /** The page about a code, to share. */
    public static String getShareUrl(String result) {
        return getAddress() + "/page?code=" + Uri.encode(result);
    }

    /** The page about a barcode, opened in the browser, with the same facts as the lookup. */
    public static String getBarcodeGetUrl(String result, double longitude, double latitude,
            String uuid, String networkType, String codeType) {
        // Reuses the post form as the query, so the page gets the same fields the lookup posts.
        return getAddress() + "/page?" + getPostData(result, longitude, latitude, uuid, networkType,
                codeType);
    }
}
