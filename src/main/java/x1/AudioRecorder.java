package x1;

/**
 * audio.AudioRecorder under the name TalkbackSession uses.
 */
public class AudioRecorder extends audio.AudioRecorder {
}
