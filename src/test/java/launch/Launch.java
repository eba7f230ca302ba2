/*
 * Command-line tool that opens one activity inside Robolectric, saves a PNG of its first screen,
 * and prints the visible texts and the latest toast. main runs the single test Host.run through
 * JUnitCore and passes the arguments in a system property. Host.run builds the intent from those
 * arguments and sets up any camera, picture or server the arguments ask for before creating the
 * activity. It then lets background work settle, draws the decor view to a bitmap and walks the
 * view tree to print texts.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import com.mirelia.camera.Storage;
import com.mirelia.camera.http.ApiSet;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * Starts one of the app's activities in Robolectric (the app's host here), saves a picture of its
 * first screen as target/ACTIVITY.png and prints the texts on that screen.
 *
 * Arguments: the activity's class name, then name=value string extras; --camera gives the host a
 * back camera (ShadowCamera) for the camera screens; --picture makes a picture (a JPEG of a sky,
 * a sun and a field) where the camera keeps the one titled by the mNamedImages extra; --server
 * starts the stand-in server (stubs/standin) inside the host and points ApiSet at it.
 */
public class Launch {

    public static void main(String[] args) {
        // The host loads its own copy of this class, so the arguments go through a property.
        System.setProperty("launch.args", String.join("\n", args));
        // The arguments are joined with newlines and split again in Host.run, so a single argument
        // must not contain a newline.
        Result result = new JUnitCore().run(Request.method(Host.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Failures are printed with their traces, and the exit code is 0 only when the run
        // succeeded. System.exit also ends the server thread started by --server, which is never
        // stopped otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host {

        @Test
        public void run() throws Exception {
            String[] args = System.getProperty("launch.args").split("\n");
            // The first argument must name an Activity subclass; any other class fails asSubclass
            // with a ClassCastException.
            Class<? extends Activity> type = Class.forName(args[0]).asSubclass(Activity.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
            boolean picture = false;
            for (int i = 1; i < args.length; i++) {
                if (args[i].equals("--server")) {
                    // Port 0 takes any free port, and ApiSet.address is pointed at it before the
                    // activity exists, so its first requests already go there.
                    ApiSet.address = "http://127.0.0.1:" + StandInServer.start(0).getAddress().getPort() + "/";
                } else if (args[i].equals("--picture")) {
                    picture = true;
                } else if (args[i].equals("--camera")) {
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
                    // The registered camera has id 0, so screens that open the default camera find
                    // a back-facing one.
                    ShadowCamera.addCameraInfo(0, info);
                } else {
                    // Splitting at the first "=" only lets a value itself contain "=". An extra
                    // with no "=" leaves pair with one element, and pair[1] throws.
                    String[] pair = args[i].split("=", 2);
                    intent.putExtra(pair[0], pair[1]);
                }
            }
            if (picture) {
                // The picture is written before the activity is built, so the screen can find it
                // as soon as it starts. The path comes from Storage.generateFilepath given the
                // mNamedImages extra.
                makePicture(Storage.generateFilepath(intent.getStringExtra("mNamedImages")));
            }
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Lets the screen's background work and its answers arrive.
            for (int i = 0; i < 30; i++) {
                // Thirty rounds of idle plus a 100 ms sleep give about 3 s in all. The last idle
                // shows whatever arrived during the final sleep.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            shadowOf(Looper.getMainLooper()).idle();

            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, and the PNG goes under target/
            // relative to the working directory, named after the activity's simple class name.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            String file = "target/" + type.getSimpleName() + ".png";
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // "(finished)" marks a screen that closed itself during start-up, for example by
            // returning a result.
            System.out.println(type.getName() + (activity.isFinishing() ? " (finished)" : "") + ", screen saved as " + file);
            printTexts(root);
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }

        private static void makePicture(String path) throws Exception {
            // 1600x1200: a vertical gradient fills the top 800 rows, a circle of radius 140 sits
            // at (1100, 560), and the bottom 400 rows are filled with one colour.
            Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new LinearGradient(0, 0, 0, 800, 0xFF2B6CB0, 0xFFF6AD55, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, 1600, 800, paint);
            paint.setShader(null);
            paint.setColor(0xFFFFE066);
            canvas.drawCircle(1100, 560, 140, paint);
            paint.setColor(0xFF2F855A);
            canvas.drawRect(0, 800, 1600, 1200, paint);
            // The parent directories are created first, so the write below does not fail on a
            // fresh storage tree.
            new File(path).getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }

        private static void printTexts(View view) {
            // The walk is depth-first in child order. A view that is not VISIBLE is skipped
            // together with all its children.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // EditTexts and Buttons are TextViews as well, so their non-empty text is printed too.
            // Empty texts are left out.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("text: " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i));
                }
            }
        }
    }
}
