package net.renvonia.common.play;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * PCM output: an AudioTrack fed from an AudioDataSource on a thread of its own.
 */
public class AudioOutput {
    /**
     * Where the PCM comes from.
     */
    public interface AudioDataSource {
        /**
         * Fill audioBuffer with up to audioSize bytes of PCM.
         *
         * @return bytes written, 0 while there is nothing.
         */
        int readAudioData(byte[] audioBuffer, int audioSize);
    }

    // format: the four values of Get/TB/PBGetWavFormat, in their order
    public int sampleRate = 8000;
    public int channels = 1;
    public int bitsPerSample = 16;
    public int bufferSize = 3200;

    public PlayThread playThread = null;

    /**
     * Set the format used by the next start.
     */
    public void configure(int sampleRate, int channels, int bitsPerSample, int bufferSize) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
        this.bufferSize = bufferSize;
    }

    /**
     * Start playing what source delivers; a playback already running is stopped first.
     */
    public synchronized void start(AudioDataSource source) {
        stop();
        int channelConfig = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int encoding = bitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        int size = Math.max(bufferSize, AudioTrack.getMinBufferSize(sampleRate, channelConfig, encoding));
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, encoding,
                size, AudioTrack.MODE_STREAM);
        // 20 ms of sound per read
        int chunk = Math.max(sampleRate * channels * (bitsPerSample / 8) / 50, 2);
        playThread = new PlayThread(track, source, chunk);
        playThread.start();
    }

    /**
     * Stop playing. Does not wait for the thread: callers hold locks the source needs. The thread
     * stops and releases its AudioTrack itself.
     */
    public synchronized void stop() {
        PlayThread thread = playThread;
        if (thread != null) {
            playThread = null;
            thread.stopRequested = true;
            thread.interrupt();
        }
    }

    public static class PlayThread extends Thread {
        public volatile boolean stopRequested = false;
        public AudioTrack track;
        public AudioDataSource source;
        public byte[] buffer;

        public PlayThread(AudioTrack track, AudioDataSource source, int chunk) {
            this.track = track;
            this.source = source;
            this.buffer = new byte[chunk];
        }

        @Override
        public void run() {
            try {
                track.play();
                while (!stopRequested) {
                    int len = source.readAudioData(buffer, buffer.length);
                    if (len > 0 && !stopRequested) {
                        track.write(buffer, 0, len);
                    } else {
                        try {
                            sleep(10);
                        } catch (InterruptedException e) {
                            // stop requested
                        }
                    }
                }
                track.stop();
            } catch (IllegalStateException e) {
                // track could not play
            } finally {
                track.release();
            }
        }
    }
}
