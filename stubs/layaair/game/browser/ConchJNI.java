// Stand-in for the LayaAir engine's bridge into the page (the engine is not part of this
// project): there is no page here, so the script is only logged.
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {
    public static final String TAG = "ConchJNI";

    public static void RunJS(String script) {
        Log.i(TAG, script);
    }
}
