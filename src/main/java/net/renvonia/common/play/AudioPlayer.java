package net.renvonia.common.play;

/**
 * AudioOutput as the playback screens name it.
 */
public class AudioPlayer extends AudioOutput {
    /**
     * Same as configure.
     */
    public void setFormat(int sampleRate, int channels, int bitsPerSample, int bufferSize) {
        configure(sampleRate, channels, bitsPerSample, bufferSize);
    }
}
