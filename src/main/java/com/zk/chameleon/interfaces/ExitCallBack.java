/*
 * Tells the game whether the player chose to keep playing or to quit.
 */
package com.zk.chameleon.interfaces;

public interface ExitCallBack {
    void onContinueGame();

    void onExitGame();
}
