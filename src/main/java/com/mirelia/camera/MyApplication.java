/*
 * Stores itself in a static field at startup so code without a view can reach a context and show
 * toasts; the static methods return or use null until onCreate has run.
 */
package com.mirelia.camera;

import android.content.Context;
import android.widget.Toast;

import com.peldevo.app.FlyApplication;

/**
 * The manifest's application: keeps the process-wide context for the screens' toasts and assets.
 */
public class MyApplication extends FlyApplication {

    private static MyApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the rest of startup, so every later step can already use the static
        // methods.
        sInstance = this;
        dbMethod();
    }

    public static Context getInstanceContext() {
        return sInstance;
    }

    public static void makeToast(String text) {
        Toast.makeText(sInstance, text, Toast.LENGTH_SHORT).show();
    }
}
