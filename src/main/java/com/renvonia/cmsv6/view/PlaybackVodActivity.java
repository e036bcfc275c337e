/*
 * Plays recorded video files of one vehicle, one file at a time, picked from the search result
 * list that the application object holds, through a PlaybackPlayer that draws into a VideoView.
 * onCreate reads the start position, device id and channel from the intent and calls
 * startPlayback. Every later file change also goes through startPlayback, whether it comes from a
 * gallery tap, the play button or the end of a file in onEndPlay. The player reports back through
 * the PlaybackListener callbacks, which move the seek bar and step to the next file. The control
 * panels appear on a tap and are hidden by one shared delayed task, and a dim-screen wake lock is
 * held only while playback runs.
 */
package com.renvonia.cmsv6.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.adapter.PlaybackFileAdapter;
import com.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.model.SearchFile;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import com.renvonia.gviewer.NetClient;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.ui.handlers.HideViewRunnable;
import net.renvonia.common.play.AudioPlayer;
import net.renvonia.common.play.LivePlayer;
import net.renvonia.common.play.PlaybackPlayer;
import net.renvonia.common.play.VideoView;
import util.DateFormatter;

public class PlaybackVodActivity extends Activity implements PlaybackPlayer.PlaybackListener {
    /**
     * One logger shared by all instances; here it is used only when the wake lock is released.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger();
    /**
     * Application object; onCreate uses it for the shared file list and the vehicle lookup, and
     * the Back key sets its popupKeyBack flag.
     */
    public GViewerApp app;

    // 视频控件
    public VideoView videoView = null;
    // 播放按钮
    public ImageButton playButton = null;
    // 加载进度条
    public ProgressBar progressBar = null;

    // 点击监听
    public PlaybackVodActivity.ClickListener clickListener = null;

    // 控制条自动隐藏处理器
    public Handler handler = new Handler();
    // 隐藏控制条任务
    public PlaybackVodActivity.HideControlsTask hideControlsTask = new PlaybackVodActivity.HideControlsTask();

    // 上控制条
    public RelativeLayout topPanel = null;
    // 返回按钮
    public ImageView backButton = null;
    // 标题
    public TextView titleText = null;

    // 下控制条
    public LinearLayout bottomPanel = null;
    // 暂停按钮
    public ImageView pauseButton = null;
    // 抓拍按钮
    public ImageView snapshotButton = null;
    // 声音按钮
    public ImageView soundButton = null;

    // 文件列表适配器
    public PlaybackFileAdapter fileAdapter = null;
    // 文件列表控制条
    public View fileBar = null;
    // 文件列表容器
    public RelativeLayout galleryPanel = null;
    // 文件列表
    public Gallery fileGallery = null;

    // 文件列表
    public List<SearchFile> files = new ArrayList<SearchFile>();

    // 播放进度容器
    public View progressPanel = null;
    // 时间容器
    public RelativeLayout timePanel = null;
    // 开始时间
    public TextView startTimeText = null;
    // 进度条
    public SeekBar seekBar = null;
    // 结束时间
    public TextView endTimeText = null;
    // 正在使用进度条
    public Boolean tracking = false;

    /**
     * File that is playing or about to play. It is set from the intent position in onCreate and
     * replaced by gallery taps and onEndPlay before each startPlayback call.
     */
    public SearchFile currentFile = null;

    // 播放对象
    public PlaybackPlayer player = null;

    /**
     * Stays null while no lock is held. acquireWakeLock creates a lock only when this is null, and
     * releaseWakeLock resets it, so a new lock can be made for the next playback.
     */
    public PowerManager.WakeLock wakeLock = null;

    /**
     * Vehicle that owns the files, found by the devIdno extra. The title, the channel names and
     * the player's device id, LAN address and port all come from it.
     */
    public VehicleInfo vehicleInfo = null;

    /**
     * Channel from the intent. It is played only for files whose channel mask is above zero; other
     * files carry their own channel.
     */
    public Integer channel = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vod_activity);
        app = (GViewerApp) this.getApplication();

        // Intent extras: the device id to look up, the index into the shared search list (default
        // 0) and the channel.
        String idno = this.getIntent().getStringExtra("devIdno");
        Integer position = this.getIntent().getIntExtra("position", 0);
        channel = this.getIntent().getIntExtra("channel", 0);
        // The list is shared with the application object rather than copied, so the isPlaying
        // flags set later are visible through app.searchFiles as well.
        files = app.searchFiles;
        currentFile = files.get(position);
        vehicleInfo = app.getVehicleByIdno(idno);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Integer division makes a 4:3 box the width of the screen. For example, a width of 1080
        // gives 1080 / 4 * 3 = 270 * 3 = 810.
        int screenH = screenW / 4 * 3;
        // 初始化视频控件
        videoView = (VideoView) findViewById(R.id.video_player_activity_surface);
        ViewGroup.LayoutParams playerParams = videoView.getLayoutParams();
        playerParams.width = screenW;
        playerParams.height = screenH;
        videoView.setLayoutParams(playerParams);

        // 单击事件监听器
        clickListener = new PlaybackVodActivity.ClickListener();

        // 初始化大的播放按钮
        playButton = (ImageButton) findViewById(R.id.video_player_activity_play);
        playButton.setOnClickListener(clickListener);
        // The big play button starts hidden, because playback starts by itself at the end of
        // onCreate.
        playButton.setVisibility(View.GONE);

        // 初始化加载进度条
        progressBar = (ProgressBar) findViewById(R.id.video_player_activity_loading);
        progressBar.setVisibility(View.GONE);

        // 初始化上控制条
        topPanel = (RelativeLayout) findViewById(R.id.video_player_activity_panel_top);

        // 初始化标题
        titleText = (TextView) findViewById(R.id.video_player_activity_title);
        titleText.setOnClickListener(clickListener);

        // 初始化返回按钮
        backButton = (ImageView) findViewById(R.id.video_player_activity_back);
        backButton.setOnClickListener(clickListener);

        // 初始化下控制条
        bottomPanel = (LinearLayout) findViewById(R.id.video_player_activity_panel_bottom);

        // 初始化暂停按钮
        pauseButton = (ImageView) findViewById(R.id.video_player_activity_pause);
        // 初始化抓拍按钮
        snapshotButton = (ImageView) findViewById(R.id.video_player_activity_snapshot);
        // 初始化声音按钮
        soundButton = (ImageView) findViewById(R.id.video_player_activity_sound);

        pauseButton.setOnClickListener(clickListener);
        snapshotButton.setOnClickListener(clickListener);
        soundButton.setOnClickListener(clickListener);

        // 播放进度容器
        progressPanel = findViewById(R.id.video_player_activity_panel_progress);

        // 时间面板
        timePanel = (RelativeLayout) findViewById(R.id.video_player_activity_panel_time);
        // 初始化开始时间
        startTimeText = (TextView) findViewById(R.id.video_player_activity_start_time);
        // 初始化进度条
        seekBar = (SeekBar) findViewById(R.id.video_player_activity_seekbar);
        // 初始化结束时间
        endTimeText = (TextView) findViewById(R.id.video_player_activity_end_time);

        // 进度条事件监听
        seekBar.setOnSeekBarChangeListener(new PlaybackVodActivity.SeekListener());


        // 初始化文件列表条
        fileBar = findViewById(R.id.video_player_activity_file_bar);
        // 初始化文件列表
        galleryPanel = (RelativeLayout) findViewById(R.id.video_player_activity_file_panel);
        fileGallery = (Gallery) findViewById(R.id.video_player_activity_file_gallery);
        fileAdapter = new PlaybackFileAdapter(this);
        fileGallery.setAdapter(fileAdapter);
        fileGallery.setOnItemClickListener(new PlaybackVodActivity.ItemClickListener());
        fileGallery.setOnItemSelectedListener(new PlaybackVodActivity.ItemSelectedListener());

        // 单通道视频播放
        player = new PlaybackPlayer(this);
        player.videoView = videoView;
        videoView.setVideoListener(player);
        player.listener = this;
        // A file with a channel mask above zero hides the file gallery.
        if(currentFile.getChnMask() > 0) {
            fileGallery.setVisibility(View.GONE);
        }

        // 隐藏控制条
        this.hideControls();

        fileAdapter.setData(files);
        fileAdapter.notifyDataSetChanged();
        startPlayback();
        // Arms the auto-hide again, although startPlayback has already armed it; scheduleHide does
        // nothing unless the player reports that it is playing.
        this.scheduleHide(3000L);
    }

    public final void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

            // A dim-screen lock keeps the display on during playback, tagged with this class's
            // canonical name.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    /**
     * Removing the pending task first means only one hide is ever queued, so each call restarts
     * the countdown. Nothing is queued when playback is stopped, so the controls stay up while
     * paused.
     */
    public void scheduleHide(long delay) {
        if (player.isPlaying()) {
            handler.removeCallbacks(hideControlsTask);
            handler.postDelayed(hideControlsTask, delay);
        }
    }

    public void hideControls() {
        topPanel.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.GONE);
        galleryPanel.setVisibility(View.GONE);
        timePanel.setVisibility(View.GONE);
        progressPanel.setVisibility(View.GONE);
        fileBar.setVisibility(View.GONE);
    }

    public void togglePlay() {
        if (!player.isPlaying()) {
            // After a stop with no file chosen, the first file of the list is taken; with an empty
            // list nothing starts.
            if(currentFile == null && files.size() > 0) {
                currentFile = files.get(0);
            }
            if (currentFile != null) {
                // 如果视频处于非播放状态则开始播放
                this.startPlayback();
            }
            this.scheduleHide(3000L);
        } else {
            // 如果视频处于播放状态则停止播放
            this.stopPlayback();
            // Cancels a pending hide so the controls stay visible while playback is stopped.
            handler.removeCallbacks(hideControlsTask);
        }
    }

    public final void releaseWakeLock() {
        // isHeld guards against releasing twice. onDestroy calls this and then stopPlayback, and
        // the second call finds the field already null.
        if (wakeLock != null && wakeLock.isHeld()) {
            LOGGER.debug("PlaybackVodActivity releaseWakeLock");
            wakeLock.release();
            wakeLock = null;
        }
    }

    public void startPlayback() {
        // The current stream is stopped before a new one opens, so switching files never leaves
        // two running.
        this.stopPlayback();

        // Files are matched by name, so only the entry whose name equals the current file's is
        // flagged as playing, and the adapter refresh below redraws the list with that mark.
        for(int i = 0; i < files.size(); i++) {
            if(files.get(i).getName().equals(currentFile.getName())) {
                files.get(i).setIsPlaying(true);
            } else {
                files.get(i).setIsPlaying(false);
            }
        }

        // Mask above zero: use the channel passed in the intent. Otherwise use the file's own
        // channel. The result feeds the title and, for names with fewer than six comma parts, the
        // play call.
        int playChn = 0;
        if(currentFile.getChnMask() > 0) {
            playChn = channel;
        } else {
            playChn = currentFile.getChn();
        }

        titleText.setText(vehicleInfo.getVehiName() + "  " + vehicleInfo.getChannelName(playChn) + "  " + currentFile.getFileTime());

        seekBar.setSecondaryProgress(0);
        seekBar.setProgress(0);
        // The bar's range is the file's span, end time minus begin time. onStopTrackingTouch
        // passes the chosen position multiplied by 1000 to the player. For example, a file from
        // 100 to 400 gives a maximum of 300, and dragging to 120 sends 120000.
        seekBar.setMax(currentFile.getEndTime() - currentFile.getBeginTime());
        fileAdapter.notifyDataSetChanged();

        startTimeText.setText(DateFormatter.formatTime(currentFile.getBeginTime()));
        endTimeText.setText(DateFormatter.formatTime(currentFile.getEndTime()));

        // This local array hides the files field. It holds only the comma-separated parts of the
        // current file's name, which decide which channel is passed to play.
        String[] files = currentFile.getName().split(",");
        String idno = vehicleInfo.getVideoDevIdno();
        if(idno.length() > 32) {
            idno = "123456789";
        }
        player.devIdno = idno;
        player.lanIp = vehicleInfo.getVideoLanIp();
        player.lanPort = vehicleInfo.getVideoLanPort();

        if(files.length >= 6) {
            player.play(currentFile.getOrginalFile(), currentFile.getOrginalLen(), currentFile.getChn());
        } else {
            player.play(currentFile.getOrginalFile(), currentFile.getOrginalLen(), playChn);
        }


        // The spinner shows until onBeginPlay.
        progressBar.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);

        snapshotButton.setEnabled(true);
        this.soundButton.setEnabled(true);

        this.updatePlayIcon();

        acquireWakeLock();
        this.scheduleHide(3000L);
    }

    public void stopPlayback() {
        // Stops the stream, hides the spinner, redraws the pause icon and lets the screen sleep
        // again.
        player.stop();
        progressBar.setVisibility(View.GONE);
        this.updatePlayIcon();

        releaseWakeLock();
    }

    // 更新播放按钮图标
    public void updatePlayIcon() {
        // 根据当前播放状态更改播放按钮图标
        if (player.isPlaying()) {
            pauseButton.setImageResource(R.drawable.ic_pause_circle_outline_48dp);
            // The sound icon is refreshed only in the playing branch; when playback stops it keeps
            // its last state.
            updateSoundIcon();
        } else {
            pauseButton.setImageResource(R.drawable.ic_play_circle_outline_48dp);
        }
    }

    public void updateSoundIcon() {
        // 根据声音开启状态更改声音按钮图标

        boolean bOpen = ((player.handle != 0) && (player.audioPlayer != null));

        if (bOpen) {
            soundButton.setImageResource(R.drawable.baseline_volume_up_white_36dp);
        } else {
            soundButton.setImageResource(R.drawable.baseline_volume_off_white_36dp);
        }
    }

    // A tap on the video brings the controls back, or hides them when they show.
    @Override
    public void onClick(VideoView view, int index) {
        if (topPanel.getVisibility() == View.VISIBLE) {
            // A 10 ms delay hides almost at once, but only while playing, so a tap on a paused
            // video with controls showing leaves them up.
            scheduleHide(10L);
        } else {
            topPanel.setVisibility(View.VISIBLE);
            bottomPanel.setVisibility(View.VISIBLE);
            galleryPanel.setVisibility(View.VISIBLE);
            timePanel.setVisibility(View.VISIBLE);
            progressPanel.setVisibility(View.VISIBLE);
            fileBar.setVisibility(View.VISIBLE);
            scheduleHide(3000L);
        }
    }

    // The first picture hides the loading spinner.
    @Override
    public void onBeginPlay() {
        handler.post(new HideViewRunnable(this));
    }

    @Override
    public void onUpdatePlay(int max, int currTime) {
        // While the user drags the thumb, progress reports are ignored so the thumb does not jump
        // back under the finger.
        if (!tracking) {
            seekBar.setProgress(currTime);
        }
    }

    // At the end of a file the next file of the list plays; after the last one nothing follows.
    @Override
    public void onEndPlay() {
        // indexOf compares with equals. With 3 files, index 2 gives 2 < 2, which is false, so
        // playback ends. A current file missing from the list gives -1, which restarts at the
        // first entry when the list is not empty.
        int index = files.indexOf(currentFile);
        if (index < files.size() - 1) {
            currentFile = files.get(index + 1);
            startPlayback();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // 单击事件监听
    public final class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The big play button and the pause button both call togglePlay, so each one starts
            // playback when stopped and stops it when playing.
            if (v.equals(playButton)) {


                togglePlay();

            } else if (v.equals(pauseButton)) {

                togglePlay();

            } else if (v.equals(snapshotButton)) {
                // Snapshots are taken only while playing. A return of 0 from PBCaptureBMP counts
                // as success; on any other result no message appears.
                if (player.isPlaying()) {
                    File snapshotDir = new File(LivePlayer.SNAPSHOT_PATH);
                    String dirpath = snapshotDir.getPath();
                    // 创建文件名
                    Date date = new Date();
                    DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    // The name is the snapshot folder, the vehicle name and a second-precision
                    // timestamp. Two captures within the same second therefore get the same path.
                    String snapshotFile = dirpath + "/" + vehicleInfo.getVehiName()
                            + " - " + dateFormat.format(date) + ".bmp";

                    boolean bSnapshot = (NetClient.PBCaptureBMP(player.handle, snapshotFile) == 0);

                    // 提示用户
                    if (bSnapshot) {
                        Toast.makeText(PlaybackVodActivity.this, getText(R.string.play_activity_snapshot_succeed) + "gStorage/snapshot", Toast.LENGTH_SHORT).show();
                    }
                }
                scheduleHide(3000L);
            } else if (v.equals(soundButton)) {
                // 根据声音开关状态切换开启或关闭声音
                if (player.isPlaying()) {
                    // If sound is on, it is turned off by stopping and dropping the audio player.
                    // Otherwise an audio player is created and started only when the wave format
                    // can be read.
                    boolean bOpen =   ( player.handle != 0 ) && ( player.audioPlayer != null );

                    if( bOpen ) {
                        if( player.audioPlayer != null ) {
                            player.audioPlayer.stop();
                            player.audioPlayer = null;
                        }
                    } else {

                        if( player.handle != 0 ) {
                            if( player.audioPlayer == null ) {
                                player.audioPlayer = new AudioPlayer();
                                // PBGetWavFormat fills these four ints, which go to setFormat in
                                // the same order. A non-zero return drops the new audio player, so
                                // sound stays off.
                                int[] pFormat = new int[4];
                                boolean bWavFormat =
                                        (0 == NetClient.PBGetWavFormat(player.handle, pFormat));
                                if (bWavFormat) {
                                    player.audioPlayer.setFormat(pFormat[0], pFormat[1], pFormat[2], pFormat[3]);
                                }
                                if( bWavFormat ) {
                                    player.audioPlayer.start(player);
                                } else {
                                    player.audioPlayer = null;
                                }
                            }
                        }
                    }

                    // Redraws the icon from the new state, including when turning sound on failed.
                    updateSoundIcon();

                }
                scheduleHide(3000L);
            } else if (v.equals(backButton)) {
                stopPlayback();
                finish();
            }
        }
    }

    /**
     * A single shared instance, so handler.removeCallbacks can find and cancel the pending hide.
     */
    public final class HideControlsTask implements Runnable {
        @Override
        public void run() {
            hideControls();
        }
    }

    public final class SeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Set while the user drags; onUpdatePlay reads it to leave the thumb alone.
            tracking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The jump happens only when the finger lifts; drag movements in between send nothing.
            tracking = false;
            int playTime = seekBar.getProgress();
            NetClient.PBSetPlayTime(player.handle, playTime * 1000);
        }
    }

    public final class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            SearchFile mFile = files.get(position);
            Boolean playing = false;
            // Tapping the file that is already current does nothing, so the stream does not
            // restart. The match is by name, as in startPlayback.
            if (currentFile != null && currentFile.getName().equals(mFile.getName())) {
                playing = true;
            }

            if (!playing) {
                currentFile = mFile;

                PlaybackVodActivity.this.startPlayback();
                PlaybackVodActivity.this.scheduleHide(3000L);
            }
        }
    }

    public final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            // Scrolling the gallery or clearing the selection restarts the 3 s countdown while the
            // user browses.
            PlaybackVodActivity.this.scheduleHide(3000L);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            PlaybackVodActivity.this.scheduleHide(3000L);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back sets the app's popupKeyBack, stops playback and finishes. Returning true
                // consumes the key, so super never sees it.
                app.popupKeyBack = true;
                stopPlayback();
                finish();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // stopPlayback also releases the wake lock; here releaseWakeLock runs first, so the second
        // release finds nothing to do.
        super.onDestroy();
        releaseWakeLock();
        stopPlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses the stream on the player (1 = pause) and drops the lock. This
        // runs only if the player reports that it is playing; a stopped stream is left as it is.
        if(player.isPlaying()) {
            releaseWakeLock();
            NetClient.PBPause(player.handle, 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning resumes the stream (0 = resume) and takes the lock again, under the same check
        // that the player is playing.
        if(player.isPlaying()) {
            acquireWakeLock();
            NetClient.PBPause(player.handle, 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
