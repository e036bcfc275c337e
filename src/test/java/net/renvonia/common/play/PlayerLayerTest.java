/*
 * Drives live video, sound, two-way talk and recorded playback through the player classes, with
 * NetClient pointed at a local HttpServer whose two routes answer device and file queries with
 * fixed JSON. The video tests lay a VideoView out in a real activity and judge the picture by one
 * sampled pixel, where black means nothing drawn. Audio written to any AudioTrack is gathered into
 * one shared buffer, and microphone input comes from a scripted AudioRecord source, so tests can
 * check played audio byte by byte. Background threads are awaited with runUntil, timed joins or a
 * timed future, so a stall fails a test instead of hanging it.
 */
package net.renvonia.common.play;

import static com.renvonia.cmsv6.view.StandIn.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvonia.gviewer.NetClient;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The player layer against the NetClient stand-in and a minimal video server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerLayerTest {
    /**
     * Created and started fresh for each test and stopped in tearDown.
     */
    HttpServer server;
    Activity activity;
    /**
     * Every byte any AudioTrack writes during a test, in write order. It is guarded by its own
     * monitor because audio threads append to it while the test thread reads it.
     */
    final ByteArrayOutputStream played = new ByteArrayOutputStream();
    /**
     * Added in setUp and removed in tearDown, because the shadow's listener registration is static
     * and would otherwise carry over into later tests.
     */
    final ShadowAudioTrack.OnAudioDataWrittenListener audioListener = (track, data, format) -> {
        synchronized (played) {
            played.write(data, 0, data.length);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back with getAddress().getPort()
        // and handed to NetClient below. A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/standin/video/device", ex -> reply(ex,
                "{\"result\":0,\"devIdno\":\"D1\",\"online\":1,\"chnCount\":2}"));
        server.createContext("/standin/video/file", ex -> reply(ex,
                "{\"result\":0,\"beg\":3600,\"end\":3660}"));
        server.start();
        NetClient.SetDirSvr("127.0.0.1", "", server.getAddress().getPort(), 0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowAudioTrack.addAudioDataListener(audioListener);
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(audioListener);
        // Clears the microphone source that the talkback tests install, which the shadow also
        // holds statically.
        ShadowAudioRecord.clearSource();
        server.stop(0);
    }

    /**
     * Sends status 200 with the exact byte length of the UTF-8 body before writing it. Closing the
     * response stream through try-with-resources ends the exchange.
     */
    static void reply(com.sun.net.httpserver.HttpExchange ex, String body) throws java.io.IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    /**
     * Gives the view a fixed 352x288 size inside a FrameLayout. Idling the main looper lets the
     * pending layout run, so getWidth and getHeight hold those sizes when centre draws the view.
     */
    VideoView attachedView() {
        VideoView view = new VideoView(activity, 0);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(352, 288));
        activity.setContentView(root, new ViewGroup.LayoutParams(-1, -1));
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /**
     * Renders the view into an ARGB bitmap and reads one pixel at half the width and three
     * quarters of the height. For the 352x288 view this is pixel (176, 216). Tests compare it with
     * Color.BLACK to tell an empty view from a drawn frame.
     */
    static int centre(VideoView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() * 3 / 4);
    }

    /**
     * Builds a live player bound to the given view and to device D1, the devIdno that the device
     * route returns.
     */
    LivePlayer livePlayer(VideoView view) {
        LivePlayer player = new LivePlayer();
        player.context = activity;
        player.setVideoView(view);
        player.setDeviceChannel("Bus 1", "D1", 1, "");
        return player;
    }

    @Test
    public void liveChannelGoesFromNoFrameToADrawnFrame() throws Exception {
        VideoView view = attachedView();
        LivePlayer player = livePlayer(view);
        assertTrue(player.startPlay(false));
        // Playing has started but no frame has arrived yet, so the view still draws black.
        assertEquals(Color.BLACK, centre(view));

        // firstFrame is set by the player's own threads, so runUntil polls it instead of relying
        // on a fixed delay.
        assertTrue(runUntil(() -> player.firstFrame));
        assertNotEquals(Color.BLACK, centre(view));
        // a stall resets the renderer but keeps the picture
        player.renderer.reset();
        assertNotEquals(Color.BLACK, centre(view));

        assertTrue(player.stopPlay());
        // Stopping clears the picture back to black, unlike the renderer reset above.
        assertEquals(Color.BLACK, centre(view));
    }

    @Test
    public void soundStartsAndStopsWithoutDeadlock() throws Exception {
        LivePlayer player = livePlayer(attachedView());
        assertTrue(player.startPlay(false));
        assertTrue(runUntil(() -> player.firstFrame));
        player.startSound();
        assertTrue(runUntil(() -> played.size() > 0));
        // Read before stopping, because stopPlay leaves playThread null (asserted below) and the
        // thread object is still needed to join it.
        Thread audioThread = player.audioOutput.playThread;

        // stopPlay holds sessionLock, which the audio thread takes for every read
        Future<Boolean> stopped = Executors.newSingleThreadExecutor().submit(player::stopPlay);
        // stopPlay runs on a separate executor. If it and the audio thread wait on each other, get
        // times out after 3 s and fails the test instead of blocking the runner.
        assertTrue(stopped.get(3, TimeUnit.SECONDS));
        audioThread.join(3000);
        // join returns after 3 s even if the thread still runs, so liveness is checked explicitly.
        assertFalse(audioThread.isAlive());
        assertNull(player.audioOutput.playThread);
    }

    @Test
    public void talkbackSendsTheMicrophonesPcmAndStopClosesTheSession() throws Exception {
        // Every microphone read fills the requested span with 0x5a and reports all of it read. Any
        // played byte other than 0x5a would show the data changed on the way.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i < sizeInBytes; i++) {
                    audioData[offsetInBytes + i] = 0x5a;
                }
                return sizeInBytes;
            }
        });
        TalkbackSession talkback = new TalkbackSession();
        // A non-zero handle means the session opened. It is copied to a local because stopTalkback
        // resets the field to 0, and the old value is still needed for the last send.
        talkback.talkHandle = NetClient.TBOpenTalkback("D1", 0, 0);
        long handle = talkback.talkHandle;
        assertNotEquals(0, handle);
        NetClient.TBStartTalkback(handle, false);
        talkback.talking = true;
        Thread sender = recordThread(talkback);
        sender.start();

        // the device gives the microphone's PCM back, and the session plays it
        assertTrue(runUntil(() -> played.size() >= 320));
        // Reads under the same monitor the listener writes under. The 320 bytes awaited are 160
        // samples of 16-bit mono PCM.
        synchronized (played) {
            for (byte b : played.toByteArray()) {
                assertEquals(0x5a, b);
            }
        }

        // After stopping, the field must be 0 and the record thread must end within 3 s.
        assertTrue(talkback.stopTalkback());
        assertEquals(0, talkback.talkHandle);
        sender.join(3000);
        assertFalse(sender.isAlive());
        // Sending on the old handle gives -1, which shows that the stop also closed the session in
        // NetClient.
        assertEquals(-1, NetClient.TBSendWavData(handle, new byte[320], 320));
    }

    /** The session's recorder, recording, and its record thread (not started yet). */
    private static Thread recordThread(TalkbackSession talkback) {
        // Opens a 16-bit mono microphone at the session's sample rate with a 25600-byte buffer and
        // starts it. It then sets the recorder fields directly and creates the inner RecordThread
        // bound to this session. The caller starts that thread, which lets a test start other
        // threads first.
        talkback.recorder.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, talkback.sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 25600);
        talkback.recorder.audioRecord.startRecording();
        talkback.recorder.recording = true;
        talkback.recordThread = talkback.new RecordThread();
        return talkback.recordThread;
    }

    @Test
    public void stopTalkbackWaitsForTheRecordThreadsReadAndEnd() throws Exception {
        final TalkbackSession talkback = new TalkbackSession();
        final CountDownLatch inRead = new CountDownLatch(1);
        // A one-element array, so that the anonymous source can set it.
        final boolean[] releasedInRead = {false};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Tells the test that the record thread is inside a read, so stopTalkback below is
                // called while a read is running.
                inRead.countDown();
                // a read that takes 200 ms
                long end = System.currentTimeMillis() + 200;
                // Busy-waits to hold the read open for 200 ms.
                while (System.currentTimeMillis() < end) {
                    Thread.yield();
                }
                // The |= keeps the flag true once any read has seen the recorder released while
                // that read was running.
                releasedInRead[0] |= talkback.recorder.audioRecord == null;
                return sizeInBytes;
            }
        });
        talkback.talkHandle = NetClient.TBOpenTalkback("D1", 0, 0);
        NetClient.TBStartTalkback(talkback.talkHandle, false);
        Thread sender = recordThread(talkback);
        // the record thread's next step after the read waits for the play lock a while
        Thread holder = new Thread(() -> {
            // Holds sendLock until 600 ms after the read began. The record thread, after its 200
            // ms read, therefore waits about 400 ms more for the lock.
            synchronized (talkback.sendLock) {
                try {
                    inRead.await();
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    // done
                }
            }
        });
        holder.start();
        sender.start();

        assertTrue(inRead.await(3, TimeUnit.SECONDS));
        assertTrue(talkback.stopTalkback());
        // Sampled as soon as stopTalkback returns. False means the stop waited through both the
        // running read and the wait on sendLock until the record thread ended.
        boolean aliveAfterStop = sender.isAlive();
        sender.join(3000);
        holder.join(3000);
        // The recorder was never released while a read was in progress.
        assertFalse(releasedInRead[0]);
        assertFalse(aliveAfterStop);
    }

    @Test
    public void playbackReportsProgressAndSeeks() throws Exception {
        VideoView view = attachedView();
        final List<String> events = new ArrayList<String>();
        Playback playback = new Playback(activity);
        playback.setVideoView(view);
        // Each callback appends a text, either begin, max/currTime such as 60/30, or end. The
        // assertions wait for a given state by polling for its text.
        playback.setPlayerListener(new PlaybackPlayer.PlaybackListener() {
            @Override
            public void onBeginPlay() {
                events.add("begin");
            }

            @Override
            public void onUpdatePlay(int max, int currTime) {
                events.add(max + "/" + currTime);
            }

            @Override
            public void onEndPlay() {
                events.add("end");
            }
        });
        playback.setPlayerDevIdno("D1");
        // The record description ends in a NUL, and the length passed is one less, so the
        // terminator is not counted.
        byte[] record = "REC1;2026;12;17;3600;3660;;0;1024;0;1;0;0;0;0;0;0\0".getBytes(StandardCharsets.UTF_8);
        playback.StartVod(record, record.length - 1, 0);
        assertTrue(playback.isViewing());

        assertTrue(runUntil(() -> events.contains("begin") && events.contains("60/0")));
        // Playback draws frames into the view just as the live player does.
        assertNotEquals(Color.BLACK, centre(view));

        // A seek to 30 must be reported as 60/30, and a seek to 60, the reported max, must end
        // playback.
        playback.setPlayTime(30);
        assertTrue(runUntil(() -> events.contains("60/30")));
        playback.setPlayTime(60);
        assertTrue(runUntil(() -> events.contains("end")));

        playback.StopVod();
        assertFalse(playback.isViewing());
    }
}
