package net.renvonia.common.play;

import android.content.Context;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.view.VideoGroupLayout;
import com.renvonia.gviewer.NetClient;

import x1.AudioRecorder;

/**
 * Talkback session.
 */
public class TalkbackSession implements AudioOutput.AudioDataSource {
    public interface TalkbackCallback {
    }

    // callback of the owning layout
    public TalkbackCallback callback = null;

    // session for talkback
    public long talkHandle = 0;

    /**
     * Guards reads from recorder.audioRecord in RecordThread against its release in stopTalkback.
     */
    public Object audioLock = new Object();
    public RecordThread recordThread = null;
    //record audio
    public AudioRecorder recorder = new AudioRecorder();
    /**
     * Makes the check of audioStarted and the start of playback one step, so startAudio runs at
     * most once per session.
     */
    public Object sendLock = new Object();
    // play audio
    public AudioOutput audioPlayer = new AudioOutput();

    public Integer channelNo;
    public String talkbackName;
    public boolean talking = false;
    public boolean audioStarted = false;
    public int sampleRate = 8000;
    public String serverIp;
    public Integer serverPort;

    /**
     * Start audio play.
     */
    public void startAudio() {
        int[] format = new int[4];
        // format is filled in the order configure expects. On a nonzero return nothing is configured
        // and audioStarted stays false.
        boolean success = NetClient.TBGetWavFormat(talkHandle, format) == 0;

        if (success) {
            audioPlayer.configure(format[0], format[1], format[2], format[3]);
        }

        if (success) {

            audioStarted = true;

            audioPlayer.start(this);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public int readAudioData(byte[] audioBuffer, int audioSize) {
        // Reads with no lock held, unlike the live player's reader.
        return NetClient.TBGetWavData(talkHandle, audioBuffer, audioSize);
    }

    /**
     * Stop talkback
     */
    public boolean stopTalkback() {
        // Returns false when no session is open. Playback, the record thread and the recorder are
        // stopped before the native session is closed and talkHandle is zeroed.
        if (talkHandle != 0) {
            if (audioPlayer != null) {
                audioPlayer.stop();
                talking = false;
                audioStarted = false;
            }

            if (recorder != null) {
                RecordThread thread = recordThread;
                if (thread != null) {
                    // The flag is set before interrupt, so the loop ends once the interrupted
                    // sleep returns; the thread is awaited before the session closes.
                    thread.stopRequested = true;
                    recordThread = null;

                    thread.interrupt();
                    try {
                        thread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // release the recorder and its effects
                NoiseSuppressor suppressor = recorder.noiseSuppressor;
                // The effects are disabled and dropped before AudioRecord is stopped.
                if (suppressor != null) {
                    suppressor.setEnabled(false);
                    recorder.noiseSuppressor = null;
                }
                AcousticEchoCanceler echoCanceler = recorder.echoCanceler;
                if (echoCanceler != null) {
                    echoCanceler.setEnabled(false);
                    recorder.echoCanceler = null;
                }
                if (recorder.recording) {
                    synchronized (audioLock) {
                        try {
                            AudioRecord audioRecord = recorder.audioRecord;
                            if (audioRecord != null) {
                                // The flag is cleared before stop so it reads false even if stop
                                // throws. The line after the catch clears it again for that case.
                                recorder.recording = false;
                                audioRecord.stop();
                                recorder.audioRecord.release();
                                recorder.audioRecord = null;
                            }
                        } catch (IllegalStateException e) {
                            // recorder was not recording
                        }
                    }
                    recorder.recording = false;
                }
            }

            NetClient.TBStopTalkback(talkHandle);
            NetClient.TBCloseTalkback(talkHandle);
            talkHandle = 0;

            return true;
        }
        return false;
    }

    /**
     * A Handler built without a Looper posts to the thread that created this session.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 1 comes only from RecordThread when TBGetStop returns 0. callback must be a
            // VideoGroupLayout.TalkbackListener for the cast to succeed.
            if (msg.what == 1) {
                if (callback != null) {
                    VideoGroupLayout.TalkbackListener listener = (VideoGroupLayout.TalkbackListener) callback;
                    VideoGroupLayout layout = listener.getLayout();
                    Context context = layout.context;
                    Toast.makeText(context, context.getText(R.string.talkback_offline_tip), Toast.LENGTH_SHORT).show();
                    layout.stopTalkback();
                }
            }
        }
    };

    /**
     * Record thread for send audio data.
     */
    public class RecordThread extends Thread {
        public volatile boolean stopRequested = false;

        @Override
        public void run() {
            // Audio is read in 320-byte chunks, with a 10 ms sleep before each read.
            byte[] recBuffer = new byte[320];

            while (!stopRequested) {
                // read audio
                try {
                    sleep(10);
                    int readBytes = 0;
                    synchronized (audioLock) {
                        if (recorder != null && recorder.audioRecord != null) {
                            readBytes = recorder.audioRecord.read(recBuffer, 0, recBuffer.length);
                        }
                    }
                    // send audio data
                    if (readBytes > 0) {
                        NetClient.TBSendWavData(talkHandle, recBuffer, readBytes);
                    }

                    // play audio.
                    synchronized (sendLock) {
                        if (talking && !audioStarted) {
                            startAudio();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // 检查接收是否停止
                int stop = NetClient.TBGetStop(talkHandle);
                // A nonzero result keeps the loop running. Zero posts message 1 once and leaves
                // the loop, unless the stop was requested.
                if (stop != 0 || stopRequested) {
                    continue;
                }
                //提示发送失败
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);
                break;
            }
            // Set on every exit so the flag matches the thread's state.
            stopRequested = true;
        }
    }
}
