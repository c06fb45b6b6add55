// Stand-in for the LayaAir game engine's host interface (the engine is not part of this project).
package layaair.game.IMarket;

import android.app.Activity;

public interface IPluginRuntimeProxy {
    /** the activity the engine's view lives in */
    Activity getActivity();
}
