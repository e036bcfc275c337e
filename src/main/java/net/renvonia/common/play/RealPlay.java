package net.renvonia.common.play;

/**
 * LivePlayer as the other version names it.
 */
public class RealPlay extends LivePlayer {
    /**
     * Stop play, recording and sound.
     */
    public void StopAV() {
        stopPlay();
    }
}
