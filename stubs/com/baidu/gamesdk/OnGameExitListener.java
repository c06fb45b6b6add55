// Stand-in for the channel's game SDK (not part of this project): the player confirmed the exit.
package com.baidu.gamesdk;

public interface OnGameExitListener {
    void onGameExit();
}
