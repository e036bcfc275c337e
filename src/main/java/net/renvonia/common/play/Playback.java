/*
 * Exposes PlaybackPlayer's session under the screens' method names and adds pause, seek, snapshot
 * and sound control that call NetClient directly with the open handle. The setters fill the view,
 * listener, device and LAN address that play reads, so they must be called before StartVod.
 */
package net.renvonia.common.play;

import android.content.Context;

import com.renvonia.gviewer.NetClient;

/**
 * PlaybackPlayer and its members under the names the net.renvonia.cmsv6 screens use.
 */
public class Playback extends PlaybackPlayer {
    public Playback(Context context) {
        super(context);
    }

    /**
     * Registers this player as the view's listener so its frame and touch callbacks arrive here;
     * passing null clears the field but leaves the old view's listener set.
     */
    public void setVideoView(VideoView view) {
        videoView = view;
        if (view != null) {
            view.setVideoListener(this);
        }
    }

    public void setPlayerListener(PlaybackListener playbackListener) {
        listener = playbackListener;
    }

    public void setPlayerDevIdno(String idno) {
        devIdno = idno;
    }

    public void setLanInfo(String ip, Integer port) {
        lanIp = ip;
        lanPort = port;
    }

    public void StartVod(byte[] fileInfo, int fileLen, int chn) {
        play(fileInfo, fileLen, chn);
    }

    public void StopVod() {
        stop();
    }

    public boolean isViewing() {
        return isPlaying();
    }

    /**
     * Pause (true) or resume (false).
     */
    public void pause(boolean pause) {
        NetClient.PBPause(handle, pause ? 1 : 0);
    }

    /**
     * Seek.
     *
     * @param seconds position from the file's start.
     */
    public void setPlayTime(int seconds) {
        // Seconds become milliseconds, e.g. 90 s is sent as 90000.
        NetClient.PBSetPlayTime(handle, seconds * 1000);
    }

    /**
     * Save the current picture to path.
     */
    public boolean savePngFile(String path) {
        return NetClient.PBCaptureBMP(handle, path) == 0;
    }

    public boolean isSounding() {
        return handle != 0 && audioPlayer != null;
    }

    /**
     * Sound on, once the session knows its sound format.
     */
    public void playSound() {
        int[] format = new int[4];
        // Sound starts only with an open session, no player yet and a successful format query; the
        // four values go to setFormat in the query's order, and the player pulls PCM through this
        // object's readAudioData.
        if (handle != 0 && audioPlayer == null && NetClient.PBGetWavFormat(handle, format) == 0) {
            audioPlayer = new AudioPlayer();
            audioPlayer.setFormat(format[0], format[1], format[2], format[3]);
            audioPlayer.start(this);
        }
    }

    public void stopSound() {
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }
    }
}
