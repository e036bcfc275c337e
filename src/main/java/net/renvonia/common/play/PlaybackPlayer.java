package net.renvonia.common.play;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.renvonia.gviewer.NetClient;

import x1.FrameRenderer;

/**
 * Player of a recording found on the device/server: drives its VideoView like the live player
 * and reports start, progress and end to its listener.
 */
public class PlaybackPlayer implements VideoView.VideoListener, AudioOutput.AudioDataSource {
    /**
     * Playback events, on the UI thread. All are optional.
     */
    public interface PlaybackListener {
        /** Tap on the video. */
        default void onClick(VideoView view, int index) {
        }

        /** Double tap on the video. */
        default void onDbClick(VideoView view, int index) {
        }

        /** First picture shown. */
        default void onBeginPlay() {
        }

        /**
         * Position changed.
         *
         * @param max      length of the file in seconds.
         * @param currTime position in seconds from the file's start.
         */
        default void onUpdatePlay(int max, int currTime) {
        }

        /** The file has been played to its end. */
        default void onEndPlay() {
        }
    }

    public Context context;
    public VideoView videoView = null;
    public PlaybackListener listener = null;
    public FrameRenderer renderer = new FrameRenderer();

    // guards handle and the native calls made with it
    public Object sessionLock = new Object();
    // playback session, 0 when none is open
    public long handle = 0;
    // sound, null while off
    public AudioPlayer audioPlayer = null;

    public String devIdno;
    public String lanIp;
    public Integer lanPort;

    public boolean paused = false;
    public boolean firstFrame = false;
    public boolean ended = false;
    // last position reported, seconds
    public int playTime = -1;
    public int rateKbps = 0;

    public PlaybackPlayer(Context context) {
        this.context = context;
    }

    @Override
    public int readAudioData(byte[] audioBuffer, int audioSize) {
        synchronized (sessionLock) {
            return NetClient.PBGetWavData(handle, audioBuffer, audioSize);
        }
    }

    /**
     * Play a recording.
     *
     * @param fileInfo raw search record of the file.
     * @param fileLen  its length.
     * @param chn      channel to show.
     */
    public void play(byte[] fileInfo, int fileLen, int chn) {
        stop();

        renderer.bind(videoView);
        synchronized (sessionLock) {
            handle = NetClient.PBOpenPlayBack(devIdno, fileInfo, fileLen, chn);
            if (handle == 0) {
                return;
            }
            if (lanIp != null && !lanIp.isEmpty() && lanPort != null) {
                NetClient.PBSetRealAddress(handle, lanIp, lanPort);
            }
            NetClient.PBStartPlayBack(handle);

            paused = true;
            firstFrame = false;
            ended = false;
            playTime = -1;
            renderer.reset();
        }
    }

    /**
     * Stop playing and close the session and its sound.
     */
    public void stop() {
        synchronized (sessionLock) {
            if (handle != 0) {
                NetClient.PBStopPlayBack(handle);
                NetClient.PBClosePlayBack(handle);
                handle = 0;
                paused = false;
                rateKbps = 0;

                renderer.release();
                renderer.reset();
            }
            // does not wait for the sound thread, which needs sessionLock
            if (audioPlayer != null) {
                audioPlayer.stop();
                audioPlayer = null;
            }
        }
    }

    public boolean isPlaying() {
        synchronized (sessionLock) {
            return handle != 0;
        }
    }

    @Override
    public void refreshFrame() {
        boolean begin = false;
        boolean update = false;
        boolean end = false;
        int max = 0;
        int time = 0;
        synchronized (sessionLock) {
            if (handle != 0) {
                int status = NetClient.PBGetPlayStatus(handle);
                if (status == 2) {
                    if (!ended) {
                        ended = true;
                        end = true;
                    }
                } else if (status == 0) {
                    if (paused) {
                        renderer.reset();
                        paused = false;
                    }
                } else if (!paused) {
                    renderer.reset();
                    paused = true;
                }

                if (!paused && !ended) {
                    int[] size = new int[]{0, 0};
                    if (NetClient.PBGetPlayImage(handle, renderer.getFrameSize(), renderer.getFrameBuffer(), size, 3) == 0) {
                        renderer.setReady(true);
                        renderer.reset();
                        if (!firstFrame) {
                            firstFrame = true;
                            begin = true;
                        }
                    } else if (size[0] > 0 && size[1] > 0) {
                        renderer.setFrameSize(size[0], size[1]);
                    }

                    time = NetClient.PBGetPlayTime(handle);
                    if (time != playTime) {
                        playTime = time;
                        max = NetClient.PBGetFileTime(handle);
                        update = true;
                    }
                }
                rateKbps = NetClient.PBGetPlayRate(handle);
            }
        }
        // outside the lock: a listener may stop this file and play the next one
        PlaybackListener playbackListener = listener;
        if (playbackListener != null) {
            if (begin) {
                playbackListener.onBeginPlay();
            }
            if (update) {
                playbackListener.onUpdatePlay(max, time);
            }
            if (end) {
                playbackListener.onEndPlay();
            }
        }
    }

    @Override
    public void drawOverlay(Canvas canvas, int canvasWidth, int canvasHeight, Paint paint) {
        renderer.draw(canvas, canvasWidth, canvasHeight, paint);
    }

    @Override
    public void onViewOpened(VideoView view, int index) {
        if (listener != null) {
            listener.onClick(view, index);
        }
    }

    @Override
    public void onTouchMove(VideoView view, int index) {
        if (listener != null) {
            listener.onDbClick(view, index);
        }
    }

    @Override
    public void onTouchDown(VideoView view, int index) {
    }

    @Override
    public void onTouchUp(VideoView view, int index) {
    }

    @Override
    public void onLeftPressed(VideoView view, int index) {
    }

    @Override
    public void onRightPressed(VideoView view, int index) {
    }

    @Override
    public void onZoomPressed(VideoView view, int index) {
    }
}
