/*
 * Holds the settings of one preference tree in the order they were added; groups may contain
 * groups, and findPreference walks that tree to reach a list setting by its key.
 */
package com.mirelia.camera;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * The settings of one preference XML.
 */
public class PreferenceGroup extends CameraPreference {

    private final ArrayList<CameraPreference> mList = new ArrayList<CameraPreference>();

    public PreferenceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addChild(CameraPreference child) {
        mList.add(child);
    }

    /** The list setting with this key, searched through nested groups; null if there is none. */
    public ListPreference findPreference(String key) {
        // Depth first in insertion order: a nested group is searched in full before its later
        // siblings, so with duplicate keys the first one reached wins.
        for (CameraPreference pref : mList) {
            if (pref instanceof ListPreference) {
                if (((ListPreference) pref).getKey().equals(key)) {
                    return (ListPreference) pref;
                }
            } else if (pref instanceof PreferenceGroup) {
                ListPreference found = ((PreferenceGroup) pref).findPreference(key);
                if (found != null) {
                    return found;
                }
            }
        }
        // An empty group also returns null.
        return null;
    }
}
