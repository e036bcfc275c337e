/*
 * Stand-in for the native video SDK (com.renvonia.gviewer.NetClient), in plain Java with no native
 * library. A device and a renderer are not rebuilt: the video server it asks (named by SetDirSvr) is
 * the stand-in web server, reached over HTTP at /standin/video/{device,search,file}; the pictures are
 * solid light RGB565 frames it draws itself (one colour per device and channel, with a darker moving bar), the sound
 * is silent PCM, talkback gives the microphone's PCM back, snapshots are BMP files, and a recording is
 * a file holding an mp4 header and the last picture (not encoded video).
 * Handles are non-zero when open and 0 on failure; int results are 0 on success. Every call accepts
 * handle 0 (or a closed handle) and then does nothing.
 */
package com.renvonia.gviewer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

public class NetClient {
    /** Picture size of every stream. */
    static final int WIDTH = 352;
    static final int HEIGHT = 288;
    /** Time from StartRealPlay to the first picture. */
    static final long CONNECT_MS = 200;
    /** At most 25 pictures a second. */
    static final long FRAME_MS = 40;
    /** PCM: 8000 Hz, mono, 16 bit = 16 bytes per millisecond. */
    static final int SAMPLE_RATE = 8000;
    static final int PCM_BUFFER = 3200;
    /** Bytes a compressed picture of this size would take, for the rate shown. */
    static final int COMPRESSED_FRAME = WIDTH * HEIGHT * 2 / 50;
    /** A talkback session asks the server whether its device is still online this often. */
    static final long TALK_CHECK_MS = 5000;

    static volatile String rootDir = null;
    static volatile String jsession = "";
    static volatile String dirIp = "";
    static volatile int dirPort = 0;

    static final AtomicLong nextHandle = new AtomicLong(1);
    static final Map<Long, Object> sessions = new ConcurrentHashMap<Long, Object>();

    /** The last PTZ command taken: handle, command, speed, parameter (null before the first). */
    public static volatile long[] lastPtzCtrl = null;

    // ---------------------------------------------------------------------------------------- setup

    public static int Initialize(String root) {
        rootDir = root;
        return 0;
    }

    public static int SetSession(String session) {
        jsession = session == null ? "" : session;
        return 0;
    }

    /** lanFlag 1 selects the LAN address, otherwise the WAN one; an empty one falls back to the other. */
    public static int SetDirSvr(String wanIp, String lanIp, int port, int lanFlag) {
        String ip = lanFlag == 1 ? lanIp : wanIp;
        if (ip == null || ip.isEmpty()) {
            ip = lanFlag == 1 ? wanIp : lanIp;
        }
        dirIp = ip == null ? "" : ip;
        dirPort = port;
        return 0;
    }

    // ------------------------------------------------------------------------------------ live play

    public static long OpenRealPlay(String devIdno, int channel, int stream, int reserved) {
        if (devIdno == null || channel < 0 || !deviceOnline(dirIp, dirPort, devIdno, channel)) {
            return 0;
        }
        Player player = new Player(devIdno, channel, false);
        player.stream = stream;
        return open(player);
    }

    public static int SetVideoProcol(long h, int protocol) {
        Player p = player(h, false);
        if (p == null) {
            return -1;
        }
        synchronized (p) {
            p.protocol = protocol;
        }
        return 0;
    }

    public static int SetRealAddress(long h, String ip, int port) {
        return setAddress(player(h, false), ip, port);
    }

    public static int StartRealPlay(long h) {
        return start(player(h, false));
    }

    public static int SetStreamMode(long h, int mode) {
        Player p = player(h, false);
        if (p == null) {
            return -1;
        }
        synchronized (p) {
            p.streamMode = mode;
        }
        return 0;
    }

    public static int StopRealPlay(long h) {
        return stop(player(h, false));
    }

    public static int CloseRealPlay(long h) {
        return close(h, player(h, false));
    }

    /** 0 = playing; 1 = not started or no picture yet. */
    public static int GetRPlayStatus(long h) {
        Player p = player(h, false);
        if (p == null) {
            return 1;
        }
        synchronized (p) {
            return p.arrived(System.currentTimeMillis()) ? 0 : 1;
        }
    }

    public static int GetRPlayImage(long h, int size, byte[] buf, int[] outWH, int format) {
        return image(player(h, false), size, buf, outWH, format);
    }

    public static int GetRPlayRate(long h) {
        return rate(player(h, false));
    }

    public static int RPlayPlaySound(long h, int on) {
        Player p = player(h, false);
        if (p == null) {
            return -1;
        }
        synchronized (p) {
            p.sound = on != 0;
            p.pcm.restart(System.currentTimeMillis());
        }
        System.out.println("[NetClient] sound " + (on != 0 ? "on" : "off") + ": " + p.devIdno + " channel " + p.channel);
        return 0;
    }

    public static int GetWavFormat(long h, int[] fmt) {
        return wavFormat(player(h, false), fmt);
    }

    public static int GetWavData(long h, byte[] buf, int len) {
        Player p = player(h, false);
        if (p == null) {
            return 0;
        }
        synchronized (p) {
            long now = System.currentTimeMillis();
            if (!p.sound || !p.arrived(now)) {
                return 0;
            }
            return p.pcm.silence(now, buf, len);
        }
    }

    public static int RPlayPtzCtrl(long h, int cmd, int speed, int param) {
        Player p = player(h, false);
        if (p == null) {
            return -1;
        }
        lastPtzCtrl = new long[]{h, cmd, speed, param};
        // the camera would turn; the stand-in tells what it was sent
        System.out.println("[NetClient] PTZ " + p.devIdno + " channel " + p.channel + ": command " + cmd + " speed " + speed);
        return 0;
    }

    public static int CaptureBMP(long h, String path) {
        return capture(player(h, false), path);
    }

    /** Records into dir (the SDK's own gStorage/record directory when dir is empty). */
    public static int RPlayStartRecord(long h, String dir, String name) {
        Player p = player(h, false);
        if (p == null) {
            return -1;
        }
        synchronized (p) {
            if (p.recording) {
                return 0;
            }
            String folder = dir == null || dir.isEmpty() ? storageRoot() + "gStorage/record" : dir;
            String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            File file = new File(folder, (name == null ? "record" : name) + "-" + p.channel + "-" + time + ".mp4");
            // ftyp box: size, "ftyp", major brand, minor version, compatible brands.
            ByteBuffer ftyp = ByteBuffer.allocate(24);
            ftyp.putInt(24).put(ascii("ftyp")).put(ascii("isom")).putInt(0x200).put(ascii("isom")).put(ascii("mp41"));
            if (!write(file, ftyp.array(), false)) {
                return -1;
            }
            p.recordFile = file;
            p.recording = true;
        }
        return 0;
    }

    /** Ends the recording with an mdat box holding the current picture. */
    public static int RPlayStopRecord(long h) {
        Player p = player(h, false);
        if (p == null) {
            return -1;
        }
        synchronized (p) {
            if (!p.recording) {
                return -1;
            }
            p.recording = false;
            byte[] frame = new byte[WIDTH * HEIGHT * 2];
            p.draw(frame, System.currentTimeMillis());
            ByteBuffer mdat = ByteBuffer.allocate(8 + frame.length);
            mdat.putInt(8 + frame.length).put(ascii("mdat")).put(frame);
            return write(p.recordFile, mdat.array(), true) ? 0 : -1;
        }
    }

    /** Writes the path of the current (or last) recording, UTF-8 and NUL-terminated. */
    public static int RPlayGetFileFullPath(long h, byte[] out, int len) {
        Player p = player(h, false);
        if (p == null || out == null) {
            return -1;
        }
        File file;
        synchronized (p) {
            file = p.recordFile;
        }
        return file == null ? -1 : cString(file.getAbsolutePath(), out, len);
    }

    // ------------------------------------------------------------------------------------- talkback

    public static long TBOpenTalkback(String devIdno, int a, int b) {
        if (devIdno == null || !deviceOnline(dirIp, dirPort, devIdno, -1)) {
            return 0;
        }
        Talk talk = new Talk(devIdno);
        talk.ip = dirIp;
        talk.port = dirPort;
        long h = nextHandle.getAndIncrement();
        sessions.put(h, talk);
        return h;
    }

    public static int TBSetRealServer(long h, String ip, int port, String x) {
        Talk t = talk(h);
        if (t == null) {
            return -1;
        }
        synchronized (t) {
            if (ip != null && !ip.isEmpty() && port > 0) {
                t.ip = ip;
                t.port = port;
            }
        }
        return 0;
    }

    public static int TBStartTalkback(long h, boolean flag) {
        Talk t = talk(h);
        if (t == null) {
            return -1;
        }
        synchronized (t) {
            t.started = true;
            t.lastCheck = System.currentTimeMillis();
        }
        System.out.println("[NetClient] talkback " + t.devIdno + ": started");
        return 0;
    }

    /** The session's state is polled with TBGetStop; nothing else to register here. */
    public static int TBSetTalkbackMsgCallBack(long h) {
        return talk(h) == null ? -1 : 0;
    }

    public static int TBGetWavFormat(long h, int[] fmt) {
        Talk t = talk(h);
        if (t == null || fmt == null || fmt.length < 4) {
            return -1;
        }
        synchronized (t) {
            if (!t.started) {
                return -1;
            }
        }
        pcmFormat(fmt);
        return 0;
    }

    /** Gives back the microphone PCM sent with TBSendWavData (the device plays it back). */
    public static int TBGetWavData(long h, byte[] buf, int len) {
        Talk t = talk(h);
        if (t == null || buf == null) {
            return 0;
        }
        synchronized (t) {
            int n = Math.min(t.count, Math.min(len, buf.length));
            System.arraycopy(t.loop, 0, buf, 0, n);
            System.arraycopy(t.loop, n, t.loop, 0, t.count - n);
            t.count -= n;
            return n;
        }
    }

    public static int TBSendWavData(long h, byte[] buf, int len) {
        Talk t = talk(h);
        if (t == null || buf == null) {
            return -1;
        }
        synchronized (t) {
            if (!t.started || t.dropped) {
                return -1;
            }
            int n = Math.min(Math.min(len, buf.length), t.loop.length);
            // Drops the oldest bytes when nobody reads them.
            int keep = Math.min(t.count, t.loop.length - n);
            System.arraycopy(t.loop, t.count - keep, t.loop, 0, keep);
            System.arraycopy(buf, 0, t.loop, keep, n);
            t.count = keep + n;
            t.sent += n;
        }
        return 0;
    }

    /**
     * Non-zero while the session runs, and for a stopped, closed or unknown handle; 0 only when an
     * open session dropped because the server no longer reports its device online.
     */
    public static int TBGetStop(long h) {
        Talk t = talk(h);
        if (t == null) {
            return 1;
        }
        String ip;
        int port;
        synchronized (t) {
            long now = System.currentTimeMillis();
            if (!t.started || t.dropped || now - t.lastCheck < TALK_CHECK_MS) {
                return t.dropped ? 0 : 1;
            }
            t.lastCheck = now;
            ip = t.ip;
            port = t.port;
        }
        boolean online = deviceOnline(ip, port, t.devIdno, -1);
        synchronized (t) {
            if (!online && t.started) {
                t.dropped = true;
            }
            return t.dropped ? 0 : 1;
        }
    }

    public static int TBStopTalkback(long h) {
        Talk t = talk(h);
        if (t == null) {
            return -1;
        }
        synchronized (t) {
            t.started = false;
            t.count = 0;
        }
        System.out.println("[NetClient] talkback " + t.devIdno + ": stopped, " + t.sent + " bytes of sound sent to the device");
        return 0;
    }

    public static int TBCloseTalkback(long h) {
        return talk(h) != null && sessions.remove(h) != null ? 0 : -1;
    }

    // --------------------------------------------------------------------------------------- search

    /** location: 1 device storage, 2 storage server, 4 download server. */
    public static long SFOpenSrchFile(String devIdno, int location, int x) {
        if (devIdno == null) {
            return 0;
        }
        long h = nextHandle.getAndIncrement();
        sessions.put(h, new Search(devIdno, location));
        return h;
    }

    /** Month 1-based, times in seconds of the day, chn 99 = all channels, fileType -1 = all. */
    public static int SFStartSearchFile(long h, int year, int mon, int day, int fileType, int chn,
                                        int begSec, int endSec) {
        final Search s = search(h);
        if (s == null) {
            return -1;
        }
        synchronized (s) {
            if (s.started) {
                return -1;
            }
            s.started = true;
        }
        final String ip = dirIp;
        final int port = dirPort;
        final String query = "devIdno=" + enc(s.devIdno) + "&year=" + year + "&mon=" + mon + "&day=" + day
                + "&beg=" + begSec + "&end=" + endSec + "&chn=" + (chn == 99 ? -1 : chn)
                + "&type=" + fileType + "&loc=" + s.location;
        Thread thread = new Thread("NetClient-search") {
            @Override
            public void run() {
                s.run(ip, port, query);
            }
        };
        thread.setDaemon(true);
        thread.start();
        return 0;
    }

    /**
     * The server keeps no media, stream, memory or alarm types, so those filters are not passed on;
     * the start and end dates are the same day in every caller, so the start date is searched.
     */
    public static int SFStartSearchFileEx(long h, int year1, int mon1, int day1, int year2, int mon2, int day2,
                                          int fileType, int chn, int begSec, int endSec, int location, int r0,
                                          int mediaType, int streamType, int memoryType, int r1, int alarm1,
                                          int alarm2) {
        return SFStartSearchFile(h, year1, mon1, day1, fileType, chn, begSec, endSec);
    }

    /** 0 = one record written to out; 99 = finished; 100 = failed; 1 = still searching. */
    public static int SFGetSearchFile(long h, byte[] out, int len) {
        Search s = search(h);
        if (s == null || out == null) {
            return 100;
        }
        if (!s.started) {
            return 1;
        }
        // done is read before the queue, so a finished search has handed over every record.
        boolean done = s.done;
        boolean failed = s.failed;
        String record = s.records.poll();
        if (record != null) {
            Arrays.fill(out, 0, Math.min(len, out.length), (byte) 0);
            cString(record, out, len);
            return 0;
        }
        return failed ? 100 : done ? 99 : 1;
    }

    public static int SFStopSearchFile(long h) {
        Search s = search(h);
        if (s == null) {
            return -1;
        }
        s.records.clear();
        s.done = true;
        return 0;
    }

    public static int SFCloseSearchFile(long h) {
        return search(h) != null && sessions.remove(h) != null ? 0 : -1;
    }

    // ------------------------------------------------------------------------------------- playback

    /**
     * Opens a recording from the raw search record (its first field is the file name) on the
     * given channel; the server tells the file's begin and end. 0 when the server knows no such file.
     */
    public static long PBOpenPlayBack(String devIdno, byte[] fileInfo, int fileLen, int chn) {
        if (devIdno == null || fileInfo == null) {
            return 0;
        }
        int n = 0;
        int max = Math.min(Math.max(fileLen, 0), fileInfo.length);
        while (n < max && fileInfo[n] != 0) {
            n++;
        }
        String name = new String(fileInfo, 0, n, StandardCharsets.UTF_8).split(";")[0];
        if (name.isEmpty()) {
            return 0;
        }
        JSONObject file = request(dirIp, dirPort, "file", "devIdno=" + enc(devIdno) + "&file=" + enc(name));
        if (file == null || file.getIntValue("result") != 0) {
            return 0;
        }
        Player player = new Player(devIdno, chn, true);
        player.length = Math.max(1, file.getIntValue("end") - file.getIntValue("beg"));
        return open(player);
    }

    public static int PBSetRealAddress(long h, String ip, int port) {
        return setAddress(player(h, true), ip, port);
    }

    public static int PBStartPlayBack(long h) {
        return start(player(h, true));
    }

    /** 0 = playing; 1 = not started, no picture yet or paused; 2 = the end of the file was reached. */
    public static int PBGetPlayStatus(long h) {
        Player p = player(h, true);
        if (p == null) {
            return 1;
        }
        synchronized (p) {
            long now = System.currentTimeMillis();
            if (p.ended(now)) {
                return 2;
            }
            return p.arrived(now) ? 0 : 1;
        }
    }

    public static int PBGetPlayImage(long h, int size, byte[] buf, int[] outWH, int format) {
        return image(player(h, true), size, buf, outWH, format);
    }

    public static int PBGetPlayRate(long h) {
        return rate(player(h, true));
    }

    /** Position in seconds from the start of the file. */
    public static int PBGetPlayTime(long h) {
        Player p = player(h, true);
        if (p == null) {
            return 0;
        }
        synchronized (p) {
            return (int) (p.position(System.currentTimeMillis()) / 1000);
        }
    }

    /** Length of the file in seconds. */
    public static int PBGetFileTime(long h) {
        Player p = player(h, true);
        if (p == null) {
            return 0;
        }
        synchronized (p) {
            return p.length;
        }
    }

    /** Seek: ms from the start of the file. */
    public static int PBSetPlayTime(long h, int ms) {
        Player p = player(h, true);
        if (p == null) {
            return -1;
        }
        synchronized (p) {
            long now = System.currentTimeMillis();
            p.basePos = Math.max(0, Math.min((long) ms, p.length * 1000L));
            p.resumedAt = now;
        }
        return 0;
    }

    /** 1 = pause, 0 = resume. */
    public static int PBPause(long h, int pause) {
        Player p = player(h, true);
        if (p == null) {
            return -1;
        }
        synchronized (p) {
            long now = System.currentTimeMillis();
            if (pause != 0 && !p.paused) {
                p.basePos = p.position(now);
                p.paused = true;
            } else if (pause == 0 && p.paused) {
                p.resumedAt = now;
                p.paused = false;
            }
        }
        return 0;
    }

    public static int PBGetWavFormat(long h, int[] fmt) {
        return wavFormat(player(h, true), fmt);
    }

    public static int PBGetWavData(long h, byte[] buf, int len) {
        Player p = player(h, true);
        if (p == null) {
            return 0;
        }
        synchronized (p) {
            long now = System.currentTimeMillis();
            if (!p.arrived(now)) {
                return 0;
            }
            return p.pcm.silence(now, buf, len);
        }
    }

    public static int PBCaptureBMP(long h, String path) {
        return capture(player(h, true), path);
    }

    public static int PBStopPlayBack(long h) {
        return stop(player(h, true));
    }

    public static int PBClosePlayBack(long h) {
        return close(h, player(h, true));
    }

    // --------------------------------------------------------------------------------------- shared

    static long open(Player player) {
        long h = nextHandle.getAndIncrement();
        sessions.put(h, player);
        return h;
    }

    static Player player(long h, boolean vod) {
        Object o = sessions.get(h);
        return o instanceof Player && ((Player) o).vod == vod ? (Player) o : null;
    }

    static Talk talk(long h) {
        Object o = sessions.get(h);
        return o instanceof Talk ? (Talk) o : null;
    }

    static Search search(long h) {
        Object o = sessions.get(h);
        return o instanceof Search ? (Search) o : null;
    }

    static int setAddress(Player p, String ip, int port) {
        if (p == null) {
            return -1;
        }
        synchronized (p) {
            p.realIp = ip;
            p.realPort = port;
        }
        return 0;
    }

    static int start(Player p) {
        if (p == null) {
            return -1;
        }
        synchronized (p) {
            long now = System.currentTimeMillis();
            p.started = true;
            p.startedAt = now;
            p.rateSince = now;
            p.frames = 0;
            p.resumedAt = now + CONNECT_MS;
            p.basePos = 0;
            p.paused = false;
            p.pcm.restart(now);
        }
        return 0;
    }

    static int stop(Player p) {
        if (p == null) {
            return -1;
        }
        synchronized (p) {
            p.started = false;
        }
        return 0;
    }

    static int close(long h, Player p) {
        if (p == null) {
            return -1;
        }
        sessions.remove(h);
        return 0;
    }

    static int image(Player p, int size, byte[] buf, int[] outWH, int format) {
        if (p == null) {
            return -1;
        }
        synchronized (p) {
            long now = System.currentTimeMillis();
            if (!p.arrived(now) || p.ended(now)) {
                return 1;
            }
            if (format != 3) {
                return -1;
            }
            int need = WIDTH * HEIGHT * 2;
            if (buf == null || buf.length < need || size < need) {
                if (outWH != null && outWH.length >= 2) {
                    outWH[0] = WIDTH;
                    outWH[1] = HEIGHT;
                }
                return 1;
            }
            if (now - p.lastFrame < FRAME_MS) {
                return 1;
            }
            p.lastFrame = now;
            p.frames++;
            p.draw(buf, now);
            return 0;
        }
    }

    /** KB/s the pictures fetched in the last whole second would take compressed. */
    static int rate(Player p) {
        if (p == null) {
            return 0;
        }
        synchronized (p) {
            long now = System.currentTimeMillis();
            if (now - p.rateSince >= 1000) {
                p.rateKbps = (int) (p.frames * COMPRESSED_FRAME * 1000L / (now - p.rateSince) / 1024);
                p.frames = 0;
                p.rateSince = now;
            }
            return p.rateKbps;
        }
    }

    static int wavFormat(Player p, int[] fmt) {
        if (p == null || fmt == null || fmt.length < 4) {
            return -1;
        }
        synchronized (p) {
            if (!p.arrived(System.currentTimeMillis())) {
                return -1;
            }
        }
        pcmFormat(fmt);
        return 0;
    }

    /** Sample rate, channels, bits per sample, buffer bytes. */
    static void pcmFormat(int[] fmt) {
        fmt[0] = SAMPLE_RATE;
        fmt[1] = 1;
        fmt[2] = 16;
        fmt[3] = PCM_BUFFER;
    }

    static int capture(Player p, String path) {
        if (p == null || path == null) {
            return -1;
        }
        byte[] frame = new byte[WIDTH * HEIGHT * 2];
        synchronized (p) {
            long now = System.currentTimeMillis();
            if (!p.started || now < p.startedAt + CONNECT_MS) {
                return -1;
            }
            p.draw(frame, now);
        }
        return write(new File(path), bmp(frame, WIDTH, HEIGHT), false) ? 0 : -1;
    }

    /** A 24-bit BMP of an RGB565 (little-endian) picture. */
    static byte[] bmp(byte[] rgb565, int w, int h) {
        int row = (w * 3 + 3) & ~3;
        ByteBuffer b = ByteBuffer.allocate(54 + row * h).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 'B').put((byte) 'M').putInt(54 + row * h).putInt(0).putInt(54);
        b.putInt(40).putInt(w).putInt(h).putShort((short) 1).putShort((short) 24).putInt(0)
                .putInt(row * h).putInt(2835).putInt(2835).putInt(0).putInt(0);
        for (int y = h - 1; y >= 0; y--) {
            for (int x = 0; x < w; x++) {
                int i = (y * w + x) * 2;
                int v = (rgb565[i] & 0xff) | (rgb565[i + 1] & 0xff) << 8;
                b.put((byte) ((v & 0x1f) << 3)).put((byte) ((v >> 5 & 0x3f) << 2)).put((byte) ((v >> 11) << 3));
            }
            for (int pad = w * 3; pad < row; pad++) {
                b.put((byte) 0);
            }
        }
        return b.array();
    }

    static boolean write(File file, byte[] data, boolean append) {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static String storageRoot() {
        String root = rootDir;
        if (root == null || root.isEmpty()) {
            root = System.getProperty("java.io.tmpdir");
        }
        return root.endsWith("/") ? root : root + "/";
    }

    /** Copies text as UTF-8 into out with a terminating NUL, cut to fit len bytes. */
    static int cString(String text, byte[] out, int len) {
        int room = Math.min(len, out.length) - 1;
        if (room < 0) {
            return -1;
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int n = Math.min(bytes.length, room);
        System.arraycopy(bytes, 0, out, 0, n);
        out[n] = 0;
        return 0;
    }

    static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }

    /** chn -1 checks the device only; otherwise the channel must be below its channel count. */
    static boolean deviceOnline(String ip, int port, String devIdno, int chn) {
        JSONObject o = request(ip, port, "device", "devIdno=" + enc(devIdno));
        return o != null && o.getIntValue("result") == 0 && o.getIntValue("online") == 1
                && chn < o.getIntValue("chnCount");
    }

    /** GET http://ip:port/standin/video/<what>?query; null when the server cannot be reached. */
    static JSONObject request(String ip, int port, String what, String query) {
        if (ip == null || ip.isEmpty() || port <= 0) {
            return null;
        }
        HttpURLConnection c = null;
        try {
            URL url = new URL("http", ip, port, "/standin/video/" + what + "?" + query);
            c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            c.setConnectTimeout(3000);
            c.setReadTimeout(5000);
            String session = jsession;
            if (!session.isEmpty()) {
                c.setRequestProperty("Cookie", "JSESSIONID=" + session);
            }
            if (c.getResponseCode() != 200) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            return JSON.parseObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    // ------------------------------------------------------------------------------------- sessions

    /** A live or playback session. */
    static class Player {
        final String devIdno;
        final int channel;
        final boolean vod;
        int stream;
        int protocol;
        int streamMode;
        String realIp;
        int realPort;
        boolean started;
        long startedAt;
        long lastFrame;
        int frames;
        long rateSince;
        int rateKbps;
        boolean sound;
        final Pcm pcm = new Pcm();
        boolean recording;
        File recordFile;
        // playback: length in seconds, position in ms at resumedAt, paused
        int length;
        long basePos;
        long resumedAt;
        boolean paused;
        /** Background and bar colours (RGB565) of this device and channel. */
        final int colour;
        final int barColour;

        Player(String devIdno, int channel, boolean vod) {
            this.devIdno = devIdno;
            this.channel = channel;
            this.vod = vod;
            int hash = (devIdno + "/" + channel).hashCode() * 0x9E3779B1; // spread, so neighbouring channels differ
            hash ^= hash >>> 15;
            // a light tint of a colour, so the program's dark channel label reads on it; the bar is that colour, darker
            int r = hash & 0xff, g = hash >> 8 & 0xff, b = hash >> 16 & 0xff;
            colour = rgb565(255 - (255 - r) * 2 / 5, 255 - (255 - g) * 2 / 5, 255 - (255 - b) * 2 / 5);
            barColour = rgb565(r / 2, g / 2, b / 2);
        }

        static int rgb565(int r, int g, int b) {
            return (r >> 3) << 11 | (g >> 2) << 5 | b >> 3;
        }

        /** Started, and the first picture has come. For playback also not paused. */
        boolean arrived(long now) {
            return started && now >= startedAt + CONNECT_MS && !(vod && paused);
        }

        boolean ended(long now) {
            return vod && started && position(now) >= length * 1000L;
        }

        /** Playback position in ms. */
        long position(long now) {
            if (!started || paused || now < resumedAt) {
                return basePos;
            }
            return Math.min(basePos + now - resumedAt, length * 1000L);
        }

        /** Solid picture with a vertical bar crossing it every 2 seconds of play. */
        void draw(byte[] buf, long now) {
            long clock = vod ? position(now) : now - startedAt;
            int barWidth = WIDTH / 16;
            int barX = (int) (clock % 2000 * (WIDTH - barWidth) / 2000);
            byte[] row = new byte[WIDTH * 2];
            for (int x = 0; x < WIDTH; x++) {
                int v = x >= barX && x < barX + barWidth ? barColour : colour;
                row[x * 2] = (byte) v;
                row[x * 2 + 1] = (byte) (v >> 8);
            }
            for (int y = 0; y < HEIGHT; y++) {
                System.arraycopy(row, 0, buf, y * row.length, row.length);
            }
        }
    }

    /** Silent PCM handed out at the real rate (16 bytes a millisecond), at most one buffer behind. */
    static class Pcm {
        long since;
        long given;

        void restart(long now) {
            since = now;
            given = 0;
        }

        int silence(long now, byte[] buf, int len) {
            if (buf == null) {
                return 0;
            }
            long due = (now - since) * (SAMPLE_RATE * 2 / 1000);
            if (due - given > PCM_BUFFER) {
                given = due - PCM_BUFFER;
            }
            int n = (int) Math.min(due - given, Math.min(len, buf.length)) & ~1;
            if (n <= 0) {
                return 0;
            }
            Arrays.fill(buf, 0, n, (byte) 0);
            given += n;
            return n;
        }
    }

    /** A talkback session: what the microphone sends comes back as the device's sound. */
    static class Talk {
        final String devIdno;
        String ip;
        int port;
        boolean started;
        boolean dropped;
        long lastCheck;
        final byte[] loop = new byte[SAMPLE_RATE * 2];
        int count;
        long sent;

        Talk(String devIdno) {
            this.devIdno = devIdno;
        }
    }

    /** A recording search; a thread fills records from the server. */
    static class Search {
        final String devIdno;
        final int location;
        volatile boolean started;
        volatile boolean done;
        volatile boolean failed;
        final ConcurrentLinkedQueue<String> records = new ConcurrentLinkedQueue<String>();

        Search(String devIdno, int location) {
            this.devIdno = devIdno;
            this.location = location;
        }

        /**
         * Record: name;year;month;day;beginSec;endSec;devIdno;chn;fileLen;fileType;location;svrId;chnMask;
         * alarmInfo;fileOffset;recording;stream. chnMask names the
         * channels of a recording of several channels; 0 for a file of one channel (chn).
         */
        void run(String ip, int port, String query) {
            JSONObject o = request(ip, port, "search", query);
            JSONArray files = o == null ? null : o.getJSONArray("files");
            if (o == null || o.getIntValue("result") != 0 || files == null) {
                failed = true;
                return;
            }
            for (int i = 0; i < files.size() && !done; i++) {
                JSONObject f = files.getJSONObject(i);
                int chn = f.getIntValue("chn");
                records.add(f.getString("file") + ";" + f.getIntValue("year") + ";" + f.getIntValue("mon") + ";"
                        + f.getIntValue("day") + ";" + f.getIntValue("beg") + ";" + f.getIntValue("end") + ";"
                        + f.getString("devIdno") + ";" + chn + ";" + f.getLongValue("len") + ";" + f.getIntValue("type") + ";"
                        + f.getIntValue("loc") + ";0;" + f.getIntValue("chnMask") + ";" + f.getIntValue("alarm") + ";0;0;0");
            }
            done = true;
        }
    }
}
