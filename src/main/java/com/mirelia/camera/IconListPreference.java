package com.mirelia.camera;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A list setting shown as an icon button (the scan torch).
 */
public class IconListPreference extends ListPreference {

    public IconListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
