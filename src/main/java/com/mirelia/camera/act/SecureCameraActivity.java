/*
 * Subclass with no members; all behavior comes from CameraActivity.
 */
package com.mirelia.camera.act;

import com.mirelia.camera.CameraActivity;

public class SecureCameraActivity extends CameraActivity {
}
