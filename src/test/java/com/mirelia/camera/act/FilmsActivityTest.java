/*
 * Drives FilmsActivity under Robolectric with native graphics so bitmaps are really drawn, encoded
 * and decoded. The activity crops a picture to 16:9, shows it with black bars and two title lines,
 * and saves the composed still. Pictures are written as one-colour JPEGs, and the checks read
 * pixels from the crop, from the preview drawn into a bitmap, and from the saved file. The static
 * lastClickTime is reset before each test and moved by reflection where the three-second button
 * guard must be passed. Saving finishes off the main thread, so waitForToast alternates looper
 * idling with sleeps until a toast appears.
 */
package com.mirelia.camera.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirelia.camera.PreferencesUtil;
import com.mirelia.camera.Storage;
import com.mirelia.camera.bean.MovieBean;
import com.peldevo.mirelia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilmsActivityTest {

    @Before
    public void allowTheSubtitleButton() throws Exception {
        // lastClickTime is static and would carry over between tests; zero puts the last click far
        // in the past so the first subtitle tap opens the picker.
        setLastClick(0);
    }

    private static void setLastClick(long time) throws Exception {
        // The field is private and static, hence getDeclaredField, setAccessible and a null
        // target; a rename breaks this only at run time.
        Field field = FilmsActivity.class.getDeclaredField("lastClickTime");
        field.setAccessible(true);
        field.setLong(null, time);
    }

    /** A one-colour JPEG of the given size at path. */
    private static String picture(String path, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // mkdirs creates missing parent folders before writing; quality 95 keeps the solid colour
        // within the isRed thresholds.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return path;
    }

    /** The editor opened on a red 400x300 picture, the camera's picture titled "shot". */
    private static FilmsActivity openOnRedPicture() throws Exception {
        // The file is written where Storage.generateFilepath puts the name given in the
        // mNamedImages extra, so both must use the same name.
        picture(Storage.generateFilepath("shot"), 400, 300, Color.RED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilmsActivity.class)
                .putExtra("mNamedImages", "shot");
        return Robolectric.buildActivity(FilmsActivity.class, intent).setup().get();
    }

    private static boolean isRed(int pixel) {
        // Loose thresholds absorb JPEG and scaling error.
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    /** Rows of black bar at the top of the preview, as drawn. */
    private static int barRows(FilmsActivity activity) {
        View view = activity.FImageView;
        // Draws the preview into a bitmap of its size and counts black rows down the middle column
        // from the top.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        int rows = 0;
        while (rows < shot.getHeight() && shot.getPixel(shot.getWidth() / 2, rows) == Color.BLACK) {
            rows++;
        }
        // A red centre shows the count stopped at the picture, not at an empty or wholly black
        // view.
        assertTrue(isRed(shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2)));
        return rows;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the save task: its toast. */
    private static void waitForToast() throws InterruptedException {
        // Up to 200 rounds of 25 ms, about 5 s; on timeout it returns quietly and the following
        // asserts fail instead.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
            Thread.sleep(25);
        }
    }

    private static File[] savedStills() {
        File[] files = new File(Storage.DCIM, "电影相机").listFiles();
        // listFiles gives null when the folder is missing or is a plain file, as
        // aShareThatCannotBeSavedSaysSo sets up; the empty array keeps callers uniform.
        return files == null ? new File[0] : files;
    }

    private static void deleteSavedStills() {
        for (File file : savedStills()) {
            file.delete();
        }
    }

    @Test
    public void opensTheNamedPictureAndThePickedOneInTheSixteenByNineFrame() throws Exception {
        FilmsActivity activity = openOnRedPicture();
        // 400x300 fitted to the 320x470 screen is 320x240; its largest centred 16:9 part is 320x180.
        Bitmap crop = activity.cropImageView.getCroppedImage();
        assertEquals(320, crop.getWidth());
        assertEquals(180, crop.getHeight());
        assertTrue(isRed(crop.getPixel(160, 90)));

        // The other button opens the image picker for one picture, whose result is fed back with
        // receiveResult.
        activity.findViewById(R.id.other).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(1, picker.intent.getIntExtra("max_select_count", 0));

        ArrayList<String> chosen = new ArrayList<String>();
        chosen.add(picture(Storage.DCIM + "/other.jpg", 300, 400, Color.BLUE));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", chosen));
        crop = activity.cropImageView.getCroppedImage();
        // The portrait 300x400 picture still yields a 16:9 crop; the delta of 16 allows one pixel
        // of rounding in the height.
        assertEquals(16 * crop.getHeight(), 9 * crop.getWidth(), 16);
        int pixel = crop.getPixel(crop.getWidth() / 2, crop.getHeight() / 2);
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 60);
    }

    @Test
    public void nextShowsTheCropWithBarsAndLinesAndExitGoesBack() throws Exception {
        FilmsActivity activity = openOnRedPicture();
        activity.findViewById(R.id.next).performClick();
        idle();
        // Next swaps the crop layout for the preview layout with both title lines.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mylayoutnext).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mylayout).getVisibility());
        assertTrue(activity.FImageView.getDrawable() != null);
        assertTrue(activity.findViewById(R.id.cn_title).isShown());
        assertTrue(activity.findViewById(R.id.tr_title).isShown());
        // One eighth of the 180 px preview (22.5, cut to 22) at each edge.
        assertEquals(22, barRows(activity));

        // Exit returns to the crop layout.
        activity.findViewById(R.id.exit).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mylayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mylayoutnext).getVisibility());
    }

    @Test
    public void slidersAndTogglesChangeTheTextSizeTheBarsAndTheirTagWidth() throws Exception {
        FilmsActivity activity = openOnRedPicture();
        activity.findViewById(R.id.next).performClick();
        idle();
        TextView cn = (TextView) activity.findViewById(R.id.cn_title);

        SeekBar size = (SeekBar) activity.findViewById(R.id.sb_size_width);
        // The size bar has five steps, and its top step gives the Chinese title 14 px.
        assertEquals(4, size.getMax());
        size.setProgress(4);
        assertEquals(14f, cn.getTextSize(), 0.01f);

        SeekBar bars = (SeekBar) activity.findViewById(R.id.sb_tag_width);
        assertEquals(1, bars.getMax());
        // TagWidth starts at 25, the one-step bar raises it to 26, and the drawn bar grows from 22
        // to 23 rows.
        assertEquals(25, PreferencesUtil.getInt(activity, "TagWidth", 0));
        bars.setProgress(1);
        idle();
        assertEquals(26, PreferencesUtil.getInt(activity, "TagWidth", 0));
        assertEquals(23, barRows(activity));

        ImageView barsToggle = (ImageView) activity.findViewById(R.id.over_scrImageView);
        // The bars toggle removes the bars and their width control and swaps the icon; a second
        // tap restores the default 22 rows.
        barsToggle.performClick();
        idle();
        assertEquals(0, barRows(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_tag_width).getVisibility());
        assertEquals(R.drawable.over_scr_none, shadowOf(barsToggle.getDrawable()).getCreatedFromResId());
        barsToggle.performClick();
        idle();
        assertEquals(22, barRows(activity));
        assertEquals(R.drawable.over_scr, shadowOf(barsToggle.getDrawable()).getCreatedFromResId());

        ImageView wordsToggle = (ImageView) activity.findViewById(R.id.over_wordImageView);
        // The words toggle hides the bottom title and its size control.
        wordsToggle.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_title).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_zm_width).getVisibility());
        assertEquals(R.drawable.over_word_none, shadowOf(wordsToggle.getDrawable()).getCreatedFromResId());
        wordsToggle.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_title).getVisibility());
    }

    @Test
    public void theMenuChoiceSetsTheSavedSize() throws Exception {
        deleteSavedStills();
        FilmsActivity activity = openOnRedPicture();
        activity.findViewById(R.id.next).performClick();
        idle();
        ViewGroup menu = (ViewGroup) activity.findViewById(R.id.overmenu);
        TextView second = (TextView) menu.getChildAt(1);
        assertEquals(View.GONE, second.getVisibility());
        // The menu's first child reveals the second, labelled 1280x720; choosing it stores 1 under
        // the resolution preference, which the save then follows.
        menu.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals("1280x720", second.getText().toString());
        second.performClick();
        assertEquals(1, PreferencesUtil.getInt(activity, "entries_camera_settings_film_resolution", 0));

        activity.findViewById(R.id.share).performClick();
        waitForToast();
        assertEquals(1, savedStills().length);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the image bounds are decoded, enough to check the size.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(savedStills()[0].getPath(), bounds);
        assertEquals(1280, bounds.outWidth);
        assertEquals(720, bounds.outHeight);
    }

    @Test
    public void shareSavesTheComposedStillAndInsertsItInTheGallery() throws Exception {
        deleteSavedStills();
        FilmsActivity activity = openOnRedPicture();
        activity.findViewById(R.id.next).performClick();
        idle();
        activity.findViewById(R.id.share).performClick();
        waitForToast();
        assertEquals("保存到电影相机图库成功。", ShadowToast.getTextOfLatestToast());

        File[] saved = savedStills();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("IMG_\\d+\\.jpg"));
        Bitmap still = BitmapFactory.decodeFile(saved[0].getPath());
        // With the default resolution the still is 1920x1080, and row 20 lies in the top bar, so
        // red must be low there.
        assertEquals(1920, still.getWidth());
        assertEquals(1080, still.getHeight());
        // The picture in the middle, the zhefu bar across the top edge.
        assertTrue(isRed(still.getPixel(960, 540)));
        assertTrue(Color.red(still.getPixel(960, 20)) < 40);
        // The white title lines over the picture's lower part.
        boolean title = false;
        // Scans the lower centre in 2 px steps for a pixel high in both green and blue, which the
        // red picture cannot give.
        for (int y = 740; y < 920 && !title; y += 2) {
            for (int x = 600; x < 1320 && !title; x += 2) {
                title = Color.green(still.getPixel(x, y)) > 200 && Color.blue(still.getPixel(x, y)) > 200;
            }
        }
        assertTrue(title);

        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        boolean inserted = false;
        // The save also inserts a MediaStore row under the external images URI whose display name
        // is the saved file's name.
        for (ShadowContentResolver.InsertStatement insert : resolver.getInsertStatements()) {
            ContentValues values = insert.getContentValues();
            inserted |= insert.getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())
                    && saved[0].getName().equals(values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        }
        assertTrue(inserted);
    }

    @Test
    public void aShareThatCannotBeSavedSaysSo() throws Exception {
        File folder = new File(Storage.DCIM, "电影相机");
        deleteSavedStills();
        folder.delete();
        // A plain file where the folder should be: the still can't be written.
        assertTrue(folder.createNewFile());
        try {
            FilmsActivity activity = openOnRedPicture();
            activity.findViewById(R.id.next).performClick();
            idle();
            activity.findViewById(R.id.share).performClick();
            waitForToast();
            // The failure toast replaces the success one.
            assertEquals("保存到电影相机图库失败。", ShadowToast.getTextOfLatestToast());
        } finally {
            // Removes the blocking file so later tests can create the folder.
            folder.delete();
        }
    }

    @Test
    public void aLineFromThePickerFillsBothTitlesAndTheButtonWaitsThreeSeconds() throws Exception {
        FilmsActivity activity = openOnRedPicture();
        activity.findViewById(R.id.next).performClick();
        // Tapping the bottom title opens MovieActivity for a line, with REQUEST_MOIVE as the
        // request code.
        activity.findViewById(R.id.bottom_title).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MovieActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(FilmsActivity.REQUEST_MOIVE, picker.requestCode);

        // Within 3 s of that tap, another opens nothing; after them it opens the picker again.
        activity.findViewById(R.id.bottom_title).performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Moving the last click 3001 ms into the past passes the three-second guard, which
        // compares against the current time.
        setLastClick(System.currentTimeMillis() - 3001);
        activity.findViewById(R.id.bottom_title).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());

        MovieBean bean = new MovieBean();
        bean.setSubtitleCN("我们还会再见的。");
        bean.setSubtitleEN("We will meet again.");
        // The chosen line comes back as a MovieBean extra and fills both titles.
        shadowOf(activity).receiveResult(picker.intent, FilmsActivity.REQUEST_MOIVE,
                new Intent().putExtra("MovieBean", bean));
        assertEquals("我们还会再见的。", ((TextView) activity.findViewById(R.id.cn_title)).getText().toString());
        assertEquals("We will meet again.", ((TextView) activity.findViewById(R.id.tr_title)).getText().toString());

        // Coming back without a line leaves them.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals("我们还会再见的。", ((TextView) activity.findViewById(R.id.cn_title)).getText().toString());
        assertFalse(activity.isFinishing());
    }
}
