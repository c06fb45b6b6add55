/*
 * Drives the app's start-up the way a device would, under Robolectric, and prints what each screen
 * shows rather than asserting anything. A local SdkServer is started first and stopped last, so it
 * is listening for the whole run. The splash is created and resumed, its view tree is printed, and
 * the main looper's clock is advanced. The activity the splash asked to open is then built from
 * that intent. After ShBSDK reports a login, the example prints the init and login results, the
 * new screen's views and the messages handed to the web side.
 */
package demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvavia.rhsdk.ShBSDK;
import com.talvavia.rhsdk.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import sdkserver.SdkServer;

/**
 * Starts the app as its host would: the SDK server stand-in, the launcher's SplashActivity, the
 * activity the splash opens, then init and login. Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        SdkServer server = SdkServer.start(AppTestSupport.APP_ID, AppTestSupport.APP_KEY);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class)
                .create().start().resume();
        print(splash.get());
        // the fade plays once the splash is drawn
        splash.visible();
        // idleFor runs the tasks queued or posted with a delay on the main looper across two
        // seconds of simulated time, without real waiting; anything the splash schedules later
        // than that has not run yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Robolectric records the intent passed to startActivity but does not launch it, so the
        // next activity is built by hand below; if the splash started nothing this is null and the
        // next line throws.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        // The class is loaded by name from the intent's component, and the intent itself is passed
        // so the new activity sees the same extras; setup() takes it through create, start, resume
        // and visible.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Blocks through the shared helper until the SDK singleton reports a login, since login
        // completes asynchronously after the activity is set up.
        AppTestSupport.runUntil(() -> ShBSDK.getInstance().isLogin());
        System.out.println("init: " + ShBSDK.getInstance().getInitResult());
        System.out.println("login: " + ShBSDK.getInstance().getLoginInfo());
        print(main);
        System.out.println("handed to the web side: " + AppTestSupport.webMessages());
        server.stop();
    }

    /**
     * Prints a header line, tagged " (finishing)" once finish() was called, then the tree below
     * android.R.id.content, leaving the window decoration out.
     */
    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
    }

    /**
     * Depth-first walk printing one line per view, indented two more spaces per level, for example
     * `  TextView #title "Hello"`.
     */
    private static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Both INVISIBLE and GONE count as hidden; children of a hidden group are still printed,
        // each with its own flag.
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
