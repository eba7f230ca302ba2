package com.mirelia.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.mirelia.camera.act.SecureCameraActivity;
import com.mirelia.camera.network.NetworkUtil;
import com.peldevo.mirelia.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * The code scanner as a user meets it: CameraActivity on Robolectric's camera, fed preview frames
 * made from codes encoded here.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    private static final String VCARD = "BEGIN:VCARD\nVERSION:3.0\nFN:Li Lei\nTEL:13800000000\n"
            + "EMAIL:lilei@example.com\nEND:VCARD";

    private HttpServer server;

    @Before
    public void setUp() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    // --- helpers ---

    private static Camera.Parameters cameraParameters() {
        Camera camera = Camera.open(0);
        Camera.Parameters params = camera.getParameters();
        camera.release();
        return params;
    }

    private static <T extends CameraActivity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static CameraActivity start() {
        return start(CameraActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** An NV21 preview frame of the camera's preview size showing the code. */
    private static byte[] frame(Camera camera, String text, BarcodeFormat format) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        byte[] nv21 = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 255);
        java.util.Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        if (text != null) {
            int side = Math.min(w, h) * 3 / 4;
            BitMatrix m = new MultiFormatWriter().encode(text, format,
                    format == BarcodeFormat.QR_CODE ? side : w * 3 / 4, side);
            int left = (w - m.getWidth()) / 2;
            int top = (h - m.getHeight()) / 2;
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    if (m.get(x, y)) {
                        nv21[(top + y) * w + left + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    private static Camera camera(CameraActivity activity) {
        return activity.getCameraDevice().mCamera;
    }

    /** Shows the code to the camera until the scanner has taken a frame and shown its card. */
    private static View scan(CameraActivity activity, String text, BarcodeFormat format) throws Exception {
        Camera camera = camera(activity);
        byte[] nv21 = frame(camera, text, format);
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (System.nanoTime() < end) {
            shadowOf(camera).invokePreviewCallback(nv21);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            View card = activity.findViewById(R.id.scancard);
            if (card != null && card.getVisibility() == View.VISIBLE) {
                return card;
            }
        }
        throw new AssertionError("no card for " + text);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    // --- S1 ---

    @Test
    public void previewStartsAndFramesAreRequestedUntilOneDecodes() throws Exception {
        CameraActivity activity = start();
        Camera camera = camera(activity);
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scan_line).getVisibility());

        // Focus runs on a timer: each focus result asks for the next one a second later.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(4, activity.getCameraState());
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        assertEquals(1, activity.getCameraState());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(4, activity.getCameraState());

        // A frame without a code is answered by the next frame request.
        shadowOf(camera).invokePreviewCallback(frame(camera, null, null));
        View card = scan(activity, "first frame", BarcodeFormat.QR_CODE);
        assertEquals("first frame", text(card, R.id.content));
    }
}
