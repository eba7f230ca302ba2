package com.baidu.frontia;

import android.app.Application;

/**
 * Stand-in for the Frontia service SDK's application class (the SDK is not rebuilt here):
 * a plain Application, so that the app's own application class runs.
 */
public class FrontiaApplication extends Application {
}
