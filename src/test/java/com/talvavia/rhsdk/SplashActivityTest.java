/*
 * Drives the splash screen under Robolectric. Building the activity shows a full-screen drawable
 * that fades in over two seconds. Only after the view is drawn and the main looper has idled
 * through that fade does the splash start the main activity and finish. The second test rewrites
 * the package meta-data before launch so that the configured main activity class doesn't exist,
 * then expects the splash to stay open and toast that name.
 */
package com.talvavia.rhsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qqy.xbdhd.baidu.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import demo.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * setup() runs create through visible, so the fade is already playing; idling the looper for 2
     * s, the animation's length, lets its end run before the caller checks.
     */
    private SplashActivity launchAndFade() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    @Test
    public void showsPortraitArtFadesInThenOpensMainActivity() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class)
                .create().start().resume();
        SplashActivity splash = controller.get();
        // The art sits one level down: the content frame's first child is a container whose first
        // child carries the splash drawable as its background.
        View image = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        image = ((ViewGroup) image).getChildAt(0);
        assertEquals(R.drawable.shunbsdk_splash_1, shadowOf(image.getBackground()).getCreatedFromResId());
        assertEquals(2000, image.getAnimation().getDuration());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // the fade plays once the view is drawn
        controller.visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void badMainActivityNameLeavesTheSplashOpenWithAToast() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The meta-data is edited before the activity is built so that the launch sees the bad
        // class name.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg)
                .applicationInfo.metaData.putString("TALVAVIA_SDK_MAINACTIVITY", "demo.NoSuchActivity");

        SplashActivity splash = launchAndFade();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("demo.NoSuchActivity"));
    }
}
