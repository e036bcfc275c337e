/*
 * Shows live video for one selected vehicle in a VideoGroupLayout and drives a toolbar of play,
 * sound, record, capture, talkback, full-screen, pan-tilt and, under one app flag, wake and sleep
 * buttons. onResume picks the vehicle id from an intent extra, the app's initial device id or an
 * id the app is holding, and passes it to selectDevice. selectDevice stops current streams, sets
 * the title and starts playback unless the vehicle is offline, has a nonzero status value or has
 * no video. The flags selectDevice sets (mSelDevIdno, mIsUnNormalStatus, mIsVideoDev) then decide
 * which toolbar clicks do anything. Full screen pauses playback and leaves a flag and the id in
 * GViewerApp, which onResume reads on return to resume and reselect; a wake lock keeps the screen
 * on while video is viewing and is released in onPause.
 */
package net.renvonia.cmsv6.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvonia.cmsv6baidu.R;
import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import net.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import net.renvonia.common.http.AbstractAsyncResponseListener;
import net.renvonia.common.http.AsyncHttpClient;
import net.renvonia.common.util.MD5EncryptUtils;
import net.renvonia.common.view.WaitDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WaitCancelListener so showLoading can pass this activity as the cancel listener of
 * its wait dialog.
 */
public class PreviewActivity extends Activity implements WaitDialog.WaitCancelListener {
    private static final Logger logger = LoggerFactory.getLogger();

    private TextView mTextTitle;
    private ImageView mIvDeviceSelect;
    private VideoGroupLayout mVideoGroup;

    private ImageView mBtnPlay;//播放按钮
    private ImageView mBtnSound;//声音按钮
    private ImageView mBtnRecord;//录像按钮
    private ImageView mBtnCapture;//抓拍按钮
    private ImageView mBtnPtz;//云台按钮
    private ImageView mBtnTalkback;//语音按钮
    private ImageView mBtnFullScreen;//全屏按钮

    private ImageView mBtnCtrlWake;//唤醒按钮
    private ImageView mBtnCtrlDormancy;//休眠按钮

    private LinearLayout mLayoutPtzLow1;
    private LinearLayout mLayoutPtzLow2;

    private ImageView mPtzUp;
    private ImageView mPtzDown;
    private ImageView mPtzLeft;
    private ImageView mPtzRight;
    private ImageView mPtzZoomIn;
    private ImageView mPtzZoomOut;
    private ImageView mPtzNear;
    private ImageView mPtzFar;
    private ImageView mPtzCircleAdd;
    private ImageView mPtzCircleReduce;
    private ImageView mPtzLight;
    private ImageView mPtzWiper;
    private PtzTouch mPtzTouch;
    private PtzClick mPtzClick;
    private ToolBarClick mTbarClick;

    private GViewerApp gViewerApp;
    private WaitDialog mWaitDialog;
    /**
     * Flipped on each PTZ toolbar press that passes the privilege check; true means the two
     * pan-tilt rows were last made visible.
     */
    private boolean mShowPtz = false;
    /**
     * Starts 3000 ms in the past so the first throttled tip shows at once. After that, ptzControl,
     * checkPtzPrivi and PtzClick show at most one tip per 3000 ms between them, because they share
     * this timestamp. For example, a privilege tip at t=0 hides a focus tip at t=2000.
     */
    private long mPtzTipTime = System.currentTimeMillis() - 3000;
    /**
     * PtzClick flips these before choosing between the on and off command codes; they are not
     * reset when the device changes.
     */
    private boolean mIsPtzLightOn = false;
    private boolean mIsPtzWiperOn = false;

    //是否不省流量
    private boolean mNoSaveTraffic = false;
    //是否实时视频模式
    private boolean mRealMode = false;
    //调度的设备编号，外部设置初始值
    private String mSelDevIdno="";

    /**
     * Non-null only between acquireWakeLock and releaseWakeLock, which is how acquireWakeLock
     * avoids taking a second lock.
     */
    private PowerManager.WakeLock mWakelock = null;
    /**
     * Set by selectDevice when the vehicle's status value is above 0; while true, every toolbar
     * click only shows a tip.
     */
    private boolean mIsUnNormalStatus = false;

    /**
     * Cleared by selectDevice for vehicles that report no video (or are not found on the
     * same-device path); when false, the play button shows a tip instead of playing.
     */
    private boolean mIsVideoDev = true;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.preview);

        // getActivity returns this activity, so this is the activity's Application cast to
        // GViewerApp, through which all vehicle lookups and cross-activity flags go.
        gViewerApp=(GViewerApp)getActivity().getApplication();

        mTextTitle = (TextView)findViewById(R.id.preview_textview_title);
        mVideoGroup = (VideoGroupLayout)findViewById(R.id.preview_videogroup);
        // The group calls back through this listener when its play state changes, so the toolbar
        // icons follow it without polling.
        mVideoGroup.setUpdatePlayBarListener(new UpdatePlayBarStatusListener());

        mIvDeviceSelect = (ImageView)findViewById(R.id.preview_iv_search);
        mIvDeviceSelect.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                selectDevice();
            }
        });

        // Only tints the button on press and clears it on release; returning false lets the click
        // listener above still receive the tap.
        mIvDeviceSelect.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    v.setBackgroundColor(getResources().getColor(R.color.title_btn_select_color));
                }
                else if(event.getAction()==MotionEvent.ACTION_UP){
                    v.setBackgroundColor(Color.TRANSPARENT);
                }
                return false;
            }
        });

        mBtnPlay = (ImageView)findViewById(R.id.preview_toolbar_stop1);//播放按钮
        mBtnSound = (ImageView)findViewById(R.id.preview_toolbar_sound2);//声音按钮
        mBtnCapture = (ImageView)findViewById(R.id.preview_toolbar_capture1);//抓拍按钮
        mBtnRecord = (ImageView)findViewById(R.id.preview_toolbar_record1);//录像按钮
        mBtnPtz = (ImageView)findViewById(R.id.preview_toolbar_ptz1);//云台按钮
        mBtnTalkback = (ImageView)findViewById(R.id.preview_toolbar_talkback);//语音按钮
        mBtnFullScreen = (ImageView)findViewById(R.id.preview_toolbar_fullscreen);//全屏按钮

        mBtnCtrlWake = (ImageView)findViewById(R.id.map_toolbar_ctrl_wake);//唤醒按钮
        mBtnCtrlDormancy = (ImageView)findViewById(R.id.map_toolbar_ctrl_dormancy);//休眠按钮

        // The flag swaps in the wake and sleep buttons and hides pan-tilt and record; otherwise
        // the reverse.
        if(GViewerApp.VISION_FUTURE_VER){
            mBtnCtrlWake.setVisibility(View.VISIBLE);
            mBtnCtrlDormancy.setVisibility(View.VISIBLE);

            mBtnPtz.setVisibility(View.GONE);
            mBtnRecord.setVisibility(View.GONE);
        }
        else{
            mBtnCtrlWake.setVisibility(View.GONE);
            mBtnCtrlDormancy.setVisibility(View.GONE);

            mBtnPtz.setVisibility(View.VISIBLE);
            mBtnRecord.setVisibility(View.VISIBLE);
        }

        if(GViewerApp.IS_HAVE_NOT_FULLSCREEN){
            mBtnFullScreen.setVisibility(View.GONE);
        }

        // Starts with the closed sound icon; updatePlayBar later sets it from the group's real
        // sound state.
        mBtnSound.setImageResource(R.drawable.preview_btn_sound_close);
        // One listener instance serves all nine toolbar buttons and tells them apart by comparing
        // the clicked view.
        this.mTbarClick = new ToolBarClick();
        mBtnPtz.setOnClickListener(mTbarClick);
        mBtnSound.setOnClickListener(mTbarClick);
        mBtnRecord.setOnClickListener(mTbarClick);
        mBtnPlay.setOnClickListener(mTbarClick);
        mBtnCapture.setOnClickListener(mTbarClick);
        mBtnTalkback.setOnClickListener(mTbarClick);
        mBtnFullScreen.setOnClickListener(mTbarClick);
        mBtnCtrlWake.setOnClickListener(mTbarClick);
        mBtnCtrlDormancy.setOnClickListener(mTbarClick);

        mLayoutPtzLow1 = (LinearLayout)findViewById(R.id.videoPtzRow1);
        mLayoutPtzLow2 = (LinearLayout)findViewById(R.id.videoPtzRow2);

        mPtzUp = (ImageView)findViewById(R.id.preview_ptz_up);//上
        mPtzDown = (ImageView)findViewById(R.id.preview_ptz_down);//下
        mPtzLeft = (ImageView)findViewById(R.id.preview_ptz_left);//左
        mPtzRight = (ImageView)findViewById(R.id.preview_ptz_right);//右
        mPtzZoomIn = (ImageView)findViewById(R.id.preview_ptz_zoomIn);
        mPtzZoomOut = (ImageView)findViewById(R.id.preview_ptz_zoomOut);
        mPtzNear = (ImageView)findViewById(R.id.preview_ptz_near);
        mPtzFar = (ImageView)findViewById(R.id.preview_ptz_far);
        mPtzCircleAdd = (ImageView)findViewById(R.id.preview_ptz_circleAdd);
        mPtzCircleReduce = (ImageView)findViewById(R.id.preview_ptz_circleReduce);
        mPtzLight = (ImageView)findViewById(R.id.preview_ptz_light);
        mPtzWiper = (ImageView)findViewById(R.id.preview_ptz_wiper);

        // The ten direction, zoom, focus and circle buttons use a touch listener so a command goes
        // out on press and a stop command on release. Light and wiper are on/off toggles and use a
        // click listener instead.
        this.mPtzTouch = new PtzTouch();
        mPtzUp.setOnTouchListener(mPtzTouch);
        mPtzDown.setOnTouchListener(mPtzTouch);
        mPtzLeft.setOnTouchListener(mPtzTouch);
        mPtzRight.setOnTouchListener(mPtzTouch);
        mPtzZoomIn.setOnTouchListener(mPtzTouch);
        mPtzZoomOut.setOnTouchListener(mPtzTouch);
        mPtzNear.setOnTouchListener(mPtzTouch);
        mPtzFar.setOnTouchListener(mPtzTouch);
        mPtzCircleAdd.setOnTouchListener(mPtzTouch);
        mPtzCircleReduce.setOnTouchListener(mPtzTouch);

        this.mPtzClick = new PtzClick();
        mPtzWiper.setOnClickListener(mPtzClick);
        mPtzLight.setOnClickListener(mPtzClick);

        Intent intent = getActivity().getIntent();
        //省流量模式
        mNoSaveTraffic = intent.getBooleanExtra("noSaveTraffic", false);
        // The flag is also copied to the app object; onPause uses the local copy to decide whether
        // to stop all 16 real-play channels.
        gViewerApp.setNoSaveTraffic(mNoSaveTraffic);

        mRealMode = intent.getBooleanExtra("realMode", false);

        //如果没有标记，使用配置中指定
        if(!mRealMode) {
            if (gViewerApp.getVidoeMode() == 1) {
                mRealMode = true;
            } else {
                mRealMode = false;
            }
        }
        logger.log(Level.INFO, "PreviewActivity mRealMode:" + mRealMode);

        //是否只有视频播放，没有对讲功能
        if(intent.getBooleanExtra("hideTalkback", false)){
            mBtnTalkback.setVisibility(View.GONE);
        }

        if(intent.getBooleanExtra("hideTitle", false)){
            RelativeLayout titleLayout = (RelativeLayout)findViewById(R.id.preview_layout_top);
            titleLayout.setVisibility(View.GONE);
        }

    }

    public void onDestroy(){

        // Streams are stopped before super.onDestroy, while the views are still attached.
        mVideoGroup.stopAllAV();

        super.onDestroy();
    }

    public void onPause(){

        // When traffic saving is off and the pause is not for full-screen play, all 16 app-wide
        // real-play channels are stopped. Going to full screen skips this, so the paused playback
        // can be resumed in onResume.
        if(mNoSaveTraffic==false&&gViewerApp.getIsFullScrennPlay()==false) {
            for (int i=0;i<16;i++) {
                gViewerApp.mRealPlay[i].StopAV();
            }
        }
        mVideoGroup.onPause();
        mVideoGroup.setVideoViewNum();
        //取消屏幕常亮
        releaseWakeLock();
        // Refreshes icons after the group has paused and the wake lock is gone.
        updatePlayBar();
        super.onPause();
    }

    public void onResume(){

        // getDevIdnoIntent consumes its sources, so an id from the intent or the initial device is
        // used only once. If it gives "", the id the app is holding (set by the full-screen
        // button) is taken and cleared. For example, on return from full screen the intent extra
        // is already gone, so the held id is used.
        String devIdno = getDevIdnoIntent();
        if(devIdno.equals("")){
            devIdno = gViewerApp.getSelectDevIdno();
            gViewerApp.setSelectDevIdno("");
        }

        // The flag is still true only when returning from full screen; paused playback is resumed
        // and the flag is cleared before the device is reselected.
        if(gViewerApp.getIsFullScrennPlay()) {//全屏返回，回显视频
            mVideoGroup.resumeRealPlay();
        }
        gViewerApp.setIsFullScreenPlay(false);
        mVideoGroup.setVideoViewNum();
        // An id equal to mSelDevIdno takes selectDevice's same-device branch, which rechecks the
        // vehicle and restarts playback.
        if(!devIdno.equals("")){
            selectDevice(devIdno);
        }

        mVideoGroup.onResume();
        // The wake lock is taken only if some view is actually playing after the group resumes.
        if(mVideoGroup.isHasViewing()){
            //保持屏幕常亮
            acquireWakeLock();
        }

        super.onResume();
    }

    private void selectDevice(){

        // Opens DeviceListActivity in selection mode with the video and online flags set, under
        // request code 1.
        Intent intent = new Intent();
        intent.putExtra("select", true);
        intent.putExtra("isVideo", true);
        intent.putExtra("isOnline", true);
        intent.setClass(getActivity(), DeviceListActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * 获取Intent中传递的车辆标识，没有时使用初始设备对应的车辆。
     */
    protected String getDevIdnoIntent() {
        // Returns "" when neither source is present.
        String strDevIdno="";

        Intent intent = getActivity().getIntent();
        // The extra is removed after reading so a later onResume does not select it again.
        if(intent.hasExtra("devIdno")){
            strDevIdno = intent.getStringExtra("devIdno");
            intent.removeExtra("devIdno");
        }else if(this.gViewerApp.getInitDevIDNO() != null){
            VehicleInfo vinfo = this.gViewerApp.findVehicleWithDevIdno(this.gViewerApp.getInitDevIDNO());
            strDevIdno = vinfo != null ? vinfo.getVehiIDNO() : "";
            this.gViewerApp.setInitDevIDNO("");
        }

        return strDevIdno;
    }

    private void selectDevice(String devIdno){
        //设置选择的设备
        if(devIdno.equals(mSelDevIdno) == false){
            VehicleInfo vinfo=gViewerApp.findVehicleWithVehiIdno(devIdno);
            if(vinfo != null){
                // Current streams stop and the new vehicle is bound and recorded as selected
                // before any checks. A vehicle that is then refused playback still counts as
                // selected for the toolbar.
                mVideoGroup.stopAllAV();

                mTextTitle.setText(vinfo.getVehiName());
                mVideoGroup.setViewDev(vinfo);
                mSelDevIdno = devIdno;
                mIsUnNormalStatus = false;

                // A null status counts as normal; any value above 0 marks the abnormal state that
                // blocks playback and toolbar actions.
                if(vinfo.getStatusVel()!=null && vinfo.getStatusVel()>0){
                    mIsUnNormalStatus = true;
                }
                if (vinfo.isVideoDev()){
                    mIsVideoDev = true;
                }else{
                    mIsVideoDev = false;
                }

                // Offline vehicles get only a tip. Abnormal or non-video online vehicles get a tip
                // and return before playMode starts. Only a normal online video vehicle reaches
                // playView with the resolved real mode.
                if(vinfo.isOnline()==false){
                    Toast.makeText(getActivity().getApplicationContext(),
                            getText(R.string.preview_offline_tip), Toast.LENGTH_SHORT).show();
                }
                else{
                    if(mIsUnNormalStatus){
                        Toast.makeText(getActivity().getApplicationContext(),
                                getText(R.string.unnormal_status), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!mIsVideoDev){
                        Toast.makeText(getActivity().getApplicationContext(),
                                getText(R.string.no_video_dev), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    logger.log(Level.INFO,"PreviewActivity selectDevice");
                    mVideoGroup.playView(mRealMode);
                }
            }
        }
        else{//与当前选择的设备相同
            VehicleInfo vinfo=gViewerApp.findVehicleWithVehiIdno(devIdno);
            mIsUnNormalStatus = false;
            if(vinfo!=null&&vinfo.getStatusVel()!=null&&vinfo.getStatusVel()>0)
            {
                mIsUnNormalStatus = true;
            }
            // A vehicle that is not found counts as non-video here.
            if (vinfo!=null&&vinfo.isVideoDev()){
                mIsVideoDev = true;
            }else{
                mIsVideoDev = false;
            }
            if(vinfo!=null){
                if(vinfo.isOnline()==false){
                    Toast.makeText(getActivity().getApplicationContext(),
                            getText(R.string.preview_offline_tip), Toast.LENGTH_SHORT).show();
                }
                else{
                    if(mIsUnNormalStatus){
                        Toast.makeText(getActivity().getApplicationContext(),
                                getText(R.string.unnormal_status), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!mIsVideoDev){
                        Toast.makeText(getActivity().getApplicationContext(),
                                getText(R.string.no_video_dev), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    mVideoGroup.stopAllAV();
                    mTextTitle.setText(vinfo.getVehiName());
                    mVideoGroup.setViewDev(vinfo);
                    mVideoGroup.playView(mRealMode);
                }
            }
        }
    }

    private class ToolBarClick implements View.OnClickListener
    {
        public void onClick(View v)
        {
            // The abnormal flag from the last selection blocks every button, including full screen
            // and pan-tilt.
            if(mIsUnNormalStatus){
                Toast.makeText(getActivity().getApplicationContext(),
                        getText(R.string.unnormal_status), Toast.LENGTH_SHORT).show();

                return;
            }
            if(v.equals(mBtnPlay)){//播放

                // An empty mSelDevIdno means no vehicle has been selected yet.
                if(mSelDevIdno.equals("")){
                    Toast.makeText(getActivity().getApplicationContext(),
                            getText(R.string.devlist_select_online_tip), Toast.LENGTH_SHORT).show();
                }
                else{
                    if (!mIsVideoDev){
                        Toast.makeText(getActivity().getApplicationContext(),
                                getText(R.string.no_video_dev), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // After playView the wake lock follows whether anything is viewing, so the
                    // screen stays on only while video shows.
                    mVideoGroup.playView(mRealMode);
                    if(mVideoGroup.isHasViewing()){
                        acquireWakeLock();
                    }
                    else{
                        releaseWakeLock();
                    }
                }
            }
            else if(v.equals(mBtnCapture)){//抓拍
                mVideoGroup.capturePng();
            }
            else if(v.equals(mBtnPtz)){//云台
                // Without the pan-tilt privilege the rows and icon stay as they are and a
                // throttled tip is shown.
                if(checkPtzPrivi()){

                    mShowPtz = !mShowPtz;
                    if(mShowPtz == false){
                        mLayoutPtzLow1.setVisibility(View.GONE);
                        mLayoutPtzLow2.setVisibility(View.GONE);
                        mBtnPtz.setImageResource(R.drawable.preview_toolbar_ptz_normal);
                    }
                    else{
                        mLayoutPtzLow1.setVisibility(View.VISIBLE);
                        mLayoutPtzLow2.setVisibility(View.VISIBLE);
                        mBtnPtz.setImageResource(R.drawable.preview_toolbar_ptz_hover);
                    }
                }
            }
            else if(v.equals(mBtnRecord)){//录像
                logger.log(Level.INFO,"record onClick");
                mVideoGroup.record();
            }
            else if(v.equals(mBtnSound)){//声音
                mVideoGroup.sound();
            }
            else if(v.equals(mBtnTalkback)) {//语音对讲
                // Talkback needs a selected vehicle that is online now, checked again at click
                // time rather than taken from selection.
                if(mSelDevIdno.equals("")){
                    Toast.makeText(getActivity().getApplicationContext(),
                            getText(R.string.devlist_select_online_tip), Toast.LENGTH_SHORT).show();
                }
                else if(gViewerApp.findVehicleWithVehiIdno(mSelDevIdno).isOnline()==false){
                    Toast.makeText(getActivity().getApplicationContext(),
                            getText(R.string.talkback_offline_tip), Toast.LENGTH_SHORT).show();
                }
                else{
                    mVideoGroup.talkback();
                }
            }
            else if(v.equals(mBtnCtrlWake)){//设备唤醒
                if(mSelDevIdno.equals("")){
                    Toast.makeText(getActivity().getApplicationContext(),
                            getText(R.string.devlist_select_online_tip), Toast.LENGTH_SHORT).show();
                }
                else if(gViewerApp.findVehicleWithVehiIdno(mSelDevIdno).isOnline()==false){
                    Toast.makeText(getActivity().getApplicationContext(),
                            getText(R.string.preview_offline_tip), Toast.LENGTH_SHORT).show();
                }
                else{
                    // The wake button sends control type 8 and the sleep button sends 7, both only
                    // for a selected online vehicle.
                    sendCtrlCommand(8);
                }
            }
            else if (v.equals(mBtnCtrlDormancy)){//设备休眠
                if(mSelDevIdno.equals("")){
                    Toast.makeText(getActivity().getApplicationContext(),
                            getText(R.string.devlist_select_online_tip), Toast.LENGTH_SHORT).show();
                }
                else if(gViewerApp.findVehicleWithVehiIdno(mSelDevIdno).isOnline()==false){
                    Toast.makeText(getActivity().getApplicationContext(),
                            getText(R.string.preview_offline_tip), Toast.LENGTH_SHORT).show();
                }
                else{
                    sendCtrlCommand(7);
                }
            } else if(v.equals(mBtnFullScreen)){//全屏

                if(mSelDevIdno.equals("")){
                    Toast.makeText(getActivity().getApplicationContext(),
                            getText(R.string.devlist_select_online_tip), Toast.LENGTH_SHORT).show();
                }
                else{
                    // Online state and status value are read fresh from the vehicle, since they
                    // may have changed since selection.
                    VehicleInfo vinfo=gViewerApp.findVehicleWithVehiIdno(mSelDevIdno);
                    if(vinfo.isOnline()==false){
                        Toast.makeText(getActivity().getApplicationContext(),
                                getText(R.string.preview_offline_tip), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        if(vinfo.getStatusVel()!=null&&vinfo.getStatusVel()>0)
                        {
                            Toast.makeText(getActivity().getApplicationContext(),
                            getText(R.string.unnormal_status), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Playback is paused, not stopped. The full-screen flag also makes onPause
                        // skip stopping the 16 channels, and the id stored in the app lets
                        // onResume reselect the vehicle on return.
                        mVideoGroup.pauseRealPlay();//只暂停不关闭，全屏返回后恢复播放
                        gViewerApp.setIsFullScreenPlay(true);
                        gViewerApp.setSelectDevIdno(mSelDevIdno);
                        Intent intent = new Intent();
                        intent.putExtra("devIdno", mSelDevIdno);
                        intent.setClass(getActivity(), PlayFullScreenActivity.class);
                        // Request code 1111 distinguishes this launch from the device-list request
                        // code 1.
                        startActivityForResult(intent, 1111);
                    }
                }
            }
        }
    }

    /**
     * 发送调度设备命令
     * @param CtrlType
     * 命令类型
     */
    private void sendCtrlCommand(int CtrlType){
        // Looks the vehicle up again, so a control is sent only if it is still found and online.
        // Otherwise the call does nothing, with no dialog or tip.
        VehicleInfo vinfo = gViewerApp.findVehicleWithVehiIdno(mSelDevIdno);
        // The request carries the vehicle's video device id, not mSelDevIdno itself.
        String devIdno = vinfo != null ? vinfo.getVideoDevIdno() : null;
        if(vinfo!=null && vinfo.isOnline()) {
            // Builds a GET URL from the server address, the action path and a query with the
            // session, device id, control type, account and the MD5 of the password. For example,
            // CtrlType 8 yields "&CtrlType=8".
            String md5Pwd = MD5EncryptUtils.encrypt(gViewerApp.getPassword());
            String Url = gViewerApp.getServerAddress() + "StandardApiAction_vehicleControlOthers.action" +
                    "?jsession=" + gViewerApp.getJsession() + "&DevIDNO=" + devIdno + "&CtrlType=" + String.valueOf(CtrlType)
                    + "&Usr=" + gViewerApp.getAccount() + "&Pwd=" + md5Pwd;
            logger.log(Level.INFO, "MonitorActivity sendCtrlCommand DevIDNO=" + devIdno + "&CtrlType=" + String.valueOf(CtrlType));

            // The wait dialog is shown before the request, and DeviceCtrlCommandResponseListener
            // closes it when the reply arrives.
            showLoading();
            AsyncHttpClient.sendRequest(PreviewActivity.this, Url, null,
                    new DeviceCtrlCommandResponseListener());
        }
    }

    protected void showLoading(){
        // Creates one WaitDialog lazily and reuses it, with this activity as both context and
        // cancel listener.
        if(mWaitDialog == null){
            mWaitDialog = new WaitDialog(this, this);
        }

        mWaitDialog.show();
    }

    protected void hideWaitDialog() {
        // Does nothing if the dialog was never created or is not showing.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }
    final class DeviceCtrlCommandResponseListener extends AbstractAsyncResponseListener {

        @Override
        protected void onSuccess(JSONObject jsonObject) {

            // Replies that arrive after the activity began finishing are ignored, so no toast or
            // dialog call touches a closing window.
            if (PreviewActivity.this.isFinishing()) {
                return;
            }
            try {
                // A nonzero "result" shows a failure toast; for both zero and nonzero results the
                // wait dialog is then hidden.
                if(jsonObject.getInt("result")!=0){
                    Toast.makeText(PreviewActivity.this, "发送失败", Toast.LENGTH_LONG).show();
                }
                hideWaitDialog();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void updatePlayBar(){

        // Each control maps its state to exactly one of two icons, so calling this at any time
        // brings the toolbar into line with the group and the app's full-screen flag.
        if(mVideoGroup.isViewing()){
            mBtnPlay.setImageResource(R.drawable.preview_btn_stop);
        }
        else{
            mBtnPlay.setImageResource(R.drawable.preview_btn_play);
        }

        if(mVideoGroup.isRecording()){
            mBtnRecord.setImageResource(R.drawable.preview_btn_record_on);
        }
        else{
            mBtnRecord.setImageResource(R.drawable.preview_btn_record_off);
        }

        if(mVideoGroup.isSounding()){
            mBtnSound.setImageResource(R.drawable.preview_btn_sound_open);
        }
        else{
            mBtnSound.setImageResource(R.drawable.preview_btn_sound_close);
        }

        if(mVideoGroup.isTalkback()){
            mBtnTalkback.setImageResource(R.drawable.preview_btn_talk_on);
        }
        else{
            mBtnTalkback.setImageResource(R.drawable.preview_btn_talk_off);
        }

        if(gViewerApp.getIsFullScrennPlay()){
            mBtnFullScreen.setImageResource(R.drawable.preview_btn_fullscreen_open);
        }
        else{
            mBtnFullScreen.setImageResource(R.drawable.preview_btn_fullscreen_close);
        }
    }

    final class UpdatePlayBarStatusListener implements VideoGroupLayout.UpdatePlayBarListener {

        @Override
        public void onUpdatePlayBar() {
            // Bridges the group's callback to updatePlayBar on this activity.
            updatePlayBar();
        }
    }

    protected void ptzControl(int command, int param){
        // Commands go only to the focused view, and only if it is viewing. Otherwise a throttled
        // tip is shown and nothing is sent.
        if(mVideoGroup.isFocusViewing()==false){
            if((System.currentTimeMillis()-mPtzTipTime)>=3000){
                Toast.makeText(getActivity().getApplicationContext(),
                        getText(R.string.preview_focus_not_viewing_tip), Toast.LENGTH_SHORT).show();
                mPtzTipTime = System.currentTimeMillis();
            }
        }
        else{
            // The privilege is checked on every command, not only when the rows are opened.
            if(!checkPtzPrivi()){
                return;
            }
            mVideoGroup.ptzControl(command, param);
        }
    }

    protected boolean checkPtzPrivi(){
        // Asks the app whether the user holds privilege "626". If not, it shows a throttled tip
        // and returns false.
        if(gViewerApp.checkPrivi("626") == false){
            if((System.currentTimeMillis()-mPtzTipTime)>=3000){
                Toast.makeText(getActivity().getApplicationContext(),
                        getText(R.string.no_privi), Toast.LENGTH_SHORT).show();
                mPtzTipTime = System.currentTimeMillis();
            }

            return false;
        }

        return true;
    }

    private class PtzTouch implements View.OnTouchListener {

        public boolean onTouch(View v, MotionEvent event) {
            // The param is always 0 for these buttons; only the command code varies.
            int command = 0;
            int param = 0;
            ImageView bt = (ImageView)v;
            boolean needPtzControl = false;

            // On press each button sends its own code and shows its active icon. For example, up
            // sends 2, down 3, left 0, right 1, zoom-in 13, zoom-out 12, near 9, far 8, circle-add
            // 11 and circle-reduce 10.
            if(event.getAction()==MotionEvent.ACTION_DOWN){
                if(v.equals(mPtzUp)){
                    command = 2;
                    bt.setImageResource(R.drawable.ptz_move_top_active);
                    needPtzControl = true;
                }
                else if(v.equals(mPtzDown)){
                    command = 3;
                    bt.setImageResource(R.drawable.ptz_move_down_active);
                    needPtzControl = true;
                }
                else if(v.equals(mPtzLeft)){
                    command = 0;
                    bt.setImageResource(R.drawable.ptz_move_left_active);
                    needPtzControl = true;
                }
                else if(v.equals(mPtzRight)){
                    command = 1;
                    bt.setImageResource(R.drawable.ptz_move_right_active);
                    needPtzControl = true;
                }
                else if(v.equals(mPtzZoomIn)){
                    command = 13;
                    bt.setImageResource(R.drawable.ptz_zoomin_active);
                    needPtzControl = true;
                }
                else if(v.equals(mPtzZoomOut)){
                    command = 12;
                    bt.setImageResource(R.drawable.ptz_zoomout_active);
                    needPtzControl = true;
                }
                else if(v.equals(mPtzNear)){
                    command = 9;
                    bt.setImageResource(R.drawable.ptz_focus_add_active);
                    needPtzControl = true;
                }
                else if(v.equals(mPtzFar)){
                    command = 8;
                    bt.setImageResource(R.drawable.ptz_focus_del_active);
                    needPtzControl = true;
                }
                else if(v.equals(mPtzCircleAdd)){
                    command = 11;
                    bt.setImageResource(R.drawable.ptz_circle_add_active);
                    needPtzControl = true;
                }
                else if(v.equals(mPtzCircleReduce)){
                    command = 10;
                    bt.setImageResource(R.drawable.ptz_circle_del_active);
                    needPtzControl = true;
                }

                // needPtzControl stays false for any other view, so a touch on an unlisted view
                // sends nothing.
                if(needPtzControl){
                    ptzControl(command, param);

                    Log.d("PtzControl", "ptzControl down command:"+command+", param:"+param);
                }
            }
            else if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){
                //所有按键抬起都发送停止命令
                command = 19;
                if(v.equals(mPtzUp)){
                    bt.setImageResource(R.drawable.ptz_move_top_normal);
                    needPtzControl = true;
                }
                else if(v.equals(mPtzDown)){
                    bt.setImageResource(R.drawable.ptz_move_down_normal);
                    needPtzControl = true;
                }
                else if(v.equals(mPtzLeft)){
                    bt.setImageResource(R.drawable.ptz_move_left_normal);
                    needPtzControl = true;
                }
                else if(v.equals(mPtzRight)){
                    bt.setImageResource(R.drawable.ptz_move_right_normal);
                    needPtzControl = true;
                }
                else if(v.equals(mPtzZoomIn)){
                    bt.setImageResource(R.drawable.ptz_zoomin_normal);
                    needPtzControl = true;
                }
                else if(v.equals(mPtzZoomOut)){
                    bt.setImageResource(R.drawable.ptz_zoomout_normal);
                    needPtzControl = true;
                }
                else if(v.equals(mPtzNear)){
                    bt.setImageResource(R.drawable.ptz_focus_add_normal);
                    needPtzControl = true;
                }
                else if(v.equals(mPtzFar)){
                    bt.setImageResource(R.drawable.ptz_focus_del_normal);
                    needPtzControl = true;
                }
                else if(v.equals(mPtzCircleAdd)){
                    bt.setImageResource(R.drawable.ptz_circle_add_normal);
                    needPtzControl = true;
                }
                else if(v.equals(mPtzCircleReduce)){
                    bt.setImageResource(R.drawable.ptz_circle_del_normal);
                    needPtzControl = true;
                }

                if(needPtzControl){
                    ptzControl(command, param);

                    Log.d("PtzControl", "ptzControl up command:"+command+", param:"+param);
                }
            }

            // Returning true consumes the press, so the release and cancel events for the same
            // gesture come back to this listener.
            return true;
        }
    }

    private class PtzClick implements View.OnClickListener
    {
        public void onClick(View v)
        {
            // The focus check is done here before the toggle, so the light and wiper states and
            // icons change only while the focused view is viewing.
            if(mVideoGroup.isFocusViewing()==false){
                if((System.currentTimeMillis()-mPtzTipTime)>=3000){
                    Toast.makeText(getActivity().getApplicationContext(),
                            getText(R.string.preview_focus_not_viewing_tip), Toast.LENGTH_SHORT).show();
                    mPtzTipTime = System.currentTimeMillis();
                }
                return;
            }

            ImageView bt = (ImageView)v;
            int command = 0;
            int param = 0;

            // Light sends 14 when turning on and 15 when turning off; wiper sends 16 and 17. Each
            // press flips the stored state first and picks the code from the new value.
            if(v.equals(mPtzLight)){
                mIsPtzLightOn = !mIsPtzLightOn;
                if(mIsPtzLightOn){
                    command = 14;
                    bt.setImageResource(R.drawable.btn_ptz_lighton);
                }
                else{
                    command = 15;
                    bt.setImageResource(R.drawable.btn_ptz_lightoff);
                }
            }
            else if(v.equals(mPtzWiper)){
                mIsPtzWiperOn = !mIsPtzWiperOn;
                if(mIsPtzWiperOn){
                    command = 16;
                    bt.setImageResource(R.drawable.btn_ptz_wiperon);
                }
                else{
                    command = 17;
                    bt.setImageResource(R.drawable.btn_ptz_wiperoff);
                }
            }

            // ptzControl repeats the focus check and also applies the privilege check before
            // anything is sent.
            ptzControl(command, param);
        }
    }

    private void acquireWakeLock(){
        // A lock is created only when none is held, so repeated calls while viewing keep a single
        // lock. The flags keep the screen bright, and the class's canonical name serves as the
        // lock tag.
        if(mWakelock==null)
        {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            mWakelock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, this.getClass().getCanonicalName());
            mWakelock.acquire();
        }
    }

    private void releaseWakeLock(){
        // Releases only a held lock, then nulls the field so the next acquireWakeLock creates a
        // fresh one.
        if(mWakelock != null && mWakelock.isHeld()){
            mWakelock.release();
            mWakelock = null;
        }
    }

    /**
     * Returns this activity, so the getActivity() calls throughout resolve to the activity itself.
     */
    public Activity getActivity(){
        return this;
    }

    @Override
    public boolean onWaitCancel() {

        return false;
    }
}
