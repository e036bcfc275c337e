/*
 * Plays one live channel of a remote device through a native session handle held in playHandle,
 * drawing frames into a bound VideoView and optionally playing its audio, recording it or saving
 * snapshots. Callers set the device, channel and optional server, bind a view, then call
 * startPlay; each refreshFrame call polls the session for status, the next image and the bitrate,
 * and stopPlay closes everything. sessionLock guards the handle against concurrent close, while
 * audioLock guards the sound flags. AudioOutput pulls PCM back through readAudioData, and touch
 * and button callbacks from the view become PTZ commands when ptzEnabled is set.
 */
package net.renvonia.common.play;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.renvonia.gviewer.NetClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import x1.BasePlayer;
import x1.FrameRenderer;
import z1.MediaStoreUtil;

/**
 * Live player.
 */
public class LivePlayer extends BasePlayer implements VideoView.VideoListener,
        AudioOutput.AudioDataSource {
    /**
     * Supplies audio data for playback.
     */
    @Override
    public int readAudioData(byte[] audioBuffer, int audioSize) {
        // Holding sessionLock means stopPlay cannot close the handle while the native read fills
        // audioBuffer; the native return value goes straight back to AudioOutput.
        synchronized (sessionLock) {
            return NetClient.GetWavData(playHandle, audioBuffer, audioSize);
        }
    }

    /**
     * Player event listener.
     */
    public interface PlayListener {
        /**
         * Called when video view is opened.
         *
         * @param videoView video view.
         * @param index     view index.
         */
        void onViewOpened(VideoView videoView, int index);

        /**
         * Called when view is touched down.
         *
         * @param videoView video view.
         * @param index     view index.
         */
        void onTouchDown(VideoView videoView, int index);

        /**
         * Called when view is touch move.
         *
         * @param videoView video view.
         * @param index     view index.
         */
        void onTouchMove(VideoView videoView, int index);

        /**
         * Called when view is touch up.
         *
         * @param videoView video view.
         * @param index     view index.
         */
        void onTouchUp(VideoView videoView, int index);
    }

    // run status
    public boolean paused = false;
    /**
     * Cleared by startPlay and set by refreshFrame after the first image is decoded.
     */
    public boolean firstFrame = false;
    // play handle
    public Object sessionLock = new Object();
    /**
     * Zero means no open session; it is nonzero only between a successful startPlay and stopPlay.
     */
    public long playHandle = 0;
    // rate
    public int rateKbps = 0;
    // stream type
    public int streamType = 1;
    /**
     * Set by startRecord and cleared by stopRecord or stopPlay.
     */
    public boolean recording = false;
    // channel
    public int channel = 0;
    // label
    public String label = "";
    // last frame time
    public long lastFrameTime = 0;

    /**
     * When serverAddress is non-null, startPlay hands both fields to SetRealAddress before
     * starting the stream.
     */
    public String serverAddress;
    public Integer serverPort;
    public boolean ptzEnabled;
    public String deviceId;

    /**
     * Must be set before drawOverlay, which reads display metrics from it, and before capture,
     * which registers snapshots with it.
     */
    public Context context = null;

    public VideoView videoView = null;
    /**
     * Owns the frame buffer that GetRPlayImage fills and draws it in drawOverlay.
     */
    public FrameRenderer renderer = new FrameRenderer();

    public Object audioLock = new Object();
    public AudioOutput audioOutput = new AudioOutput();
    /**
     * soundRequested records that sound is wanted; audioStarted records whether audioOutput has
     * been started since the request, so refreshFrame can retry.
     */
    public boolean soundRequested = false;
    public boolean audioStarted = false;

    public PlayListener listener = null;

    public String recordName;

    /**
     * When false, refreshFrame does nothing.
     */
    public boolean active = true;

    public byte[] pathBuffer = new byte[1024];

    public String recordFile = null;

    /**
     * Folder of the snapshots.
     */
    public static String SNAPSHOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/gStorage/snapshot";

    /**
     * Direct (LAN) media server of the channel; used by the next startPlay.
     */
    public void setRecordServer(String ip, Integer port) {
        serverAddress = ip;
        serverPort = port;
    }

    /**
     * Vehicle name (names recordings and snapshots), device, channel and overlay label.
     */
    public void setDeviceChannel(String name, String devIdno, int chn, String label) {
        recordName = name;
        deviceId = devIdno;
        channel = chn;
        this.label = label;
    }

    /**
     * @return true while recording.
     */
    public boolean isRecording() {
        return recording;
    }

    /**
     * Set video view.
     *
     * @param view video view.
     */
    public void setVideoView(VideoView view) {
        videoView = view;
        if (videoView != null) {
            videoView.setVideoListener(this);
        }
        // Runs even when view is null, so the renderer always follows the current view.
        renderer.bind(videoView);
    }

    /**
     * Listen video view events.
     */
    @Override
    public void onViewOpened(VideoView view, int index) {
        if (listener != null) {
            listener.onViewOpened(view, index);
        }
    }

    @Override
    public void onTouchDown(VideoView view, int index) {
        // Touch down sends PTZ command 0 and touch up sends command 1, so a press and release
        // reach the device as a pair; the listener is notified after the command.
        if (ptzEnabled)
            ptzControl(0, 0);
        if (listener != null) {
            listener.onTouchDown(view, index);
        }
    }

    @Override
    public void onTouchMove(VideoView view, int index) {
        if (listener != null) {
            listener.onTouchMove(view, index);
        }
    }

    @Override
    public void onTouchUp(VideoView view, int index) {
        if (ptzEnabled)
            ptzControl(1, 0);
        if (listener != null) {
            listener.onTouchUp(view, index);
        }
    }

    @Override
    public void onLeftPressed(VideoView view, int index) {
        // The left, right and zoom buttons send commands 2, 3 and 19 and are not forwarded to the
        // listener.
        if (ptzEnabled)
            ptzControl(2, 0);
    }

    @Override
    public void onRightPressed(VideoView view, int index) {
        if (ptzEnabled)
            ptzControl(3, 0);
    }

    @Override
    public void onZoomPressed(VideoView view, int index) {
        if (ptzEnabled)
            ptzControl(19, 0);
    }

    @Override
    public void drawOverlay(Canvas canvas, int canvasWidth, int canvasHeight, Paint paint) {
        if (renderer != null) {
            renderer.draw(canvas, canvasWidth, canvasHeight, paint);
        }

        // With an empty label, the text is the one-based view index, so index 0 shows "1".
        String info;
        if (!label.isEmpty()) {
            info = label + "  ";
        } else {
            info = String.format("%d", videoView.getIndex() + 1);
        }

        // For example, label "Cam" at 120 gives "Cam  120KB/S".
        if (isPlaying()) {
            info += Integer.toString(rateKbps) + "KB/S";
        }

        if (!info.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(76, 83, 102));
            paint.setTextAlign( Paint.Align.LEFT);

            int textSize = 16;
            int textX = 24;
            int textY = 60;
            DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            // Picks text size and position by screen width; a 720-pixel-wide screen gets size 24
            // at (20, 40).
            if (width <= 400) { //HVGA
                textSize = 16;
                textX = 16;
                textY = 60;
            } else if (width <= 740) { //WVGA高分屏
                textSize = 24;
                textX = 20;
                textY = 40;
            } else {
                textSize = 24;
                textX = 24;
                textY = 30;
            }
            paint.setTextSize(textSize);
            canvas.drawText(info, textX, textY, paint);
        }
    }

    @Override
    public void refreshFrame() {
        if (active) {
            synchronized (sessionLock) {
                if (playHandle != 0) {
                    boolean update = false;
                    // status
                    if (NetClient.GetRPlayStatus(playHandle) == 0) {
                        if (paused != false) {
                            renderer.reset();
                            paused = false;
                            update = true;
                        }
                    } else {
                        if (paused != true) {
                            renderer.reset();
                            paused = true;
                            update = true;
                        }
                    }

                    if (!paused) {
                        // On failure the native call reports the frame dimensions in size, which
                        // are passed to renderer.setFrameSize so the next poll offers a buffer of
                        // that size.
                        int[] size = new int[]{0, 0};

                        if (NetClient.GetRPlayImage(playHandle, renderer.getFrameSize(), renderer.getFrameBuffer(), size, 3) == 0) {
                            renderer.setReady(true);
                            renderer.reset();

                            if (!firstFrame) {
                                firstFrame = true;
                            }
                            update = true;
                        } else {
                            if (size[0] > 0 && size[1] > 0) {
                                renderer.setFrameSize(size[0], size[1]);
                            }
                        }
                    }

                    // rate
                    int rate = NetClient.GetRPlayRate(playHandle);
                    // Rates above 1000 are shown as 0; 1500 becomes 0, while 800 stays.
                    if (rate > 1000) {
                        rate = 0;
                    }
                    rateKbps = rate;

                    // tips
                    if (update) {
                        lastFrameTime = System.currentTimeMillis();
                    } else {
                        // After more than 1000 ms without a state change or a new frame, the
                        // renderer is reset and the timer restarted, so while stalled a reset
                        // happens at most about once a second.
                        if (System.currentTimeMillis() - lastFrameTime > 1000) {
                            renderer.reset();
                            lastFrameTime = System.currentTimeMillis();
                        }
                    }
                }
            }
            synchronized (audioLock) {
                // Retries startAudio on each refresh until the wav format is available after
                // startSound asked for sound.
                if (soundRequested && !audioStarted && startAudio()) {
                    audioStarted = true;
                    audioOutput.start(this);
                }
            }
        }
    }

    /**
     * Start real play.
     *
     * @param hardware use hardware.
     * @return success.
     */
    public boolean startPlay(boolean hardware) {
        // stop current
        stopPlay();

        // stopPlay may have released the renderer, so it is bound to the view again before a new
        // session opens.
        renderer.bind(videoView);

        // start
        boolean success = false;
        synchronized (sessionLock) {
            // streamType 1 passes 1 as the third argument and any other value passes 0.
            if (streamType == 1) {
                playHandle = NetClient.OpenRealPlay(deviceId, channel, 1, 0);
            } else {
                playHandle = NetClient.OpenRealPlay(deviceId, channel, 0, 0);
            }
            if (playHandle == 0) {
                // Returning here leaves onPlayStarted uncalled and playHandle at 0.
                return false;
            }

            if (playHandle != 0) {
                NetClient.SetVideoProcol(playHandle, 0);
            }

            if (serverAddress != null) {
                NetClient.SetRealAddress(playHandle, serverAddress, serverPort);
            }

            NetClient.StartRealPlay(playHandle);

            if (hardware) {
                // Hardware mode is applied after StartRealPlay.
                NetClient.SetStreamMode(playHandle, 2);
            }

            if (playHandle != 0) {
                // Starting with paused true makes the first status 0 seen by refreshFrame count as
                // a change, which triggers a reset and a redraw.
                paused = true;
                firstFrame = false;
                renderer.reset();

                success = true;
            }
        }
        if (success) {
            // opened.
            onPlayStarted();

            return true;
        }
        return false;
    }

    /**
     * Stop real play and recording.
     *
     * @return success.
     */
    public boolean stopPlay() {
        boolean close = false;

        synchronized (sessionLock) {
            // stopRecord re-enters sessionLock on the same thread and needs playHandle still
            // nonzero, so it must run before the handle is cleared.
            if (playHandle != 0) {
                // stop first
                stopRecord();

                // close play.
                NetClient.StopRealPlay(playHandle);
                NetClient.CloseRealPlay(playHandle);

                playHandle = 0;
                paused = false;
                rateKbps = 0;
                recording = false;
                close = true;

                // The frame buffer is released together with the session.
                renderer.release();
                renderer.reset();

                // close sound.
                stopSound();

                // close status
                resetState();
            }
        }

        return close;
    }

    /**
     * 获取视频状态
     */
    public boolean isPlaying() {
        synchronized (sessionLock) {
            return playHandle != 0;
        }
    }

    /**
     * Start sound.
     */
    public void startSound() {
        // Without an open session this does nothing, and soundRequested stays unchanged.
        if (playHandle != 0) {
            NetClient.RPlayPlaySound(playHandle, 1);

            // audio output
            synchronized (audioLock) {
                // soundRequested is set even when startAudio fails, so refreshFrame keeps
                // retrying; audioStarted is cleared first so the retry is not skipped.
                soundRequested = true;
                audioStarted = false;
                if (startAudio()) {

                    audioStarted = true;

                    // play audio.
                    audioOutput.start(this);
                }
            }
        }
    }

    /**
     * Stop sound.
     */
    public void stopSound() {
        synchronized (audioLock) {
            // audio
            audioOutput.stop();
            // audioStarted is left as is here; startSound clears it on the next request.
            soundRequested = false;
        }
    }

    /**
     * Start audio play.
     *
     * @return success.
     */
    public boolean startAudio() {
        int[] format = new int[4];
        if (NetClient.GetWavFormat(playHandle, format) == 0) {
            // The four format values are passed in the order the native call fills them; on a
            // nonzero return nothing is configured.
            audioOutput.configure(format[0], format[1], format[2], format[3]);
            return true;
        }
        return false;
    }

    /**
     * Ptz control.
     *
     * @param op    ptz command.
     * @param param command parameter.
     */
    public void ptzControl(int op, int param) {
        synchronized (sessionLock) {
            // Sends op and param with a fixed 128 as the third argument, under sessionLock so the
            // handle cannot close mid-call.
            NetClient.RPlayPtzCtrl(playHandle, op, 128, param);
        }
    }

    /**
     * Take snapshot.
     *
     * @return success.
     */
    public boolean capture() {
        boolean success = false;

        File path = new File(SNAPSHOT_PATH);
        if (!path.exists()) {
            path.mkdirs();
        }
        // path.
        String filePath = new File(SNAPSHOT_PATH).getPath();

        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss"); //日期格式化
        String times = formatter.format(currentTime); //取currentTime

        // The name joins recordName, label and a second-resolution timestamp, for example
        // SNAPSHOT_PATH/Bus1 - CH1 - yyyyMMddHHmmss.jpg.
        String fileName = filePath + "/" + recordName + " - " + label + " - " + times + ".jpg";// 设置jpg文件名
        if (NetClient.CaptureBMP(playHandle, fileName) == 0) {
            // Only a zero return from CaptureBMP registers the file with MediaStoreUtil, using the
            // capture time in milliseconds.
            MediaStoreUtil.addImage(context, fileName, currentTime.getTime());
            success = true;
        }

        return success;
    }

    /**
     * Start record.
     *
     * @return true if recording.
     * <p>
     * 开始录像
     */
    public boolean startRecord() {
        synchronized (sessionLock) {
            // Starts only on an open session that is not already recording; the return is the
            // resulting state, so a second call also returns true.
            if (playHandle != 0 && !recording) {
                NetClient.RPlayStartRecord(playHandle, "", recordName);
                recording = true;
            }
        }
        return recording;
    }

    /**
     * Stop record, video will saved.
     *
     * @return true if stopped.
     * <p>
     * 停止录像
     */
    public boolean stopRecord() {
        boolean stopped = false;

        synchronized (sessionLock) {
            // Returns true only when a running recording was stopped here; otherwise it returns
            // false and has no effect.
            if (playHandle != 0 && recording) {
                NetClient.RPlayStopRecord(playHandle);
                recording = false;
                stopped = true;
            }
        }

        return stopped;
    }
}
