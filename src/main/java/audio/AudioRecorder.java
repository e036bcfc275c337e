package audio;

import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;

/**
 * The microphone of a talkback session: the recorder, its effects and whether it records. The
 * session's owner opens it, the session reads it and releases it.
 */
public class AudioRecorder {
    /**
     * PCM sample rate in Hz.
     */
    public int sampleRate;
    /**
     * Size in bytes of the AudioRecord buffer.
     */
    public int bufferSize;
    public AudioRecord audioRecord;
    public AcousticEchoCanceler echoCanceler;
    public NoiseSuppressor noiseSuppressor;
    public boolean recording;
}
