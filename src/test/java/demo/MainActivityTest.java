package demo;

import static demo.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.qqy.xbdhd.baidu.R;
import com.talvavia.rhsdk.ShBSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private SdkServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.freshSdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initAndLoginShowPanels() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(runUntil(() -> ShBSDK.getInstance().isLogin()));
        runUntil(() -> false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_progressbar).getVisibility());
        System.out.println(ShBSDK.getInstance().getLoginInfo());
    }
}
