package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

import java.io.FileOutputStream;

/**
 * Starts one of the app's activities in Robolectric (the app's host here), saves a picture of its
 * first screen as target/ACTIVITY.png and prints the texts on that screen.
 *
 * Arguments: the activity's class name, then name=value string extras; --camera gives the host a
 * back camera (ShadowCamera) for the camera screens.
 */
public class Launch {

    public static void main(String[] args) {
        // The host loads its own copy of this class, so the arguments go through a property.
        System.setProperty("launch.args", String.join("\n", args));
        Result result = new JUnitCore().run(Request.method(Host.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host {

        @Test
        public void run() throws Exception {
            String[] args = System.getProperty("launch.args").split("\n");
            Class<? extends Activity> type = Class.forName(args[0]).asSubclass(Activity.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
            for (int i = 1; i < args.length; i++) {
                if (args[i].equals("--camera")) {
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
                    ShadowCamera.addCameraInfo(0, info);
                } else {
                    String[] pair = args[i].split("=", 2);
                    intent.putExtra(pair[0], pair[1]);
                }
            }
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Lets the screen's background work and its answers arrive.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            shadowOf(Looper.getMainLooper()).idle();

            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            String file = "target/" + type.getSimpleName() + ".png";
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(type.getName() + (activity.isFinishing() ? " (finished)" : "") + ", screen saved as " + file);
            printTexts(root);
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }

        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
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
