/*
 * Live-preview screen for one vehicle's video channels: each resume picks the device to show from
 * the launching intent or from selection state left in GViewerApp, then drives VideoGroupLayout to
 * bind, start and stop its channels. Shared state lives mostly in GViewerApp (the playChannels
 * array, selection ids, the fullScreenPlay flag) and in VideoGroupLayout fields (focusIndex,
 * pageStart, soundOn, talkbackOn), which the listener classes read and write directly.
 * ControlClickListener handles toolbar clicks, while PtzTouchListener (press and hold) and
 * AuxClickListener (light and wiper toggles) both end in sendPtzCommand on the focused channel. A
 * screen wake lock is held while any channel plays, and vehicle control commands go out as an HTTP
 * request whose JSON reply ControlResponseCallback checks.
 */
package com.renvonia.cmsv6.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.h_2;

import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import com.renvonia.gviewer.NetClient;
import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.handlers.ActivityToast;

import app.http.HttpRequestHelper;
import app.http.OrgJsonHandler;

import dialog.ChannelSelectDialog;

import audio.AudioRecorder;

import media.MediaStoreUtil;

import net.renvonia.common.play.LivePlayer;
import net.renvonia.common.play.TalkbackSession;

/**
 * 预览页
 */
public class PreviewActivity extends Activity
        implements ChannelSelectDialog.BackInterceptListener {

    /**
     * Static so the static sendControlCommand can log through the same logger as the instance
     * methods.
     */
    public static final Logger LOG = LoggerFactory.getLogger();
    public GViewerApp app;
    public TextView titleText;
    public ImageView selectDeviceButton;
    public VideoGroupLayout videoGroup;
    public ImageView playButton;
    public ImageView audioButton;
    public ImageView snapshotButton;
    public ImageView recordButton;
    public ImageView panelToggleButton;
    public ImageView talkbackButton;
    public ImageView fullscreenButton;
    public ImageView ctrlOnButton;
    public ImageView ctrlOffButton;
    public ControlClickListener controlClickListener;
    public LinearLayout topPanel;
    public LinearLayout bottomPanel;
    public ImageView ptzUpButton;
    public ImageView ptzStopButton;
    public ImageView ptzLeftButton;
    public ImageView ptzRightButton;
    public ImageView zoomInButton;
    public ImageView zoomOutButton;
    public ImageView focusNearButton;
    public ImageView focusFarButton;
    public ImageView irisCloseButton;
    public ImageView irisOpenButton;
    public PtzTouchListener ptzTouchListener;
    public ImageView lightButton;
    public ImageView wiperButton;
    public AuxClickListener auxClickListener;
    public ChannelSelectDialog loadingDialog;
    /**
     * Device id currently bound to videoGroup; the empty string means nothing is selected, and the
     * play, talkback, control and fullscreen branches check for it before acting. It is assigned
     * only in onResume, once the vehicle is found in app.vehicleByIdno.
     */
    public String currentDevIdno = "";
    /**
     * Flipped by the panel toggle button; that branch shows the top and bottom panels when this is
     * true and hides them when it is false.
     */
    public boolean panelHidden = false;
    /**
     * Starts 3000 ms in the past so the first throttled toast appears at once; later toasts appear
     * only when at least 3000 ms have passed, e.g. a second denied tap 1.5 s after the first shows
     * nothing.
     */
    public long lastToastTime = System.currentTimeMillis() - 3000;
    /**
     * Local toggle state only, never read back from the device; each tap in AuxClickListener flips
     * it and picks the command and icon from the new value.
     */
    public boolean lightOn = false;
    public boolean wiperOn = false;
    /**
     * Read from the intent and mirrored into the app; when true, onPause leaves every channel
     * streaming instead of stopping all of them.
     */
    public boolean noSaveTraffic = false;
    /**
     * Passed to every togglePlay call; true when the intent asks for it or, failing that, when
     * app.videoMode is 1.
     */
    public boolean realMode = false;
    /**
     * Null whenever no lock is held: acquireWakeLock creates one only when this is null, and every
     * release site sets it back to null so the next acquire builds a fresh lock.
     */
    public PowerManager.WakeLock wakeLock = null;// 防止系统自动休眠
    /**
     * True when the current vehicle reports a speed above zero; ControlClickListener refuses every
     * toolbar action while it is set.
     */
    public boolean moving = false;
    /**
     * Copied from VehicleInfo.isVideoDev for the current vehicle; the play button refuses to start
     * when it is false.
     */
    public boolean videoDevice = true;

    /**
     * Only looks up views and attaches listeners; the device to show is chosen in onResume, so
     * nothing starts playing here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        app = (GViewerApp) getApplication();
        titleText = findViewById(R.id.title_text);
        videoGroup = findViewById(R.id.video_group);
        // Lets the group call back into refreshControlIcons whenever its play, record, sound or
        // talkback state changes.
        videoGroup.setUpdatePlayBarListener(new PlayBarUpdateListener());

        selectDeviceButton = findViewById(R.id.button_select_device);
        // Opens DeviceListActivity in selection mode, passing flags for online video devices, with
        // request code 1.
        selectDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("select", true);
                intent.putExtra("isVideo", true);
                intent.putExtra("isOnline", true);
                intent.setClass(PreviewActivity.this, DeviceListActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        // Gives pressed feedback by painting the background on down and clearing it on up;
        // returning false leaves the event unconsumed, so the click listener above still fires.
        selectDeviceButton.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setBackgroundColor(
                            getResources().getColor(R.color.pressed_bg));
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.setBackgroundColor(Color.TRANSPARENT);
                }
                return false;
            }
        });
        playButton = findViewById(R.id.button_play);
        audioButton = findViewById(R.id.button_audio);
        snapshotButton = findViewById(R.id.button_snapshot);
        recordButton = findViewById(R.id.button_record);
        panelToggleButton = findViewById(R.id.button_panel_toggle);
        talkbackButton = findViewById(R.id.button_talkback);
        fullscreenButton = findViewById(R.id.button_fullscreen);
        ctrlOnButton = findViewById(R.id.button_ctrl_on);
        ctrlOffButton = findViewById(R.id.button_ctrl_off);
        // 显示车辆控制按钮时，隐藏面板切换和录像按钮
        if (GViewerApp.vehicleControlBuild) {
            // Vehicle-control builds swap the panel toggle and record buttons for the two control
            // buttons; other builds show the reverse set.
            ctrlOnButton.setVisibility(View.VISIBLE);
            ctrlOffButton.setVisibility(View.VISIBLE);
            panelToggleButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
        } else {
            ctrlOnButton.setVisibility(View.GONE);
            ctrlOffButton.setVisibility(View.GONE);
            panelToggleButton.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.VISIBLE);
        }

        // Only hides the button; its click listener is still attached below.
        if (GViewerApp.hideFullScreenBuild) {
            fullscreenButton.setVisibility(View.GONE);
        }
        // Icon starts in the muted state; refreshControlIcons later sets it from
        // videoGroup.soundOn.
        audioButton.setImageResource(R.drawable.video_sound_off);
        // One listener serves all nine toolbar buttons and tells them apart by view identity.
        controlClickListener = new ControlClickListener();
        panelToggleButton.setOnClickListener(controlClickListener);
        audioButton.setOnClickListener(controlClickListener);
        recordButton.setOnClickListener(controlClickListener);
        playButton.setOnClickListener(controlClickListener);
        snapshotButton.setOnClickListener(controlClickListener);
        talkbackButton.setOnClickListener(controlClickListener);
        fullscreenButton.setOnClickListener(controlClickListener);
        ctrlOnButton.setOnClickListener(controlClickListener);
        ctrlOffButton.setOnClickListener(controlClickListener);
        topPanel = findViewById(R.id.top_panel);
        bottomPanel = findViewById(R.id.bottom_panel);
        ptzUpButton = findViewById(R.id.button_ptz_up);
        ptzStopButton = findViewById(R.id.button_ptz_stop);
        ptzLeftButton = findViewById(R.id.button_ptz_left);
        ptzRightButton = findViewById(R.id.button_ptz_right);
        zoomInButton = findViewById(R.id.button_zoom_in);
        zoomOutButton = findViewById(R.id.button_zoom_out);
        focusNearButton = findViewById(R.id.button_focus_near);
        focusFarButton = findViewById(R.id.button_focus_far);
        irisCloseButton = findViewById(R.id.button_iris_close);
        irisOpenButton = findViewById(R.id.button_iris_open);
        lightButton = findViewById(R.id.button_light);
        wiperButton = findViewById(R.id.button_wiper);
        // Camera buttons use a touch listener rather than a click listener so that a command goes
        // out on press and a follow-up command on release.
        ptzTouchListener = new PtzTouchListener();
        ptzUpButton.setOnTouchListener(ptzTouchListener);
        ptzStopButton.setOnTouchListener(ptzTouchListener);
        ptzLeftButton.setOnTouchListener(ptzTouchListener);
        ptzRightButton.setOnTouchListener(ptzTouchListener);
        zoomInButton.setOnTouchListener(ptzTouchListener);
        zoomOutButton.setOnTouchListener(ptzTouchListener);
        focusNearButton.setOnTouchListener(ptzTouchListener);
        focusFarButton.setOnTouchListener(ptzTouchListener);
        irisCloseButton.setOnTouchListener(ptzTouchListener);
        irisOpenButton.setOnTouchListener(ptzTouchListener);
        // Light and wiper are plain toggles, so a click listener is enough for them.
        auxClickListener = new AuxClickListener();
        wiperButton.setOnClickListener(auxClickListener);
        lightButton.setOnClickListener(auxClickListener);

        Intent intent = getIntent();
        // Copied into the app as well, so other screens read the same setting.
        noSaveTraffic = intent.getBooleanExtra("noSaveTraffic", false);
        app.noSaveTraffic  = noSaveTraffic;
        // An explicit intent value wins; otherwise the app-wide videoMode decides, with 1 meaning
        // realMode.
        realMode = intent.getBooleanExtra("realMode", false);
        if (!realMode) {
            realMode = app.videoMode == 1;
        }
        LOG.log(Level.INFO, "PreviewActivity mRealMode:"+realMode);

        // Callers can hide the talkback and title views through intent extras; both default to
        // shown.
        if (intent.getBooleanExtra("hideTalkback", false)) {
            talkbackButton.setVisibility(View.GONE);
        }

        if (intent.getBooleanExtra("hideTitle", false)) {
            RelativeLayout titleLayout = findViewById(R.id.title_layout);
            titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stops every channel of the group before the activity is torn down.
     */
    @SuppressLint("Wakelock")
    @Override
    public void onDestroy() {
        videoGroup.stopAllVideos();
        super.onDestroy();
    }

    /**
     * When noSaveTraffic is false and no full-screen hand-off is in progress, stops all 16
     * app-wide channels so nothing streams in the background; during the hand-off they keep
     * running and onResume rebinds the views.
     */
    @Override
    public void onPause() {
        if (!noSaveTraffic && !app.fullScreenPlay) {
            // Relies on app.playChannels holding at least 16 players.
            for (int i = 0; i < 16; i++) {
                app.playChannels[i].stopPlay();
            }
        }
        // The wake lock is released only when nothing plays, which is always the case after the
        // stop loop above has run.
        videoGroup.updateGridSize();
        if (!videoGroup.isAnyChannelPlaying()) {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
        }
        // Refreshes the toolbar so its icons reflect any channels just stopped.
        refreshControlIcons();
        super.onPause();
    }

    /**
     * Resolves the device in priority order: the "devIdno" intent extra, then app.selectedId
     * mapped through vehicleByDevIdno to a vehicle id, then app.selectDevIdno. Each source is
     * cleared after use so a later resume does not apply it again.
     */
    @Override
    public void onResume() {
        Intent intent = getIntent();
        String devIdno = "";
        if (intent.hasExtra("devIdno")) {
            devIdno = intent.getStringExtra("devIdno");
            // Removed so that coming back to this screen later does not force the same device
            // again.
            intent.removeExtra("devIdno");
        } else {
            // selectedId is keyed by device id and yields the vehicle id through getVehiIDNO; it
            // is reset to the empty string rather than to null.
            if (app.selectedId != null) {
                VehicleInfo v = app.vehicleByDevIdno.get(app.selectedId);
                if (v != null) {
                    devIdno = v.getVehiIDNO();
                }
                app.selectedId = "";
            }
        }

        // selectDevIdno is set by the fullscreen button before leaving, so returning from the
        // full-screen player lands in the same-device branch below.
        if (devIdno.equals("")) {
            devIdno = app.selectDevIdno;
            app.selectDevIdno = "";
        }

        // Views were unbound when full screen was entered, so they are reattached before the flag
        // is cleared and the grid is sized.
        if (app.fullScreenPlay) {
            videoGroup.bindViews();
        }
        app.fullScreenPlay = false;
        videoGroup.updateGridSize();
        // An empty id after all three sources means no selection change; only the wake lock check
        // below runs.
        if (!devIdno.equals("")) {
            // New device: acts only if the id is known in vehicleByIdno, stops the old playback,
            // binds the new vehicle and records its id even when playback is then refused, so
            // moving and videoDevice describe the new vehicle.
            if (!devIdno.equals(currentDevIdno)){
                VehicleInfo vehicleInfo = app.vehicleByIdno.get(devIdno);
                if (vehicleInfo != null) {
                    videoGroup.stopAllVideos();
                    titleText.setText(vehicleInfo.getVehiName());
                    videoGroup.setViewDev(vehicleInfo);
                    currentDevIdno = devIdno;
                    moving = false;
                    // A null speed counts as stopped: null gives false, 0 gives false, 12 gives
                    // true.
                    if (vehicleInfo.getStatusVel() != null && vehicleInfo.getStatusVel() > 0) {
                        moving = true;
                    }
                    // Checks run in order offline, moving, non-video; only the first failing one
                    // shows a toast, and playback starts only when all three pass.
                    videoDevice = vehicleInfo.isVideoDev();
                    if (!vehicleInfo.isOnline()) {
                        ActivityToast.showToast(PreviewActivity.this, R.string.toast_vehicle_offline,
                                getApplicationContext(), Toast.LENGTH_SHORT);
                    } else if (moving) {
                        ActivityToast.showToast(PreviewActivity.this, R.string.toast_moving_disable,
                                getApplicationContext(), Toast.LENGTH_SHORT);
                    } else if (!videoDevice) {
                        ActivityToast.showToast(PreviewActivity.this, R.string.toast_not_video_device,
                                getApplicationContext(), Toast.LENGTH_SHORT);
                    } else {
                        LOG.log(Level.INFO, "PreviewActivity selectDevice");
                        videoGroup.togglePlay(realMode);
                    }
                }
            } else {
                // Same device as before, e.g. on return from full screen: status is re-read, and
                // if the vehicle is playable its channels are stopped and togglePlay is called
                // again.
                VehicleInfo vehicleInfo = app.vehicleByIdno.get(devIdno);
                moving = false;
                if (vehicleInfo.getStatusVel() != null && vehicleInfo.getStatusVel() > 0) {
                    moving = true;
                }
                videoDevice = vehicleInfo.isVideoDev();
                if (!vehicleInfo.isOnline()) {
                    ActivityToast.showToast(PreviewActivity.this, R.string.toast_vehicle_offline,
                            getApplicationContext(), Toast.LENGTH_SHORT);
                } else if (moving) {
                    ActivityToast.showToast(PreviewActivity.this, R.string.toast_moving_disable,
                            getApplicationContext(), Toast.LENGTH_SHORT);
                } else if (!videoDevice) {
                    ActivityToast.showToast(PreviewActivity.this, R.string.toast_not_video_device,
                            getApplicationContext(), Toast.LENGTH_SHORT);
                } else {
                    videoGroup.stopAllVideos();
                    titleText.setText(vehicleInfo.getVehiName());
                    videoGroup.setViewDev(vehicleInfo);
                    videoGroup.togglePlay(realMode);
                }
            }
        }

        // Covers both the new-device and same-device paths, since either may have started
        // playback.
        if (videoGroup.isAnyChannelPlaying()) {
            acquireWakeLock();
        }
        super.onResume();
    }

    /**
     * Builds a screen-bright lock tagged with the class name, with ON_AFTER_RELEASE set; because
     * it is created only while the field is null, repeated calls while held do nothing.
     */
    public final void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                            PowerManager.ON_AFTER_RELEASE,
                    getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    /**
     * Returns whether app.checkPrivi grants "626"; on denial it shows a toast at most once per
     * 3000 ms through lastToastTime and returns false. The panel toggle and sendPtzCommand both
     * call it.
     */
    public boolean checkFeaturePermission() {
        if (!app.checkPrivi("626")) {
            if (System.currentTimeMillis() - lastToastTime >= 3000) {
                Toast.makeText(getApplicationContext(), getText(R.string.tip_no_permission),
                        Toast.LENGTH_SHORT).show();
                lastToastTime = System.currentTimeMillis();
            }
            return false;
        }
        return true;
    }

    /**
     * 按钮点击分发
     */
    public class ControlClickListener implements View.OnClickListener {

        /**
         * A moving vehicle blocks every button up front; the view is then compared by identity
         * against each button in turn, so at most one branch runs.
         */
        @Override
        public void onClick(View view) {
            // Checked before the device-selected test, so a moving vehicle reports moving even for
            // buttons that would also fail other checks.
            if (moving) {
                ActivityToast.showToast(PreviewActivity.this, R.string.toast_moving_disable,
                        getApplicationContext(), Toast.LENGTH_SHORT);
                return;
            }
            // Play needs a selected video device; after toggling, the wake lock follows the new
            // playing state.
            if (view.equals(playButton)) {
                if (currentDevIdno.equals("")) {
                    ActivityToast.showToast(PreviewActivity.this, R.string.toast_select_device,
                            getApplicationContext(), Toast.LENGTH_SHORT);
                    return;
                }
                if (!videoDevice) {
                    ActivityToast.showToast(PreviewActivity.this, R.string.toast_not_video_device,
                            getApplicationContext(), Toast.LENGTH_SHORT);
                    return;
                }
                // Toggling may start or stop playback, so the wake lock is taken or released
                // according to the state afterwards.
                videoGroup.togglePlay(realMode);
                if (videoGroup.isAnyChannelPlaying()) {
                    acquireWakeLock();
                } else {
                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                        wakeLock = null;
                    }
                }
            } else if (view.equals(snapshotButton)) {
                // In a grid with more than one column, capture is tried on every slot of the
                // visible page, pageStart up to pageStart + colums*rows - 1; e.g. pageStart 4 in a
                // 2x2 grid covers slots 4 to 7. In full screen or a one-column layout only
                // focusIndex is captured.
                VideoGroupLayout group = videoGroup;
                boolean captured;
                if (!group.fullScreen && group.colums != 1) {
                    int index = group.pageStart;
                    int end = group.colums * group.rows + index;
                    boolean playing = false;
                    captured = false;
                    for (; index < end; index++) {
                        if (group.app.playChannels[index].isPlaying()) {
                            playing = true;
                        }
                        if (group.app.playChannels[index].capture()) {
                            captured = true;
                        }
                    }
                    // This toast appears only when no slot on the page was playing; if some were
                    // playing but no capture succeeded, nothing is shown.
                    if (!playing) {
                        Toast.makeText(group.context, group.context.getText(
                                R.string.toast_no_playing_channel), Toast.LENGTH_SHORT).show();
                    }
                } else if (group.app.playChannels[group.focusIndex].isPlaying()) {
                    captured = group.app.playChannels[group.focusIndex].capture();
                } else {
                    Toast.makeText(group.context, group.context.getText(
                            R.string.prompt_play), Toast.LENGTH_SHORT).show();
                    captured = false;
                }
                // One saved toast covers any number of successful captures, with fixed path text
                // appended to the message.
                if (captured) {
                    Toast.makeText(group.context, group.context.getText(
                            R.string.toast_snapshot_saved)
                            + "gStorage/snapshot", Toast.LENGTH_SHORT).show();
                }
            } else if (view.equals(panelToggleButton)) {
                // Showing or hiding the panels requires the same privilege as camera commands.
                if (!checkFeaturePermission()) {
                    return;
                }
                // The flag flips before the branch reads it, so the first tap sets it to true and
                // takes the show branch.
                panelHidden = !panelHidden;
                if (!panelHidden) {
                    topPanel.setVisibility(View.GONE);
                    bottomPanel.setVisibility(View.GONE);
                    panelToggleButton.setImageResource(R.drawable.screen_panel_hidden);
                } else {
                    topPanel.setVisibility(View.VISIBLE);
                    bottomPanel.setVisibility(View.VISIBLE);
                    panelToggleButton.setImageResource(R.drawable.screen_normal);
                }
            } else if (view.equals(recordButton)) {
                LOG.log(Level.INFO, "record onClick");
                // Grid branch: walks the visible page but stops at the vehicle's channel count,
                // e.g. pageStart 4, a 2x2 grid and 6 channels cover indexes 4 and 5 only. If every
                // channel is recording it stops them all; otherwise it starts recording on each.
                VideoGroupLayout group = videoGroup;
                if (!group.fullScreen && group.colums != 1) {
                    // An empty devToPlay means no device is loaded in the group, which is reported
                    // as no playing channel.
                    if (!group.devToPlay.equals("")) {
                        // When canRecord is false the tap does nothing and shows no message.
                        if (group.canRecord()) {
                            VehicleInfo vehicleInfo = group.app.findVehicle(group.devToPlay);
                            int index = group.pageStart;
                            int end = group.colums * group.rows + index;
                            if (group.isAllChannelsRecording()) {
                                boolean saved = false;
                                for (; index < end && index < vehicleInfo.getChnCount(); index++) {
                                    // stopRecord must succeed before the file is registered;
                                    // recordFile was filled in when recording started.
                                    if (group.app.playChannels[index].stopRecord()) {
                                        String recordFile = group.app.playChannels[index].recordFile;
                                        // Only paths containing ".mp4" are registered and counted,
                                        // so saved means at least one such file was stopped.
                                        if (recordFile != null && recordFile.contains(".mp4")) {
                                            recordFile.substring(0, recordFile.indexOf(".mp4"));
                                            Context context = group.context;
                                            // 将录像文件登记到系统媒体库
                                            if (MediaStoreUtil.isValidFile(recordFile)) {
                                                // The same timestamp goes into createValues and into
                                                // the datetaken column.
                                                long dateTaken = MediaStoreUtil.resolveTime(0L);
                                                ContentValues values =
                                                        MediaStoreUtil.createValues(recordFile, dateTaken);
                                                values.put("datetaken", dateTaken);
                                                // The duration column is always written as 5000.
                                                values.put("duration", 5000L);
                                                String lowerName = recordFile.toLowerCase();
                                                // video/3gp is chosen only when the lower-cased name
                                                // ends in "3gp" and in neither "mp4" nor "mpeg4";
                                                // e.g. "clip.mp4" gives video/mp4.
                                                values.put("mime_type",
                                                        !lowerName.endsWith("mp4") && !lowerName.endsWith("mpeg4")
                                                        && lowerName.endsWith("3gp") ? "video/3gp" : "video/mp4");
                                                context.getContentResolver()
                                                        .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                                            }
                                            saved = true;
                                        }
                                    }
                                }
                                if (saved) {
                                    Toast.makeText(group.context, group.context.getText(
                                            R.string.toast_record_saved), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // started becomes true as soon as one channel begins recording; if
                                // none do, the no-playing-channel toast is shown.
                                boolean started = false;
                                for (; index < end && index < vehicleInfo.getChnCount(); index++) {
                                    if (group.app.playChannels[index].startRecord()) {
                                        LivePlayer player = group.app.playChannels[index];
                                        // With a live handle the native layer writes the recording
                                        // path into pathBuffer, up to 1024 bytes, and the stop
                                        // branch later reads it from recordFile; with a zero
                                        // handle recordFile keeps its previous value.
                                        long handle = player.playHandle;
                                        if (handle != 0L) {
                                            NetClient.RPlayGetFileFullPath(handle, player.pathBuffer, 1024);
                                            try {
                                                // The buffer is decoded as UTF-8 and cut at the
                                                // first NUL, e.g. the bytes "/a/b.mp4" followed by
                                                // zeros give "/a/b.mp4".
                                                player.recordFile = new String(player.pathBuffer, "UTF-8").split("\0", 2)[0];
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        started = true;
                                    }
                                }
                                // A failed start on every channel on the page is reported the same
                                // way as an empty page.
                                if (!started) {
                                    Toast.makeText(group.context, group.context.getText(
                                            R.string.toast_no_playing_channel), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(group.context, group.context.getText(
                                R.string.toast_no_playing_channel), Toast.LENGTH_SHORT).show();
                    }
                } else if (group.app.playChannels[group.focusIndex].isPlaying()) {
                    // Single-view branch: isAllChannelsRecording decides whether the focused
                    // channel is stopped or started, and a successful stop shows a toast with the
                    // record path text.
                    if (group.canRecord()) {
                        if (group.isAllChannelsRecording()) {
                            if (group.app.playChannels[group.focusIndex].stopRecord()) {
                                Toast.makeText(group.context, group.context.getText(
                                        R.string.toast_record_saved)
                                        + "gStorage/record", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            group.app.playChannels[group.focusIndex].startRecord();
                        }
                    }
                } else {
                    Toast.makeText(group.context, group.context.getText(
                            R.string.prompt_play), Toast.LENGTH_SHORT).show();
                }
                // Runs after every record outcome so the record icon always matches the new state.
                group.notifyPlayBarUpdate();
            } else if (view.equals(audioButton)) {
                // Turning sound on affects only the focused channel, which must be playing;
                // turning it off stops sound on channels 0 to chnCount-1 of the group's device.
                VideoGroupLayout group = videoGroup;
                if (!group.soundOn) {
                    if (group.app.playChannels[group.focusIndex].isPlaying()) {
                        // Needs privilege "622"; denial toasts use the group's own lastToastTime,
                        // separate from the activity's, with the same 3000 ms gap.
                        boolean allowed = false;
                        if (!group.app.checkPrivi("622")) {
                            if (System.currentTimeMillis() - group.lastToastTime >= 3000) {
                                Toast.makeText(group.context, group.context.getText(
                                        R.string.tip_no_permission), Toast.LENGTH_SHORT).show();
                                group.lastToastTime = System.currentTimeMillis();
                            }
                        } else {
                            allowed = true;
                        }
                        if (allowed) {
                            // Talkback is stopped first so listening and talkback are never active
                            // together.
                            group.stopTalkback();
                            group.app.playChannels[group.focusIndex].startSound();
                            group.soundOn = true;
                            group.notifyPlayBarUpdate();
                        }
                    } else {
                        Toast.makeText(group.context, group.context.getText(
                                R.string.prompt_play), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // With an empty devToPlay no channel is touched, but soundOn is still cleared.
                    if (!group.devToPlay.equals("")) {
                        VehicleInfo vehicleInfo = group.app.findVehicle(group.devToPlay);
                        for (int i = 0; i < vehicleInfo.getChnCount(); i++) {
                            group.app.playChannels[i].stopSound();
                        }
                    }
                    group.soundOn = false;
                    group.notifyPlayBarUpdate();
                }
            } else if (view.equals(talkbackButton)) {
                // Talkback needs a selected and online current vehicle; an offline vehicle gets
                // its own talkback-specific toast.
                if (currentDevIdno.equals("")) {
                    ActivityToast.showToast(PreviewActivity.this, R.string.toast_select_device,
                            getApplicationContext(), Toast.LENGTH_SHORT);
                    return;
                }
                VehicleInfo vehicleInfo = app.findVehicle(currentDevIdno);
                if (!vehicleInfo.isOnline()) {
                    ActivityToast.showToast(PreviewActivity.this, R.string.toast_talkback_offline,
                            getApplicationContext(), Toast.LENGTH_SHORT);
                    return;
                }
                VideoGroupLayout group = videoGroup;
                if (!group.talkbackOn) {
                    // 对讲前先关闭监听
                    if (group.soundOn) {
                        if (!group.devToPlay.equals("")) {
                            VehicleInfo groupVehicle = group.app.findVehicle(group.devToPlay);
                            for (int i = 0; i < groupVehicle.getChnCount(); i++) {
                                group.app.playChannels[i].stopSound();
                            }
                        }
                        group.soundOn = false;
                        group.notifyPlayBarUpdate();
                    }
                    // The session and its listener are created once and reused on later taps.
                    if (group.talkback == null) {
                        group.talkback = new TalkbackSession();
                        group.talkback.callback = group.new TalkbackListener();
                    }
                    // Server address, port and device id come from the group's devToPlay vehicle.
                    VehicleInfo talkVehicle = group.app.findVehicle(group.devToPlay);
                    TalkbackSession talkback = group.talkback;
                    talkback.serverIp = talkVehicle.getVideoLanIp();
                    talkback.serverPort = talkVehicle.getVideoLanPort();
                    String videoDevIdno = talkVehicle.getVideoDevIdno();
                    // Only a session with no handle is opened; if a handle already exists the
                    // setup is skipped and talkbackOn just reflects it. The order is open, set the
                    // server when an IP is known, start, register the message callback, then start
                    // audio.
                    if (talkback.talkHandle == 0L) {
                        talkback.talkHandle = NetClient.TBOpenTalkback(videoDevIdno, 0, 0);
                        if (talkback.talkHandle != 0L) {
                        if (talkback.serverIp != null) {
                            NetClient.TBSetRealServer(talkback.talkHandle, talkback.serverIp,
                                    talkback.serverPort, "");
                        }
                        NetClient.TBStartTalkback(talkback.talkHandle, false);
                        NetClient.TBSetTalkbackMsgCallBack(talkback.talkHandle);
                            boolean started = false;
                            // talking is set and audio started while holding the session's
                            // sendLock.
                            synchronized (talkback.sendLock) {
                                talkback.talking = true;
                                talkback.startAudio();
                            }
                            // Microphone setup runs only while the handle is still non-zero.
                            if (talkback.talkHandle != 0L) {
                                AudioRecorder recorder = talkback.recorder;
                                recorder.sampleRate = talkback.sampleRate;
                                if (recorder.audioRecord == null) {
                                    // The buffer is 25600 bytes unless the platform minimum is
                                    // larger; then the minimum is rounded up past the next 1024
                                    // and doubled, e.g. 30000 gives (29 + 1) * 1024 * 2 = 61440.
                                    int minBufferSize = AudioRecord.getMinBufferSize(recorder.sampleRate,
                                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                                    recorder.bufferSize = 25600;
                                    if (25600 < minBufferSize) {
                                        recorder.bufferSize = (minBufferSize / 1024 + 1) * 1024 * 2;
                                    }
                                    // When echo cancellation is available the voice-communication
                                    // source with the default input channel is used; otherwise the
                                    // plain microphone in mono.
                                    if (AcousticEchoCanceler.isAvailable()) {
                                        recorder.audioRecord = new AudioRecord(
                                                MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                                                recorder.sampleRate, AudioFormat.CHANNEL_IN_DEFAULT,
                                                AudioFormat.ENCODING_PCM_16BIT, recorder.bufferSize);
                                    } else {
                                        recorder.audioRecord = new AudioRecord(
                                                MediaRecorder.AudioSource.MIC,
                                                recorder.sampleRate, AudioFormat.CHANNEL_IN_MONO,
                                                AudioFormat.ENCODING_PCM_16BIT, recorder.bufferSize);
                                    }
                                    // The echo canceler and noise suppressor attach to this
                                    // recorder's audio session; each is created only once per
                                    // recorder, and a null result from create is left disabled.
                                    int audioSessionId = recorder.audioRecord.getAudioSessionId();
                                    if (AcousticEchoCanceler.isAvailable() && recorder.echoCanceler == null) {
                                        AcousticEchoCanceler canceler = AcousticEchoCanceler.create(audioSessionId);
                                        recorder.echoCanceler = canceler;
                                        if (canceler != null) {
                                            canceler.setEnabled(true);
                                            recorder.echoCanceler.getEnabled();
                                        }
                                    }
                                    if (recorder.noiseSuppressor == null) {
                                        NoiseSuppressor suppressor = NoiseSuppressor.create(audioSessionId);
                                        recorder.noiseSuppressor = suppressor;
                                        if (suppressor != null) {
                                            suppressor.setEnabled(true);
                                            recorder.noiseSuppressor.getEnabled();
                                        }
                                    }
                                }
                                // An IllegalStateException leaves recording false, so started
                                // stays false and the talkback is torn down below.
                                try {
                                    recorder.audioRecord.startRecording();
                                    recorder.recording = true;
                                } catch (IllegalStateException e) {
                                    // 录音启动失败时保持未录音状态
                                }
                                started = recorder.recording;
                                // At most one record thread per session; it is started only once
                                // capture is actually running.
                                if (started && talkback.recordThread == null) {
                                    talkback.recordThread = talkback.new RecordThread();
                                    talkback.recordThread.start();
                                }
                            }
                            // Any failure after the handle opened, including a capture that would
                            // not start, stops the whole talkback.
                            if (!started) {
                                talkback.stopTalkback();
                            }
                        }
                    }
                    // Derived from the handle rather than from started, so a failed open leaves
                    // talkbackOn false.
                    group.talkbackOn = talkback.talkHandle != 0L;
                    group.notifyPlayBarUpdate();
                } else {
                    // A second tap while talkback is on stops it.
                    group.stopTalkback();
                }
            } else if (view.equals(ctrlOnButton)) {
                if (currentDevIdno.equals("")) {
                    ActivityToast.showToast(PreviewActivity.this, R.string.toast_select_device,
                            getApplicationContext(), Toast.LENGTH_SHORT);
                    return;
                }
                VehicleInfo vehicleInfo = app.findVehicle(currentDevIdno);
                if (!vehicleInfo.isOnline()) {
                    ActivityToast.showToast(PreviewActivity.this, R.string.toast_vehicle_offline,
                            getApplicationContext(), Toast.LENGTH_SHORT);
                    return;
                }
                // Same guards as the other control button, then control type 8 is sent through
                // sendControlCommand.
                sendControlCommand(PreviewActivity.this, 8);
            } else if (view.equals(ctrlOffButton)) {
                if (currentDevIdno.equals("")) {
                    ActivityToast.showToast(PreviewActivity.this, R.string.toast_select_device,
                            getApplicationContext(), Toast.LENGTH_SHORT);
                    return;
                }
                VehicleInfo vehicleInfo = app.findVehicle(currentDevIdno);
                if (!vehicleInfo.isOnline()) {
                    ActivityToast.showToast(PreviewActivity.this, R.string.toast_vehicle_offline,
                            getApplicationContext(), Toast.LENGTH_SHORT);
                    return;
                }
                // Same guards as the other control button, then control type 7 is sent.
                sendControlCommand(PreviewActivity.this, 7);
            } else if (view.equals(fullscreenButton)) {
                if (currentDevIdno.equals("")) {
                    ActivityToast.showToast(PreviewActivity.this, R.string.toast_select_device,
                            getApplicationContext(), Toast.LENGTH_SHORT);
                    return;
                }
                VehicleInfo vehicleInfo = app.findVehicle(currentDevIdno);
                if (!vehicleInfo.isOnline()) {
                    ActivityToast.showToast(PreviewActivity.this, R.string.toast_vehicle_offline,
                            getApplicationContext(), Toast.LENGTH_SHORT);
                    return;
                }
                if (vehicleInfo.getStatusVel() != null && vehicleInfo.getStatusVel() > 0) {
                    ActivityToast.showToast(PreviewActivity.this, R.string.toast_moving_disable,
                            getApplicationContext(), Toast.LENGTH_SHORT);
                    return;
                }
                // Views are unbound before the full-screen activity starts; fullScreenPlay keeps
                // onPause from stopping the channels, and selectDevIdno makes onResume pick this
                // device again on return.
                videoGroup.unbindViews();
                app.fullScreenPlay = true;
                app.selectDevIdno = currentDevIdno;
                Intent intent = new Intent();
                intent.putExtra("devIdno", currentDevIdno);
                intent.setClass(PreviewActivity.this, PlayFullScreenActivity.class);
                startActivityForResult(intent, 1111);
            }
        }
    }

    /**
     * Bridges the group's play-bar callback to refreshControlIcons.
     */
    public final class PlayBarUpdateListener implements VideoGroupLayout.PlayBarListener {
        @Override
        public void updatePlayBar() {
            refreshControlIcons();
        }
    }

    /**
     * 刷新工具条图标
     */
    public void refreshControlIcons() {
        // Every icon is derived from current state rather than from taps, so it can run after any
        // change; play shows pause only when all channels are playing.
        if (videoGroup.isAllChannelsPlaying()) {
            // 播放中
            playButton.setImageResource(R.drawable.btn_pause);
        } else {
            playButton.setImageResource(R.drawable.btn_play);
        }
        if (videoGroup.isAllChannelsRecording()) {
            // 录像中
            recordButton.setImageResource(R.drawable.stop);
        } else {
            recordButton.setImageResource(R.drawable.record);
        }
        if (videoGroup.soundOn) {
            // 音频播放中
            audioButton.setImageResource(R.drawable.video_sound_on);
        } else {
            audioButton.setImageResource(R.drawable.video_sound_off);
        }
        if (videoGroup.talkbackOn) {
            // 对讲中
            talkbackButton.setImageResource(R.drawable.waiting);
        } else {
            talkbackButton.setImageResource(R.drawable.interphone);
        }
        // Reflects the app-wide flag, which onResume clears and the fullscreen button sets.
        if (app.fullScreenPlay) {
            fullscreenButton.setImageResource(R.drawable.screen_returns);
        } else {
            fullscreenButton.setImageResource(R.drawable.screen_full);
        }
    }

    /**
     * Requires the focused channel to be playing, with a toast at most once per 3000 ms; then
     * flips the light or wiper flag, swaps the icon and sends 14 or 15 for the light, 16 or 17 for
     * the wiper.
     */
    public class AuxClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (!videoGroup.app.playChannels[videoGroup.focusIndex].isPlaying()) {
                if (System.currentTimeMillis() - lastToastTime >= 3000) {
                    Context context = getApplicationContext();
                    ActivityToast.showToast(PreviewActivity.this, R.string.prompt_play,
                            context, Toast.LENGTH_SHORT);
                    lastToastTime = System.currentTimeMillis();
                }
                return;
            }
            // Only the light and wiper buttons use this listener, so the cast to ImageView holds
            // for both.
            ImageView button = (ImageView) view;
            int command = 0;
            if (view.equals(lightButton)) {
                lightOn = !lightOn;
                if (lightOn) {
                    command = 14;
                    button.setImageResource(R.drawable.ptz_btn_light_on);
                } else {
                    command = 15;
                    button.setImageResource(R.drawable.ptz_btn_light);
                }
            } else if (view.equals(wiperButton)) {
                wiperOn = !wiperOn;
                if (wiperOn) {
                    command = 16;
                    button.setImageResource(R.drawable.ptz_btn_wiper_on);
                } else {
                    command = 17;
                    button.setImageResource(R.drawable.ptz_btn_wiper);
                }
            }
            // sendPtzCommand repeats the playing check and also checks permission before anything
            // reaches the channel.
            sendPtzCommand(command, 0);
        }
    }


    // 云台控制方法
    public void sendPtzCommand(int command, int param) {
        // Commands go only to the channel at focusIndex; it must be playing, with a throttled
        // toast otherwise, and the caller must hold privilege "626" before ptzControl is called.
        if (!videoGroup.app.playChannels[videoGroup.focusIndex].isPlaying()) {
            if (System.currentTimeMillis() - lastToastTime >= 3000){
                Toast.makeText(getApplicationContext(), getText(R.string.prompt_play),
                        Toast.LENGTH_SHORT).show();
                lastToastTime = System.currentTimeMillis();
            }
            return;
        }
        // Permission is checked after the playing test, so a stopped channel reports that first.
        if (!checkFeaturePermission()) {
            return;
        }
        videoGroup.app.playChannels[videoGroup.focusIndex].ptzControl(command, param);
    }

    /**
     * On press, each of the ten camera buttons sends its own command and shows its pressed icon;
     * on release or cancel the normal icon returns and command 19 is sent for any of them.
     */
    public class PtzTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only the ten camera buttons use this listener, so the cast holds for all of them.
            ImageView button = (ImageView) view;
            int command = 0;
            // flag stays false for any view that is not one of the ten buttons, so nothing is sent
            // for it.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                boolean flag = true;
                if (view.equals(ptzUpButton)) {
                    command = 2;
                    button.setImageResource(R.drawable.ptz_btn_up_on);
                } else if (view.equals(ptzStopButton)) {
                    command = 3;
                    button.setImageResource(R.drawable.ptz_btn_stop_on);
                } else if (view.equals(ptzLeftButton)) {
                    command = 0;
                    button.setImageResource(R.drawable.ptz_btn_left_on);
                } else if (view.equals(ptzRightButton)) {
                    command = 1;
                    button.setImageResource(R.drawable.ptz_btn_right_on);
                } else if (view.equals(zoomInButton)) {
                    command = 13;
                    button.setImageResource(R.drawable.ptz_btn_plus_on);
                } else if (view.equals(zoomOutButton)) {
                    command = 12;
                    button.setImageResource(R.drawable.ptz_btn_minus_on);
                } else if (view.equals(focusNearButton)) {
                    command = 9;
                    button.setImageResource(R.drawable.ptz_btn_focus_plus);
                } else if (view.equals(focusFarButton)) {
                    command = 8;
                    button.setImageResource(R.drawable.ptz_btn_focus_minus);
                } else if (view.equals(irisCloseButton)) {
                    command = 11;
                    button.setImageResource(R.drawable.ptz_btn_aperture_minus);
                } else if (view.equals(irisOpenButton)) {
                    command = 10;
                    button.setImageResource(R.drawable.ptz_btn_aperture_plus);
                } else {
                    flag = false;
                }
                // The command goes through sendPtzCommand, so it is dropped when the focused
                // channel is not playing or permission is denied.
                if (flag) {
                    sendPtzCommand(command, 0);
                    Log.d("PtzControl", "ptzControl down command:" + command + ", param:" + 0);
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP ||
                    motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                // Cancel is handled like up so the button never stays in its pressed look when the
                // gesture is taken away.
                if (view.equals(ptzUpButton)) {
                    button.setImageResource(R.drawable.ptz_btn_up);
                } else if (view.equals(ptzStopButton)) {
                    button.setImageResource(R.drawable.ptz_btn_stop);
                } else if (view.equals(ptzLeftButton)) {
                    button.setImageResource(R.drawable.ptz_btn_left);
                } else if (view.equals(ptzRightButton)) {
                    button.setImageResource(R.drawable.ptz_btn_right);
                } else if (view.equals(zoomInButton)) {
                    button.setImageResource(R.drawable.ptz_btn_plus);
                } else if (view.equals(zoomOutButton)) {
                    button.setImageResource(R.drawable.ptz_btn_minus);
                } else if (view.equals(focusNearButton)) {
                    button.setImageResource(R.drawable.ptz_btn_focus_plus_off);
                } else if (view.equals(focusFarButton)) {
                    button.setImageResource(R.drawable.ptz_btn_focus_minus_off);
                } else if (view.equals(irisCloseButton)) {
                    button.setImageResource(R.drawable.ptz_btn_aperture_minus_off);
                } else if (view.equals(irisOpenButton)) {
                    button.setImageResource(R.drawable.ptz_btn_aperture_plus_off);
                }
                // Every one of the ten buttons sends 19 on release, the stop button included.
                boolean flag = false;
                if (view.equals(ptzUpButton) || view.equals(ptzStopButton) ||
                        view.equals(ptzLeftButton) || view.equals(ptzRightButton) ||
                        view.equals(zoomInButton) || view.equals(zoomOutButton) ||
                        view.equals(focusNearButton) || view.equals(focusFarButton) ||
                        view.equals(irisCloseButton) || view.equals(irisOpenButton) ) {
                    flag = true;
                    command = 19;
                }
                if (flag) {
                    sendPtzCommand(command, 0);
                    Log.d("PtzControl",
                            "ptzControl up command:" + command + ", param:" + 0);
                }
            }
            // Consuming every event keeps the later move and up events coming to this view and
            // means no click listener fires.
            return true;
        }
    }

    /**
     * 发送控制指令
     * @param activity context
     * @param ctrlType ctrlType
     */
    public static void sendControlCommand(PreviewActivity activity, int ctrlType) {
        // Static, taking the activity explicitly; returns silently when the device is unknown to
        // getVehicleByDevIdno or offline, and otherwise shows the loading dialog and sends the
        // request.
        String devIdno = activity.currentDevIdno;
        GViewerApp app = activity.app;
        VehicleInfo vehicleInfo = app.getVehicleByDevIdno(devIdno);
        if (vehicleInfo == null || !vehicleInfo.isOnline()) {
            return;
        }
        // With a null or empty password this stays null, and concatenation puts the text "null" in
        // the Pwd parameter.
        String userPwdMD5 = null;
        if (app.password != null && !"".equals(app.password)) {
            try {
                byte[] byteDigest;
                // MD5 of the password bytes in the platform default charset; h_2.toHex produces
                // the text placed in Pwd.
                MessageDigest digest = MessageDigest.getInstance("MD5");//生成一个MD5加密计算摘要
                byteDigest = digest.digest(app.password.getBytes());
                userPwdMD5 = h_2.toHex(byteDigest);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        // The query carries the session token, device id, control type, account and the password
        // digest.
        String requestUrl = app.httpBaseUrl +
                "StandardApiAction_vehicleControlOthers.action" +
                "?jsession=" + app.token +
                "&DevIDNO=" + devIdno +
                "&CtrlType=" + ctrlType +
                "&Usr=" + app.account + "&Pwd=" + userPwdMD5;
        LOG.log(Level.INFO, "MonitorActivity sendCtrlCommand DevIDNO=" + devIdno
                + "&CtrlType=" + ctrlType);
        // Created once with the activity as both context and back-intercept listener, then shown
        // before each request and dismissed in ControlResponseCallback.
        if (activity.loadingDialog == null) {
            activity.loadingDialog = new ChannelSelectDialog(
                    activity, activity);
        }
        activity.loadingDialog.show();
        // The reply is delivered to ControlResponseCallback, an inner class bound to this activity
        // instance.
        HttpRequestHelper.sendRequest(activity, requestUrl, null,
                activity.new ControlResponseCallback());
    }

    /**
     * Always answers false when the loading dialog asks whether to intercept back.
     */
    @Override
    public boolean onBackIntercept() {
        return false;
    }

    /**
     * Handles the control reply: does nothing once the activity is finishing, shows a failure
     * toast when result is non-zero, and dismisses the loading dialog after any result that
     * parses.
     */
    public final class ControlResponseCallback extends OrgJsonHandler {

        @Override
        public void onSuccess(JSONObject response) {
            // Avoids showing toasts or dismissing dialogs on an activity that is closing.
            if (isFinishing()) return;
            try {
                // getInt throws JSONException when "result" is missing, which skips the dismiss
                // below, so the dialog stays open.
                int result = response.getInt("result");
                if (result != 0) {
                    Toast.makeText(PreviewActivity.this, "发送失败",
                            Toast.LENGTH_LONG).show();
                }
                // Reached for both zero and non-zero results, so the dialog closes whether or not
                // the command succeeded.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
