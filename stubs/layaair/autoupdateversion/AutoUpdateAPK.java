// Stand-in for the LayaAir engine's APK updater (the engine is not part of this project): there
// is never a newer APK, so it answers at once that the game may start.
package layaair.autoupdateversion;

import android.content.Context;
import android.webkit.ValueCallback;

public class AutoUpdateAPK {
    /** no update is needed; the same value MainActivity's AR_CHECK_UPDATE stands for */
    public static final int NO_UPDATE = 1;

    public AutoUpdateAPK(Context context, ValueCallback<Integer> callback) {
        callback.onReceiveValue(NO_UPDATE);
    }
}
