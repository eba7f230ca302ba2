package com.mirelia.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads the camera's settings from a preference XML (PreferenceGroup, ListPreference and
 * IconListPreference elements).
 */
public class CameraSettings {

    public static final String KEY_CAMERA_ID = "pref_camera_id_key";

    private final Context mContext;

    /** The scan settings need nothing of the device, so only the context is kept. */
    public CameraSettings(Context context, Camera.Parameters parameters, int cameraId,
            Camera.CameraInfo[] cameraInfo) {
        mContext = context;
    }

    public PreferenceGroup getPreferenceGroup(int preferenceRes) {
        XmlResourceParser parser = mContext.getResources().getXml(preferenceRes);
        try {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            ArrayList<PreferenceGroup> groups = new ArrayList<PreferenceGroup>();
            PreferenceGroup root = null;
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    CameraPreference pref = newPreference(parser.getName(), attrs);
                    if (!groups.isEmpty()) {
                        groups.get(groups.size() - 1).addChild(pref);
                    }
                    if (pref instanceof PreferenceGroup) {
                        if (root == null) {
                            root = (PreferenceGroup) pref;
                        }
                        groups.add((PreferenceGroup) pref);
                    }
                } else if (type == XmlPullParser.END_TAG && parser.getName().equals("PreferenceGroup")) {
                    groups.remove(groups.size() - 1);
                }
            }
            return root;
        } catch (XmlPullParserException e) {
            throw new IllegalArgumentException("bad preference XML", e);
        } catch (IOException e) {
            throw new IllegalArgumentException("bad preference XML", e);
        } finally {
            parser.close();
        }
    }

    private CameraPreference newPreference(String name, AttributeSet attrs) {
        if (name.equals("PreferenceGroup")) {
            return new PreferenceGroup(mContext, attrs);
        } else if (name.equals("IconListPreference")) {
            return new IconListPreference(mContext, attrs);
        } else if (name.equals("ListPreference")) {
            return new ListPreference(mContext, attrs);
        }
        throw new IllegalArgumentException("unknown preference " + name);
    }

    public static void writePreferredCameraId(SharedPreferences pref, int cameraId) {
        pref.edit().putString(KEY_CAMERA_ID, Integer.toString(cameraId)).apply();
    }
}
