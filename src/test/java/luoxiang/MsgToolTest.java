/*
 * Exercises MsgTool's static bridge between native code and the page, counting what reaches the
 * page through AppTestSupport.webMessages(). The first test shows that user info is sent only once
 * both it and the game start are present, whichever arrives first. It also shows that nothing is
 * sent after destroy().
 */
package luoxiang;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import demo.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class MsgToolTest {

    @Test
    public void userInfoReachesThePageOnceBothItAndTheGameStartAreThere() {
        // Called first so the counts below start from the state destroy() leaves.
        MsgTool.destroy();
        MsgTool.setUserInfo("{\"type\":\"user_info\"}");
        assertEquals(0, AppTestSupport.webMessages().size());
        MsgTool.setGameStart();
        assertEquals(1, AppTestSupport.webMessages().size());

        // After resetting user info, a game start alone sends nothing (count stays 1); the second
        // message goes out only once user info arrives again.
        MsgTool.resetUserInfo();
        MsgTool.setGameStart();
        assertEquals(1, AppTestSupport.webMessages().size());
        MsgTool.setUserInfo("{\"type\":\"user_info\"}");
        assertEquals(2, AppTestSupport.webMessages().size());

        // After destroy(), user info alone no longer sends, so the count stays at 2.
        MsgTool.destroy();
        MsgTool.setUserInfo("{\"type\":\"user_info\"}");
        assertEquals(2, AppTestSupport.webMessages().size());
    }

    @Test
    public void messagesFromThePageReachTheListenerUntilDestroy() {
        List<String> received = new ArrayList<>();
        MsgTool.setWebMsgListener(received::add);
        MsgTool.msgToNative("{\"type\":\"game_start\"}");
        // destroy() also detaches the listener, so the later "pay" message is not received and
        // only one entry remains.
        MsgTool.destroy();
        MsgTool.msgToNative("{\"type\":\"pay\"}");
        assertEquals(1, received.size());
    }

    @Test
    public void md5IsLowerCaseHex() {
        // These are the standard MD5 digests of "" and "abc", written as 32 lower-case hex digits.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MsgTool.md5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MsgTool.md5("abc"));
    }
}
