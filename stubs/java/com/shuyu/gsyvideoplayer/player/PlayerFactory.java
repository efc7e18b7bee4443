// Stand-in for the GSYVideoPlayer library (not served): chooses the player core the managers
// create; the only core here is the MediaPlayer-backed IjkPlayerManager.
package com.shuyu.gsyvideoplayer.player;

/**
 * Narrower than the library: only IjkPlayerManager subclasses, not any IPlayerManager class.
 */
public class PlayerFactory {

    private static Class<? extends IjkPlayerManager> sPlayManager = IjkPlayerManager.class;

    public static void setPlayManager(Class<? extends IjkPlayerManager> playManager) {
        sPlayManager = playManager;
    }

    public static IjkPlayerManager getPlayManager() {
        try {
            return sPlayManager.newInstance();
        } catch (ReflectiveOperationException e) {
            return new IjkPlayerManager();
        }
    }
}
