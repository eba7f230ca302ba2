package com.mirelia.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.peldevo.mirelia.R;

/**
 * A setting with a list of values (camera:entryValues).
 */
public class ListPreference extends CameraPreference {

    private final String mKey;
    private final CharSequence[] mEntryValues;

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListPreference, 0, 0);
        mKey = a.getString(R.styleable.ListPreference_key);
        mEntryValues = a.getTextArray(R.styleable.ListPreference_entryValues);
        a.recycle();
    }

    public String getKey() {
        return mKey;
    }

    public CharSequence[] getEntryValues() {
        return mEntryValues;
    }

    /** Stores the value under the key. */
    public void setValue(String value) {
        getSharedPreferences().edit().putString(mKey, value).apply();
    }
}
