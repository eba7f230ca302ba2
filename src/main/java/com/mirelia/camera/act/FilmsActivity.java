/*
 * Lets the user crop a picture into a fixed 1280:720 frame, preview it with adjustable letterbox
 * bars and a two-line title, and save the result to the gallery. onCreate loads the image named by
 * the "mNamedImages" extra and sizes the preview to the screen width. The bar slider and the
 * overflow-menu selection write the "TagWidth" and "entries_camera_settings_film_resolution"
 * preferences. The share action reads both to build the final JPEG: the cropped picture is cut to
 * 1920x1080 or 1280x720, a bar overlay and a rendered copy of the title view are centered on it,
 * and it is saved on a background thread.
 */
package com.mirelia.camera.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.edmodo.cropper.CropImageView;
import com.mirelia.camera.MyApplication;
import com.mirelia.camera.PreferencesUtil;
import com.mirelia.camera.Storage;
import com.mirelia.camera.Util;
import com.mirelia.camera.bean.MovieBean;
import com.mirelia.camera.view.TagImageView;
import com.peldevo.mirelia.R;
import com.peldevo.util.AbImageUtil;
import com.peldevo.util.AbViewUtil;
import com.infteh.comboseekbar.ComboSeekBar;

import flydroid.app.FlyActivity;

import it.sephiroth.android.library.overlaymenu.OverMenuView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * Only the overflow menu's selection callback does work: it stores the chosen resolution index,
 * which is read back when sharing.
 */
public class FilmsActivity extends FlyActivity implements OverMenuView.OnSelectionChangeListener, OverMenuView.OnMenuVisibilityChangeListener {

    public static FilmsActivity filmsActivity;
    /**
     * Bundle keys under which the crop aspect ratio is saved and restored across recreation.
     */
    private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
    private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";

    /**
     * 1280:720 is 16:9, the same ratio used for the preview height and for both output sizes, so
     * the crop never needs stretching.
     */
    private int mAspectRatioX = 1280;
    private int mAspectRatioY = 720;
    /**
     * The bars' width before the slider adds to it, in pixels: set in onCreate to one eighth of
     * the 16:9 preview height.
     */
    private int mTagWidthPx = 90;

    public CropImageView cropImageView;
    String title;

    public Bitmap croppedImage;
    /**
     * Screen size in pixels, filled in onCreate; it bounds the scaling of every image loaded into
     * the crop view.
     */
    public int width = 0;
    public int height = 0;
    /**
     * Preview on the second page; it receives the cropped bitmap when "next" is pressed and draws
     * the bars at the width given by setTagWidth.
     */
    public TagImageView FImageView;
    ComboSeekBar sb_size_width;
    ComboSeekBar sb_tag_width;
    // 记录上一次点击时间
    private static long lastClickTime;

    @InjectView(id = R.id.mylayout)
    RelativeLayout mylayout;
    @InjectView(id = R.id.ImageViewlayout)
    RelativeLayout ImageViewlayout;

    @InjectView(id = R.id.mylayoutnext)
    RelativeLayout mylayoutnext;
    @InjectView(id = R.id.overmenu)
    private OverMenuView overMenuView;
    @InjectView(id = R.id.bottom_layout)
    RelativeLayout bottom_layout;

    @InjectView(id = R.id.tr_title)
    TextView tr_title;
    @InjectView(id = R.id.cn_title)
    TextView cn_title;
    @InjectView(click = "toIclick", id = R.id.cancal)
    ImageView cancal;
    @InjectView(click = "toIclick", id = R.id.over_scrImageView)
    ImageView over_scrImageView;
    @InjectView(click = "toIclick", id = R.id.over_wordImageView)
    ImageView over_wordImageView;
    @InjectView(id = R.id.layout_zm_width)
    RelativeLayout layout_zm_width;
    @InjectView(id = R.id.layout_tag_width)
    RelativeLayout layout_tag_width;
    @InjectView(click = "toIclick", id = R.id.bottom_title)
    LinearLayout bottom_title;


    @InjectView(click = "toIclick", id = R.id.other)
    TextView other;
    @InjectView(click = "toIclick", id = R.id.next)
    TextView next;
    @InjectView(click = "toIclick", id = R.id.exit)
    ImageView exit;
    @InjectView(click = "toIclick", id = R.id.share)
    TextView share;

    /**
     * Request codes that route results in onActivityResult: 9 for the picked picture, 10 for the
     * chosen movie subtitles.
     */
    public static int REQUEST_IMAGE = 9;
    public static int REQUEST_MOIVE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setActivityContentView(R.layout.activity_films);

        // The same green, low-alpha ripple is applied to all seven clickable buttons below.
        MaterialRippleLayout.on(over_wordImageView)
                .rippleColor(Color.parseColor("#14c77f"))
                .rippleAlpha(0.2f)
                .rippleHover(true)
                .create();
        MaterialRippleLayout.on(over_scrImageView)
                .rippleColor(Color.parseColor("#14c77f"))
                .rippleAlpha(0.2f)
                .rippleHover(true)
                .create();

        MaterialRippleLayout.on(share)
                .rippleColor(Color.parseColor("#14c77f"))
                .rippleAlpha(0.2f)
                .rippleHover(true)
                .create();

        MaterialRippleLayout.on(other)
                .rippleColor(Color.parseColor("#14c77f"))
                .rippleAlpha(0.2f)
                .rippleHover(true)
                .create();

        MaterialRippleLayout.on(next)
                .rippleColor(Color.parseColor("#14c77f"))
                .rippleAlpha(0.2f)
                .rippleHover(true)
                .create();
        MaterialRippleLayout.on(cancal)
                .rippleColor(Color.parseColor("#14c77f"))
                .rippleAlpha(0.2f)
                .rippleHover(true)
                .create();
        MaterialRippleLayout.on(exit)
                .rippleColor(Color.parseColor("#14c77f"))
                .rippleAlpha(0.2f)
                .rippleHover(true)
                .create();
        tr_title.setTypeface(Typeface.createFromAsset(MyApplication.getInstanceContext().getAssets(),
                "fonts/camera_font.ttf"));
        cn_title.setTypeface(Typeface.createFromAsset(MyApplication.getInstanceContext().getAssets(),
                "fonts/camera_font.ttf"));
        overMenuView.setOnSelectionChangedListener(this);
        overMenuView.setOnMenuVisibilityChangeListener(this);
        // The extra is a name, which Storage.generateFilepath turns into the file path loaded just
        // below.
        title = this.getIntent().getStringExtra("mNamedImages");
        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        sb_size_width = (ComboSeekBar) findViewById(R.id.sb_size_width);
        sb_tag_width = (ComboSeekBar) findViewById(R.id.sb_tag_width);

        ArrayList<String> dots = new ArrayList<String>();
        dots.add("偏小");
        dots.add("小");
        dots.add("中");
        dots.add("大");
        dots.add("偏大");
        ArrayList<String> tagdots = new ArrayList<String>();
        tagdots.add("学院宽银幕");
        tagdots.add("变形宽银幕");
        sb_size_width.setAdapter(dots);
        sb_tag_width.setAdapter(tagdots);

        cropImageView.setAspectRatio(mAspectRatioX, mAspectRatioY);
        cropImageView.setFixedAspectRatio(true);
        WindowManager wm = this.getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        String filString = Storage.generateFilepath(title);
        // Any failure to read or scale the file is swallowed, leaving the crop view empty; "other"
        // can still load a picture later.
        try {
            File file = new File(filString);
            Bitmap fBitmap = AbImageUtil.scaleImg(file, width, height);
            cropImageView.setImageBitmap(fBitmap);
        } catch (Exception e) {
        }
        // Measures the crop view's inner image view up front, so it has a size before the first
        // layout pass.
        AbViewUtil.measureView(cropImageView.mImageView);

        FImageView = (TagImageView) findViewById(R.id.FImageView);
        FImageView.setDrawingCacheEnabled(true);

        // Sets the preview to 16:9 of the screen width; for example, a 1080 px wide screen gives
        // 1080 * 0.5625 = 607.5, truncated to 607 px.
        ViewGroup.LayoutParams params = ImageViewlayout.getLayoutParams();
        params.height = (int) (width * 0.5625);
        ImageViewlayout.setLayoutParams(params);
        // With the 1080 px example this is 607.5 / 8 = 75.9, stored as 75 px.
        mTagWidthPx = (int) (width * 0.5625 / 8);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title starts 25 dp above the bottom, which matches the base value 25 written to
        // "TagWidth" below and used again by the slider.
        layoutParam.setMargins(0, 0, 0,
                AbViewUtil.dip2px(MyApplication.getInstanceContext(), 25));
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        bottom_title.setLayoutParams(layoutParam);
        bottom_title.setDrawingCacheEnabled(true);
        // setTagWidth takes dp, so the pixel base is converted first; the slider later adds its
        // progress to this same dp value.
        FImageView.setTagWidth(AbViewUtil.px2dip(MyApplication.getInstanceContext(), mTagWidthPx));
        setUpTagWidth();
        setUpSizeWidth();
        // Resetting to 25 on every creation means share uses the small overlay until the bar
        // slider is moved.
        PreferencesUtil.putInt(activity, "TagWidth", 25);

    }

    private void setUpTagWidth() {
        // The ComboSeekBar is looked up again as a plain SeekBar, because only the standard change
        // listener is used.
        SeekBar mTagWidthSeekBar = (SeekBar) findViewById(R.id.sb_tag_width);
        mTagWidthSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                        // The bar width becomes the base dp plus progress; for example, a 75 px
                        // base on a density-3 screen is 25 dp, and progress 10 gives 35 dp.
                        FImageView
                                .setTagWidth(AbViewUtil.px2dip(MyApplication.getInstanceContext(), mTagWidthPx) + progress);
                        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // The title's bottom margin grows by the same progress, so the title rises
                        // together with the bar.
                        layoutParam.setMargins(0, 0, 0,
                                AbViewUtil.dip2px(MyApplication.getInstanceContext(), progress + 25));
                        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        bottom_title.setLayoutParams(layoutParam);
                        // Any progress other than 0 stores a value other than 25, which makes
                        // share pick the larger overlay drawable.
                        PreferencesUtil.putInt(activity, "TagWidth", 25 + progress);
                    }
                });
    }

    private void setUpSizeWidth() {
        SeekBar msb_size_width = (SeekBar) findViewById(R.id.sb_size_width);
        msb_size_width
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // setTextSize takes scaled pixels here, so progress 0 gives 10 sp and each
                        // step adds 1 sp to both title lines.
                        cn_title.setTextSize(progress + 10);
                        tr_title.setTextSize(progress + 10);
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // Only the crop aspect ratio is kept; titles, slider positions and the loaded image are
        // rebuilt by onCreate.
        super.onSaveInstanceState(bundle);
        bundle.putInt(ASPECT_RATIO_X, mAspectRatioX);
        bundle.putInt(ASPECT_RATIO_Y, mAspectRatioY);

    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        mAspectRatioX = bundle.getInt(ASPECT_RATIO_X);
        mAspectRatioY = bundle.getInt(ASPECT_RATIO_Y);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {

                // The picker was started with max_select_count 1, so only the first path is read.
                List<String> path = data.getStringArrayListExtra("select_result");
                File file = new File(path.get(0));
                Bitmap fBitmap = AbImageUtil.scaleImg(file, width, height);
                cropImageView.setImageBitmap(fBitmap);

            }
        } else if (requestCode == REQUEST_MOIVE) {
            // The result code is not checked here; a cancelled pick with null data throws inside
            // the try, and the titles stay unchanged.
            try {
                MovieBean movieBean = (MovieBean) data.
                        getSerializableExtra("MovieBean");
                cn_title.setText(movieBean.getSubtitleCN());
                tr_title.setText(movieBean.getSubtitleEN());
            } catch (Exception e) {
            }

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * True while the bars or the title are shown; each toggle in toIclick flips its flag after
     * switching the views.
     */
    boolean mover_scr = true;
    boolean mover_word = true;

    /**
     * Click target named in the click attribute of the injected views; it dispatches on the view
     * id.
     */
    public void toIclick(View view) {
        switch (view.getId()) {
            case R.id.cancal:
                this.finish();
                break;

            case R.id.other:
                Intent intent = new Intent(FilmsActivity.this, MultiImageSelectorActivity.class);
// 是否显示调用相机拍照
                intent.putExtra("show_camera", false);
                intent.putExtra("max_select_count", 1);
                intent.putExtra("select_count_mode", 1);
                startActivityForResult(intent, REQUEST_IMAGE);
                break;
            // Shows the second page and copies the current crop into the preview, so the preview
            // shows the crop as it was at that moment.
            case R.id.next:
                Util.fadeIn(mylayoutnext, 800);
                Util.fadeOut(mylayout);
                FImageView.setImageBitmap(cropImageView.getCroppedImage());
                break;
            case R.id.exit:
                Util.fadeIn(mylayout, 800);
                Util.fadeOut(mylayoutnext);
                break;
            case R.id.share:

                // Index 0 selects 1920x1080; every other index selects 1280x720.
                int i = PreferencesUtil.getInt(activity, "entries_camera_settings_film_resolution", 0);
                try {
                    int width, hight;
                    if (i == 0) {
                        width = 1920;
                        hight = 1080;
                    } else {
                        width = 1280;
                        hight = 720;

                    }
                    Bitmap cropbitmap = AbImageUtil.cutImg(cropImageView.getCroppedImage(), width, hight);
                    Bitmap Zhefubitmap;
                    // "TagWidth" is exactly 25 only when the bar slider is at 0 or was never
                    // moved, so that case gets the small overlay.
                    if (PreferencesUtil.getInt(activity, "TagWidth", 25) == 25) {
                        Zhefubitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zhefu);
                    } else {
                        Zhefubitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zhefu_big);
                    }

                    // Scales the title view so it spans 98% of the output width. For example, 1920
                    // * 0.98 / 1080 = 1.74.
                    float scale = (float) (cropbitmap.getWidth() * 0.98 / getWMPicView(bottom_layout).getWidth());
                    // For example, if the overlay is 1000 px wide and the output is 1920 px, the
                    // factor is 1920 * 0.98 / 1000 = 1.8816.
                    float zfscale = (float) (cropbitmap.getWidth() * 0.98 / Zhefubitmap.getWidth());
                    // The title view is rendered again from its measured size, then scaled by the
                    // factor computed above.
                    Bitmap mTitlebitmap = AbImageUtil.scaleImg(getWMPicView(bottom_layout), scale);
                    Bitmap mZhefubitmap = AbImageUtil.scaleImg(Zhefubitmap, zfscale);
                    // The overlay is the background, so the merged layer takes its size, with the
                    // title centered inside it.
                    Bitmap mTitleZhefubitmap = combineBitmap(mZhefubitmap, mTitlebitmap);
                    // Each intermediate bitmap is released once it has been drawn into the next
                    // one, which keeps only the layers still needed in memory.
                    AbImageUtil.releaseBitmap(mTitlebitmap);
                    AbImageUtil.releaseBitmap(mZhefubitmap);
                    AbImageUtil.releaseBitmap(Zhefubitmap);
                    // The merged layer is centered on the cropped picture; the result keeps the
                    // output resolution chosen above.
                    Bitmap mbitmap = combineBitmap(cropbitmap, mTitleZhefubitmap);
                    AbImageUtil.releaseBitmap(mTitleZhefubitmap);
                    AbImageUtil.releaseBitmap(cropbitmap);

                    shareTo(mbitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    shareTo(cropImageView.getCroppedImage());
                }


                break;
            case R.id.bottom_title:
                // A second tap within three seconds of the last accepted one is ignored, so the
                // movie picker is not opened twice.
                if (!isFastClick()) {
                    Intent intent1 = new Intent(FilmsActivity.this, MovieActivity.class);
                    startActivityForResult(intent1, REQUEST_MOIVE);
                }
                break;

            case R.id.over_scrImageView:

                // Hiding the bars also hides their slider and sets the width to 0.
                if (mover_scr) {

                    Util.fadeOut(layout_tag_width);
                    FImageView.setTagWidth(0);
                    over_scrImageView.setImageResource(R.drawable.over_scr_none);
                } else {
                    Util.fadeIn(layout_tag_width);
                    // Showing the bars again restores the base width without the slider's
                    // progress.
                    FImageView.setTagWidth(AbViewUtil.px2dip(MyApplication.getInstanceContext(), mTagWidthPx));
                    over_scrImageView.setImageResource(R.drawable.over_scr);
                }
                mover_scr = !mover_scr;
                break;
            case R.id.over_wordImageView:
                // Hides or shows the title and its text-size slider together.
                if (mover_word) {
                    Util.fadeOut(layout_zm_width);
                    Util.fadeOut(bottom_title);
                    over_wordImageView.setImageResource(R.drawable.over_word_none);
                } else {
                    Util.fadeIn(layout_zm_width);
                    Util.fadeIn(bottom_title);
                    over_wordImageView.setImageResource(R.drawable.over_word);
                }
                mover_word = !mover_word;

                break;

            default:
                break;
        }

    }

    /**
     * Returns true when less than 3000 ms have passed since the last accepted click; only accepted
     * clicks update the time. For example, taps at 0, 2000 and 3500 ms give false, true, false.
     * The time is static and the method synchronized, so all instances share one window.
     */
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 3000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * The dialog opens on the UI thread, the save runs on a worker thread, and the dialog closes
     * before the toast reports the result.
     */
    private void shareTo(final Bitmap bitmap) {
        new AsyncTask<Void, Void, File>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                makeDialog();
            }

            @Override
            protected File doInBackground(Void... params) {
                try {
                    // A failed save gives null, which onPostExecute reports.
                    return saveImageToGallery(FilmsActivity.this, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(File result) {
                super.onPostExecute(result);
                makeDialogdismiss();
                // A null result, from a caught exception, picks the failure message.
                MyApplication.makeToast(result != null ? "保存到电影相机图库成功。" : "保存到电影相机图库失败。");

            }
        }.execute();
    }

    /**
     * Writes a quality-100 JPEG into DCIM/电影相机, named by the current millisecond, so two saves in
     * the same millisecond share one file name. A failed write throws, and nothing is added to the
     * gallery.
     */
    public static File saveImageToGallery(Context context, Bitmap bmp) throws IOException {
        // mkdir creates only the last folder, so DCIM must already exist for the write below to
        // succeed.
        File appDir = new File(Storage.DCIM, "电影相机");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        File file = new File(appDir, fileName);
        // A failed write throws to the caller, which logs it.
        FileOutputStream fos = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();

        // Registers the file with MediaStore; a FileNotFoundException here is only logged, and the
        // method still returns the file.
        try {
            MediaStore.Images.Media
                    .insertImage(context.getContentResolver(),
                            file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // 通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + Storage.DCIM + "/" + "电影相机" + "/" + fileName)));
        return file;
    }


    /**
     * Draws the view into a new transparent ARGB bitmap of the given size; Bitmap.createBitmap
     * throws if either size is 0, which sends share to its fallback.
     */
    public static Bitmap convertViewToBitmap(View view, int bitmapWidth, int bitmapHeight) {
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        // 反锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));

        view.draw(canvas);

        return bitmap;
    }

    /**
     * Uses the measured size, so the view must have been measured; an unmeasured view gives 0 and
     * the bitmap creation throws.
     */
    public Bitmap getWMPicView(View v) {
        int w = v.getMeasuredWidth();
        int h = v.getMeasuredHeight();

        return convertViewToBitmap(v, w, h);
    }


    /**
     * 合并两张图片，前景居中绘制在背景之上
     */
    public static Bitmap combineBitmap(Bitmap background, Bitmap foreground) {
        // A null background yields null; the foreground is not checked and must not be null.
        if (background == null) {
            return null;
        }
        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        int fgWidth = foreground.getWidth();
        int fgHeight = foreground.getHeight();
        Bitmap newmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newmap);
        canvas.drawBitmap(background, 0, 0, null);
        // Integer centering: a 1920x1080 background with a 1882x300 foreground draws it at (19,
        // 390). A larger foreground gets negative offsets and is clipped.
        canvas.drawBitmap(foreground, (bgWidth - fgWidth) / 2, (bgHeight - fgHeight) / 2, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return newmap;
    }

    @Override
    public void onSelectionChanged(int index) {
        // Stores the menu index that share reads to choose the output resolution.
        PreferencesUtil.putInt(activity, "entries_camera_settings_film_resolution", index);
    }

    /**
     * Menu visibility changes need no action here.
     */
    @Override
    public void onVisibilityChanged(View overMenuView, boolean visibility) {
    }

}
