/*
 * Drives CameraActivity end to end under Robolectric. setUp registers a back-facing camera, and
 * start builds the activity and drains the main looper. scan encodes a code with ZXing into an
 * NV21 frame and feeds it through the shadow camera's preview callback until the result card
 * becomes visible. Tests then read the card's TextViews, click its buttons and check the resulting
 * intents, clipboard, sound pool or activity result. Online cases point the lookup address
 * preference at a local StandInServer, which tearDown stops, while offline cases clear the active
 * network; timed focus is ended by hand through the shadow auto-focus callback.
 */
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
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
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
import org.robolectric.util.ReflectionHelpers;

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

    /**
     * A minimal vCard 3.0 with a name, phone and mail. The contact test expects the file written
     * by the add button to equal it exactly, and the prefix test uses it as the one text
     * recognised as a contact.
     */
    private static final String VCARD = "BEGIN:VCARD\nVERSION:3.0\nFN:Li Lei\nTEL:13800000000\n"
            + "EMAIL:lilei@example.com\nEND:VCARD";

    /**
     * Set only by lookupAtStandIn, so it stays null in offline tests, which is why tearDown checks
     * it.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        // Robolectric's shadow camera has no devices until one is registered; id 0 facing back
        // gives Camera.open(0) in cameraParameters a device to open.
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
        // The tests edit the returned object before start and expect the activity to see those
        // flash modes and zoom values; the camera is released at once so the activity can open it
        // later.
        Camera camera = Camera.open(0);
        Camera.Parameters params = camera.getParameters();
        camera.release();
        return params;
    }

    private static <T extends CameraActivity> T start(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume, and the idle after it runs
        // what the activity posted meanwhile, so tests see a running preview.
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
        // A null active network is the offline case: scanned content then gets local cards with no
        // lookup.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** An NV21 preview frame of the camera's preview size showing the code. */
    private static byte[] frame(Camera camera, String text, BarcodeFormat format) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        // NV21 is a full-size luma plane followed by interleaved chroma at quarter resolution,
        // hence w*h*3/2 bytes; a 640x480 preview gives 307200 luma and 153600 chroma bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // Luma 255 makes the background white and chroma 128 makes it colourless, so only the dark
        // modules written below carry the code.
        java.util.Arrays.fill(nv21, (byte) 255);
        java.util.Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        if (text != null) {
            // The code spans three quarters of the shorter side; QR codes are square while linear
            // formats get three quarters of the width, so for 640x480 a QR is asked for at 360x360
            // and a barcode at 480x360.
            int side = Math.min(w, h) * 3 / 4;
            BitMatrix m = new MultiFormatWriter().encode(text, format,
                    format == BarcodeFormat.QR_CODE ? side : w * 3 / 4, side,
                    java.util.Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            // Centres the matrix in the frame and darkens only set modules in the luma plane.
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
        // The android.hardware.Camera the activity opened, which the shadow uses to deliver frames
        // and focus results.
        return activity.getCameraDevice().mCamera;
    }

    /** Shows the code to the camera until the scanner has taken a frame and shown its card. */
    private static View scan(CameraActivity activity, String text, BarcodeFormat format) throws Exception {
        Camera camera = camera(activity);
        byte[] nv21 = frame(camera, text, format);
        // Decoding does not finish within one callback, so the same frame is offered every 20 ms
        // for up to 10 seconds, idling the main looper each round so the result can reach the
        // card.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (System.nanoTime() < end) {
            shadowOf(camera).invokePreviewCallback(nv21);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            View card = activity.findViewById(R.id.scancard);
            // The card counts only once VISIBLE, since it can be found in the layout while hidden.
            if (card != null && card.getVisibility() == View.VISIBLE) {
                return card;
            }
        }
        throw new AssertionError("no card for " + text);
    }

    /** Ends a running focus, as the camera does a moment after it starts. */
    private static void focusDone(CameraActivity activity) {
        // State 4 is the state the tests see after the focus timer fires; answering the callback
        // only then avoids sending a focus result when none was started.
        if (activity.getCameraState() == 4) {
            shadowOf(camera(activity)).invokeAutoFocusCallback(true, camera(activity));
        }
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static Intent nextStarted(Activity activity) {
        // Robolectric removes each started intent as it is returned, so successive calls see
        // successive starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    // --- preview, focus and the decode loop ---

    @Test
    public void previewStartsAndFramesAreRequestedUntilOneDecodes() throws Exception {
        CameraActivity activity = start();
        Camera camera = camera(activity);
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scan_line).getVisibility());

        // Focus runs on a timer: each focus result asks for the next one a second later.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // After a second the timed focus has begun; its success result drops the state to 1 and
        // the next second starts another.
        assertEquals(4, activity.getCameraState());
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        assertEquals(1, activity.getCameraState());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(4, activity.getCameraState());

        // A frame without a code is answered by the next frame request.
        shadowOf(camera).invokePreviewCallback(frame(camera, null, null));
        // The earlier empty frame must not stop the loop; scan then shows the code until its card
        // appears, whose content is the decoded text.
        View card = scan(activity, "first frame", BarcodeFormat.QR_CODE);
        assertEquals("first frame", text(card, R.id.content));
    }

    // --- result cards ---

    @Test
    public void textCardCopiesTheText() throws Exception {
        CameraActivity activity = start();
        View card = scan(activity, "你好, scanner", BarcodeFormat.QR_CODE);
        // The header names the code format, and plain text with no known prefix gets the text
        // title.
        assertEquals(string(R.string.scan_card_header_qrcode), text(card, R.id.type));
        assertEquals(string(R.string.scan_card_title_text), text(card, R.id.title));

        // The first button copies the content and relabels itself as copied.
        card.findViewById(R.id.button1).performClick();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("你好, scanner", clip.getText().toString());
        assertEquals(string(R.string.scan_card_button_copied), text(card, R.id.button1));
    }

    private static SoundPool soundPool(CameraActivity activity) {
        // Reads the private mSoundPool of the current module by reflection, so renaming either
        // field breaks this helper only at run time.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mCurrentModule"), "mSoundPool");
    }

    @Test
    public void successSoundFollowsTheShutterSoundSetting() throws Exception {
        CameraActivity activity = start();
        scan(activity, "ding", BarcodeFormat.QR_CODE);
        // The shutter sound setting is on by default, so the success sound plays.
        assertTrue(shadowOf(soundPool(activity)).wasResourcePlayed(R.raw.scan_success));

        Context app = RuntimeEnvironment.getApplication();
        new ComboPreferences(app).edit()
                .putBoolean(app.getString(R.string.camera_setting_item_shutter_sound_key), false).commit();
        // A fresh activity is started after the preference change so the new setting is read.
        activity = start();
        scan(activity, "quiet", BarcodeFormat.QR_CODE);
        assertFalse(shadowOf(soundPool(activity)).wasResourcePlayed(R.raw.scan_success));
    }

    @Test
    public void vCardCardAddsTheContactCallsAndMails() throws Exception {
        CameraActivity activity = start();
        View card = scan(activity, VCARD, BarcodeFormat.QR_CODE);
        assertEquals("Li Lei", text(card, R.id.title));
        assertTrue(text(card, R.id.content).contains("13800000000"));

        // Adding writes the vCard text to a fixed file under external storage and asks the system
        // to view it as text/x-vcard, leaving the import to whichever app handles that type.
        card.findViewById(R.id.button1).performClick();
        File vcf = new File(Environment.getExternalStorageDirectory(), ".com.yunos.camera/tmp.vcf");
        assertEquals(VCARD, new String(Files.readAllBytes(vcf.toPath()), StandardCharsets.UTF_8));
        Intent importVCard = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, importVCard.getAction());
        assertEquals("text/x-vcard", importVCard.getType());
        assertEquals(vcf.getAbsolutePath(), importVCard.getData().getPath());
        assertEquals(string(R.string.scan_card_button_added), text(card, R.id.button1));

        // The second and third buttons dial the card's number and mail its address, the address
        // arriving as the first EXTRA_EMAIL entry.
        card.findViewById(R.id.button2).performClick();
        assertEquals("tel:13800000000", nextStarted(activity).getDataString());
        card.findViewById(R.id.button3).performClick();
        assertEquals("lilei@example.com", nextStarted(activity).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void offlineLinkCardOpensTheLink() throws Exception {
        offline();
        CameraActivity activity = start();
        View card = scan(activity, "https://example.com/films", BarcodeFormat.QR_CODE);
        // Offline, a link is not looked up: it gets the generic link title and its button opens it
        // with ACTION_VIEW.
        assertEquals(string(R.string.scan_card_title_url), text(card, R.id.title));

        card.findViewById(R.id.button1).performClick();
        Intent open = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/films", open.getDataString());
    }

    @Test
    public void offlineBarcodeCardShowsTheNumber() throws Exception {
        offline();
        CameraActivity activity = start();
        // EAN_13 takes the linear branch of frame; offline the card shows the number itself under
        // the code-info title.
        View card = scan(activity, "6901234567892", BarcodeFormat.EAN_13);
        assertEquals(string(R.string.scan_card_header_barcode), text(card, R.id.type));
        assertEquals(string(R.string.scan_card_code_info), text(card, R.id.title));
        assertEquals("6901234567892", text(card, R.id.content));
    }

    private void lookupAtStandIn() throws Exception {
        server = StandInServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(NetworkUtil.KEY_LOOKUP_ADDRESS,
                        "http://127.0.0.1:" + server.getAddress().getPort()).commit();
    }

    @Test
    public void onlineLinkShowsTheLookupAnswer() throws Exception {
        lookupAtStandIn();
        CameraActivity activity = start();
        View card = scan(activity, "https://films.example.org/still?id=7", BarcodeFormat.QR_CODE);
        assertEquals("films.example.org", text(card, R.id.title));

        card.findViewById(R.id.button1).performClick();
        assertEquals("https://films.example.org/still?id=7", nextStarted(activity).getDataString());
    }

    @Test
    public void onlineBarcodeShowsTheProductOpensItsPageAndShares() throws Exception {
        lookupAtStandIn();
        CameraActivity activity = start();
        View card = scan(activity, "6901234567892", BarcodeFormat.EAN_13);
        assertEquals("矿泉水 550ml", text(card, R.id.title));

        card.findViewById(R.id.button1).performClick();
        Intent page = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The page link is built on the lookup address with the code and a codetype of barcode,
        // while the shared text ends in the page path with the code only.
        assertTrue(page.getDataString(), page.getDataString().startsWith(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/page?code=6901234567892&codetype=barcode"));
        card.findViewById(R.id.button2).performClick();
        Intent share = nextStarted(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/page?code=6901234567892"));
    }

    // --- scan asked for by another app ---

    private static CameraActivity startScanIntent() {
        // Util.ACTION_SCAN marks a scan asked for by another app: the card offers to return the
        // content and a cancel button is shown.
        return start(CameraActivity.class, new Intent(Util.ACTION_SCAN));
    }

    @Test
    public void scanIntentReturnsTheTextUnderData() throws Exception {
        CameraActivity activity = startScanIntent();
        View card = scan(activity, "https://example.com/x", BarcodeFormat.QR_CODE);
        // In this mode even a link gets the generic content title.
        assertEquals(string(R.string.scan_card_title_content), text(card, R.id.title));

        // Returning finishes the activity with RESULT_OK and the raw text under the "data" extra.
        card.findViewById(R.id.button1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://example.com/x", shadowOf(activity).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void scanIntentCancelReturnsCanceled() {
        CameraActivity activity = startScanIntent();
        View cancel = activity.findViewById(R.id.btn_cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());

        // Cancel finishes with RESULT_CANCELED.
        cancel.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    // --- torch, volume keys, back and swipe ---

    @Test
    public void torchButtonTogglesTheTorch() {
        Camera.Parameters params = cameraParameters();
        // Torch support is added to the camera's parameters before start; without it the torch
        // button stays hidden, as storedTorchIsUsedOnlyWhereTheDeviceHasIt shows.
        shadowOf(params).setSupportedFlashModes("torch", "off");
        CameraActivity activity = start();
        View torch = activity.findViewById(R.id.video_flash);
        assertEquals(View.VISIBLE, torch.getVisibility());
        assertEquals("off", camera(activity).getParameters().getFlashMode());

        // A tap during a focus cancels it; the periodic focus goes on.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(4, activity.getCameraState());
        // The tap lands during the timed focus, so the state drops to 1 at once; a second later
        // the next focus has started and the flash mode reads torch.
        torch.performClick();
        assertEquals(1, activity.getCameraState());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(4, activity.getCameraState());
        assertEquals("torch", camera(activity).getParameters().getFlashMode());
        // The button's icon follows the mode.
        assertEquals(R.drawable.ic_camera_light_on, shadowOf(((android.widget.ImageView) torch).getDrawable())
                .getCreatedFromResId());
        torch.performClick();
        assertEquals("off", camera(activity).getParameters().getFlashMode());
    }

    private static void setVolumeKeys(String value) {
        // The volume key behaviour is stored in ComboPreferences under a string-resource key; the
        // values used here are "nothing", "volume" and "zoom".
        Context app = RuntimeEnvironment.getApplication();
        new ComboPreferences(app).edit()
                .putString(app.getString(R.string.camera_setting_item_volume_key_function_key), value)
                .commit();
    }

    private static boolean pressVolumeUp(CameraActivity activity) {
        boolean down = activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        boolean up = activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        // Both halves of the press must agree on whether the key was taken; the result tells
        // whether the activity consumed it instead of leaving it to the system.
        assertEquals(down, up);
        return down;
    }

    @Test
    public void volumeKeysZoomByDefault() {
        Camera.Parameters params = cameraParameters();
        // Zoom gets two steps, ratios 100, 150 and 200 in the platform's percent form, starting at
        // step 0.
        params.set("zoom-supported", "true");
        params.set("max-zoom", "2");
        params.set("zoom-ratios", "100,150,200");
        params.set("zoom", "0");
        CameraActivity activity = start();
        // Ends the timed focus if it started, so the presses meet the camera at state 1.
        focusDone(activity);

        // Each press steps zoom by one, 0 to 1 to 2, and a third press is still taken but stays at
        // max-zoom 2.
        assertTrue(pressVolumeUp(activity));
        assertEquals(1, camera(activity).getParameters().getZoom());
        assertTrue(pressVolumeUp(activity));
        assertTrue(pressVolumeUp(activity));
        assertEquals(2, camera(activity).getParameters().getZoom());
    }

    @Test
    public void backAfterAResultScansAgain() throws Exception {
        CameraActivity activity = start();
        // The code is read during a focus; no new focus starts while its card shows.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        View card = scan(activity, "one", BarcodeFormat.QR_CODE);
        focusDone(activity);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        // Back with a card showing is consumed: the activity stays, the card hides, the scan line
        // returns and a new code is read.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scan_line).getVisibility());
        assertEquals("two", text(scan(activity, "two", BarcodeFormat.QR_CODE), R.id.content));
    }

    @Test
    public void swipeChangesModuleIntoARestartedScan() throws Exception {
        CameraActivity activity = start();
        focusDone(activity);
        View scanLine = activity.findViewById(R.id.scan_line);
        // A right-to-left swipe from x 280 to 60 at y 240, each event 15 ms after the last,
        // covering 220 px in 45 ms.
        long t = android.os.SystemClock.uptimeMillis();
        float[] xs = { 280, 220, 140, 60 };
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 15 * i, action, xs[i], 240, 0));
        }
        // The module change waits for the next preview frame, then for the indicator's slide.
        shadowOf(camera(activity)).invokePreviewCallback(frame(camera(activity), null, null));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        // A new scan line instance shows the layout was rebuilt for the new module, and decoding
        // still works in it.
        assertTrue(scanLine != activity.findViewById(R.id.scan_line));
        assertEquals("after the swipe", text(scan(activity, "after the swipe", BarcodeFormat.QR_CODE), R.id.content));
    }

    // --- secure camera ---

    @Test
    public void secureCameraFinishesAfterOpeningALink() throws Exception {
        offline();
        // SecureCameraActivity starts from an empty intent; after opening a link it finishes
        // itself.
        CameraActivity activity = start(SecureCameraActivity.class, new Intent());
        View card = scan(activity, "https://example.com/lock", BarcodeFormat.QR_CODE);

        card.findViewById(R.id.button1).performClick();
        assertEquals("https://example.com/lock", nextStarted(activity).getDataString());
        assertTrue(activity.isFinishing());
    }

    // --- scanning rules ---

    /** Back to the scan and the next code's card. */
    private static View rescan(CameraActivity activity, String text) throws Exception {
        // Ends any focus before back, as in backAfterAResultScansAgain, then hides the card,
        // drains the looper and scans the next code.
        focusDone(activity);
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        return scan(activity, text, BarcodeFormat.QR_CODE);
    }

    @Test
    public void offlineQrCodesAreSortedByTheirCaseSensitivePrefixes() throws Exception {
        offline();
        CameraActivity activity = start();
        View card = scan(activity, "http://laiwang.com/u/12", BarcodeFormat.QR_CODE);
        // Recognised link hosts get their own jump titles, and their button opens the scanned
        // link.
        assertEquals(string(R.string.scan_card_jump_laiwang), text(card, R.id.title));
        card.findViewById(R.id.button1).performClick();
        assertEquals("http://laiwang.com/u/12", nextStarted(activity).getDataString());

        // For this second recognised prefix, the button opens a download page when the target app
        // is not installed.
        card = rescan(activity, "https://qr.alipay.com/abc");
        assertEquals(string(R.string.scan_card_jump_alipay), text(card, R.id.title));
        card.findViewById(R.id.button1).performClick();
        // Without the app installed, its download page opens.
        assertTrue(nextStarted(activity).getDataString().startsWith("http://d.alipay.com/"));

        // Prefix matching is case-sensitive: an upper-case link and a lower-case vCard header fall
        // back to plain text, and only the exact header gets the add-contact button.
        card = rescan(activity, "HTTPS://EXAMPLE.COM");
        assertEquals(string(R.string.scan_card_title_text), text(card, R.id.title));
        card = rescan(activity, "begin:vcard");
        assertEquals(string(R.string.scan_card_title_text), text(card, R.id.title));
        card = rescan(activity, VCARD);
        assertEquals(string(R.string.scan_card_button_add_contact), text(card, R.id.button1));
    }

    @Test
    public void onlineOnlyLinksAreLookedUp() throws Exception {
        lookupAtStandIn();
        CameraActivity activity = start();
        View card = scan(activity, "https://qr.alipay.com/abc", BarcodeFormat.QR_CODE);
        // Online, a recognised link is looked up like any other and titled by its host, while
        // plain words are not looked up.
        assertEquals("qr.alipay.com", text(card, R.id.title));
        card = rescan(activity, "plain words");
        assertEquals(string(R.string.scan_card_title_text), text(card, R.id.title));
    }

    @Test
    public void storedTorchIsUsedOnlyWhereTheDeviceHasIt() {
        Context app = RuntimeEnvironment.getApplication();
        ComboPreferences prefs = new ComboPreferences(app);
        // Stores torch as the scan flash mode after setLocalId with id 0, the id of the registered
        // camera.
        prefs.setLocalId(app, 0);
        prefs.edit().putString("pref_camera_scan_flashmode_key", "torch").commit();

        Camera.Parameters params = cameraParameters();
        CameraActivity activity = start();
        // The device keeps its own mode.
        assertFalse("torch".equals(camera(activity).getParameters().getFlashMode()));
        assertEquals(View.GONE, activity.findViewById(R.id.video_flash).getVisibility());
        activity.finish();

        // With torch now supported, a new activity applies the stored mode and shows the button.
        shadowOf(params).setSupportedFlashModes("off", "torch");
        activity = start();
        assertEquals("torch", camera(activity).getParameters().getFlashMode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_flash).getVisibility());
    }

    @Test
    public void volumeKeySettingDecidesWhetherTheKeyIsTakenAndZooms() throws Exception {
        Camera.Parameters params = cameraParameters();
        params.set("zoom-supported", "true");
        params.set("max-zoom", "2");
        params.set("zoom-ratios", "100,150,200");
        params.set("zoom", "0");
        setVolumeKeys("nothing");
        CameraActivity activity = start();
        focusDone(activity);
        // With "nothing" the key is still taken but zoom stays at 0.
        assertTrue(pressVolumeUp(activity));
        assertEquals(0, camera(activity).getParameters().getZoom());

        setVolumeKeys("volume");
        // With "volume" the key is not taken, leaving it to change the volume.
        assertFalse(pressVolumeUp(activity));
        assertEquals(0, camera(activity).getParameters().getZoom());

        // While a card shows, zoom keys are taken but do not zoom.
        setVolumeKeys("zoom");
        scan(activity, "card", BarcodeFormat.QR_CODE);
        focusDone(activity);
        assertTrue(pressVolumeUp(activity));
        assertEquals(0, camera(activity).getParameters().getZoom());
    }
}
