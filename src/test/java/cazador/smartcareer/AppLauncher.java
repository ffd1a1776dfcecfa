/*
 * Starts the stub server, launches Splash_Screen under Robolectric, and follows each activity the
 * current one starts, up to ten hops. Each next activity is built from the intent that started it,
 * with the main looper settled before every check. The last activity reached is the one that gets
 * reported. Its visible view tree is printed with ids and texts, and its decor view is drawn into
 * a PNG.
 */
package cazador.smartcareer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import cazador.smartcareer.activities.Splash_Screen;
import stubserver.ReplacementServer;

/**
 * The program's start (not part of the suite): the replacement server on this machine at the port the app's
 * setting names, then the launcher activity under Robolectric. It follows the activities the app starts,
 * prints what the screen shows and writes target/launch.png.
 *   mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // The server is started before any activity, so the first requests the app makes can reach
        // it.
        ReplacementServer server = ReplacementServer.start(8088);
        Activity activity = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        // The chain is capped at ten hops, so activities that keep starting one another still let
        // the run end.
        for (int step = 0; step < 10; step++) {
            settle();
            // getNextStartedActivity consumes the intent, so each start is seen only once. A null
            // result means the current activity started nothing and is the one to report.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            // The started intent is passed to the new controller so the activity gets its extras.
            // setup() then takes the activity through create, start, resume and becoming visible.
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        settle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + " ==");
        dump(root, "");
        // createBitmap throws if the decor view has not been laid out and its width or height is
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/launch.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
        server.stop();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // Each pass moves the paused main looper's clock forward by 50 ms, then sleeps for
            // real so background work can post back to it. The 100 passes add up to 5 simulated
            // seconds.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(30);
        }
    }

    private static void dump(View v, String indent) {
        // A view that is hidden or gone is skipped along with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                // Ids made at run time may have no entry name. The lookup then throws, and the
                // view is printed without an id.
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
            }
        }
        // Only TextView and its subclasses print their text, in quotes.
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
