/*
 * Checks AbImageUtil's scaling and cutting on real pixels. Native graphics mode makes JPEG
 * encoding, decoding and getPixel work as on a device. The jpeg helper writes a blank bitmap of a
 * given size into the cache directory, so scaleImg(File, ...) has a real file to decode.
 */
package com.peldevo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AbImageUtilTest {

    private static File jpeg(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), width + "x" + height + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void aFileIsScaledToFitTheBoxKeepingItsShape() throws Exception {
        // The box is 320x470 and the smaller ratio wins. For 4000x3000, 320/4000 = 0.08 beats
        // 470/3000 ≈ 0.157, giving 320x240. For 300x900, 470/900 ≈ 0.522 gives 156.7 wide,
        // expected rounded to 157.
        Bitmap wide = AbImageUtil.scaleImg(jpeg(4000, 3000), 320, 470);
        assertEquals(320, wide.getWidth());
        assertEquals(240, wide.getHeight());
        Bitmap tall = AbImageUtil.scaleImg(jpeg(300, 900), 320, 470);
        assertEquals(157, tall.getWidth());
        assertEquals(470, tall.getHeight());
        // 160x90 takes ratio 2 (320/160 beats 470/90), so small pictures are enlarged to fill the
        // box, not left as they are.
        Bitmap small = AbImageUtil.scaleImg(jpeg(160, 90), 320, 470);
        assertEquals(320, small.getWidth());
        assertEquals(180, small.getHeight());
        // A file that does not exist gives null rather than an exception.
        assertNull(AbImageUtil.scaleImg(new File("/no/such/picture.jpg"), 320, 470));
    }

    @Test
    public void cutGivesExactlyTheSizeFromTheCentreAndScaleMultiplies() {
        Bitmap source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        // 2:1 cut to 16:9 drops 22 columns at each side: the blue 20 at each edge go.
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 20; x++) {
                source.setPixel(x, y, Color.BLUE);
                source.setPixel(399 - x, y, Color.BLUE);
            }
        }
        // The cut must also be scaled up to exactly 1920x1080. Red at both ends of the middle row
        // shows the blue edge strips were cut away from the sides, not squeezed in.
        Bitmap cut = AbImageUtil.cutImg(source, 1920, 1080);
        assertEquals(1920, cut.getWidth());
        assertEquals(1080, cut.getHeight());
        assertTrue(Color.red(cut.getPixel(0, 540)) > 200);
        assertTrue(Color.red(cut.getPixel(1919, 540)) > 200);

        // The float overload multiplies both sides: 400x200 at 0.5 gives 200x100.
        Bitmap half = AbImageUtil.scaleImg(source, 0.5f);
        assertEquals(200, half.getWidth());
        assertEquals(100, half.getHeight());
    }
}
