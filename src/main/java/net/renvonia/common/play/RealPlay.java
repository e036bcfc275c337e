package net.renvonia.common.play;

/**
 * LivePlayer under the name the net.renvonia.cmsv6 screens use.
 */
public class RealPlay extends LivePlayer {
    /**
     * Stop play, recording and sound.
     */
    public void StopAV() {
        stopPlay();
    }
}
