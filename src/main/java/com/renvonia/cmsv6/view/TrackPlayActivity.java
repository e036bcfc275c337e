/*
 * Plays back a vehicle's recorded track for one day on a map shown in a WebView. When the search
 * screen returns OK, message 2 clears old state, starts a 500 ms timer and requests page 1. Each
 * successful reply starts a ParseThread that turns the page into status records and sends message
 * 1, which appends them to the play lists and requests the next page until the last one. Each
 * timer tick sends message 3, which draws the polyline in batches of up to 200 points, moves the
 * vehicle marker and places the end marker once all pages are played. The lists, flags and indexes
 * are shared between the UI thread and the parse thread, with the Handler as the hand-off point.
 */
package com.renvonia.cmsv6.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.h_2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.model.DeviceStatusLite;
import com.renvonia.cmsv6.model.bd808.DeviceStatusInfo;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import dialog.ChannelSelectDialog;
import geocode.LngLat;
import geocode.MapViewController;
import app.http.FastJsonHandler;
import app.http.HttpRequestHelper;
import app.status.StatusFormatter;
import util.DateFormatter;
import util.ToastHelper;
import util.UrlScriptBuilder;

import net.renvonia.cmsv6.view.TrackSearchActivity;

/*
 * 轨迹回放
 */
public class TrackPlayActivity extends Activity implements ChannelSelectDialog.BackInterceptListener {
    static {
        LoggerFactory.getLogger();
    }

    /**
     * Built during construction on the main thread, so messages sent from the parse thread and the
     * timer thread run on the main thread, where the views and WebView are touched.
     */
    public Handler handler = new MessageHandler();
    public GViewerApp app;
    public ChannelSelectDialog progressDialog;
    /**
     * Looked up again in message 2 from app.trackVehiIdno; requestTrack and the tick code read its
     * id, icon and name.
     */
    public VehicleInfo vehicle;        // 当前车辆

    public ImageView backButton;		// 返回/跳转查询界面
    public Button playButton, startButton;
    public LinearLayout controlLayout;
    public LinearLayout infoLayout;
    public TextView title = null;		// 信息栏-标题: 标题 - 车辆名称
    public TextView progressText = null; // 信息栏-内容

    public WebView webView;
    public MapViewController mapController;
    public ParseThread parseThread = null;
    public JSONObject trackResponse;
    /**
     * stopped is true after the stop or search button halts playback; paused makes ticks do
     * nothing; finished means no more pages will be requested.
     */
    public Boolean stopped = Boolean.FALSE, paused = Boolean.FALSE,
            finished = Boolean.FALSE;
    /**
     * One-based page sent as currentPage; message 1 raises it before each follow-up request.
     */
    public Integer pageNo = 1;
    /**
     * Message 1 appends to points and infoList together, so index i in both lists is the same
     * record; the end-marker code relies on this.
     */
    public List<LngLat> points = new ArrayList<LngLat>();      // points / 要绘制的点
    /**
     * Cleared at the start of every parse, so it holds only the page just parsed until message 1
     * copies it.
     */
    public List<DeviceStatusInfo> validStatuses = new ArrayList<DeviceStatusInfo>();   // 要绘制的里程碑点,以页为单位
    /**
     * Keeps every parsed record, including those the isOdd check leaves out of playback; only
     * reset clears it.
     */
    public List<DeviceStatusInfo> allStatuses = new ArrayList<DeviceStatusInfo>();     // 全部解析出的状态
    public List<DeviceStatusInfo> infoList = new ArrayList<DeviceStatusInfo>();        // 要播放的状态
    /**
     * playIndex is the next record to show; batchEnd is the exclusive end of the points already
     * pushed to the polyline.
     */
    public int playIndex, batchEnd;                // 播放索引/已绘制折线的末尾索引
    /**
     * An empty id means that marker is not on the map; the fixed ids "1", "2" and "3" are used
     * when one is inserted.
     */
    public String startMarkerId = "", endMarkerId = "", midMarkerId = "";           //起点小车/终点小车/受控小车
    /**
     * Null means no polyline exists in the page; stopPlayback deletes it and sets it back to null.
     */
    public Integer polylineId = null;              //要绘制的折线id
    public Timer playTimer;
    public TrackQueryCallback queryCallback = new TrackQueryCallback();

    /**
     *
     * 构建中枢消息机制, Android的UI由单线程管理, 多线程编程将出现问题
     *
     */
    @SuppressLint("HandlerLeak")
    public class MessageHandler extends Handler {
        /**
         * Case 1 takes in a parsed page, case 2 starts a new query and playback, and case 3
         * advances playback by one record per timer tick.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:	// 绘制一页里程碑
                {
                    if (validStatuses.size() > 0) {
                        for (DeviceStatusInfo status : validStatuses) {
                            points.add(mapController.convertCoordinate(status));
                            infoList.add(status);
                        }
                    }
                    // The next page is requested before the current one is played, so pages keep
                    // loading while earlier points are drawn.
                    if (!finished) {
                        pageNo += 1;
                        requestTrack();
                    }
                    // pageNo is 2 right after the first page when more pages follow, so the dialog
                    // closes once the first page is ready rather than after all pages.
                    if (pageNo == 2 || finished)
                        dismissProgress();
                }
                break;
                case 2:	// 开始回放
                {
                    // reset deletes markers and the polyline and empties the lists before the new
                    // vehicle's data arrives.
                    reset();
                    vehicle = app.getVehicleByIdno(app.trackVehiIdno);
                    title.setText(getString(R.string.track_title) + "  -  " + vehicle.getVehiName());
                    controlLayout.setVisibility(View.INVISIBLE);
                    infoLayout.setVisibility(View.GONE);
                    // The timer starts before any data exists; ticks only advance once infoList
                    // has entries.
                    startPlayback();
                    if (progressDialog == null)
                        progressDialog = new ChannelSelectDialog(TrackPlayActivity.this, TrackPlayActivity.this);
                    progressDialog.show();
                    // reset leaves pageNo and finished alone, so they are set back here before the
                    // first request.
                    pageNo = 1;
                    finished = Boolean.FALSE;
                    requestTrack();
                }
                break;
                case 3:	// 根据播放状态定时更新
                {
                    // Once playIndex catches up with infoList while pages are still loading,
                    // neither branch runs, and the tick waits for more data.
                    if (!paused) {
                        if (playIndex < infoList.size()) {
                            // Reaching batchEnd means every pushed point has been played, so the
                            // next batch is pushed to the polyline.
                            if (playIndex == batchEnd)
                            {
                                // init绘制一页折线
                                // 首次播放,插入起点图标
                                if (playIndex == 0 && startMarkerId.isEmpty()) {
                                    startMarkerId = "1";
                                    mapController.insertVehicle2("1", " ", vehicle.getIcon());
                                    mapController.updateVehicle2(startMarkerId, 5, infoList.get(0), true, vehicle.isPerson());
                                    controlLayout.setVisibility(View.VISIBLE);
                                    infoLayout.setVisibility(View.VISIBLE);
                                }
                                // With 450 points, the first batch ends at 200; at the next batch
                                // 400 > 250, so it ends at 450. The last batch takes the
                                // remainder, and with 150 points it ends at 150 at once.
                                batchEnd += 200; //批量增加200个点
                                if (batchEnd > points.size() - 200)
                                    batchEnd = points.size();   // 修正少于200的情形
                                List<LngLat> subPoints = points.subList(playIndex, batchEnd);    //一次插入200个记录
                                // A batch of a single point draws no segment and is skipped.
                                if (subPoints.size() > 1) {
                                    // 首次插入折线
                                    if (polylineId == null) {
                                        polylineId = 1;
                                        // trackInsertTrack runs once per polyline; later batches
                                        // push their points onto the same line.
                                        webView.loadUrl("javascript:trackInsertTrack("
                                                + polylineId + ")");
                                    }
                                    for (LngLat point : subPoints) {
                                        String sb = "javascript:trackPushPoint("
                                                + polylineId + "," + "'"
                                                + point.lng
                                                + "'" + "," + "'"
                                                + point.lat + "'"
                                                + ");";
                                        webView.loadUrl(sb);
                                    }
                                    // 绘制折线
                                    webView.loadUrl("javascript:trackDrawPoint("
                                            + polylineId + ")");
                                }
                            }
                            // 当前点
                            DeviceStatusInfo status = infoList.get(playIndex);
                            mapController.convertCoordinate(status);

                            // The first record shows the start marker and the last one the end
                            // marker, so only the records in between move the middle marker.
                            if (playIndex != 0 && playIndex != infoList.size() - 1)     //中间路径
                            {
                                if (midMarkerId.isEmpty())
                                {
                                    midMarkerId = "3";              //中间车辆标识id
                                    mapController.insertVehicle2(midMarkerId, " ", vehicle.getIcon());     //插入车辆
                                }
                                mapController.updateVehicle2(midMarkerId, 0, status, true, vehicle.isPerson());
                            }

                            // playIndex is raised here, so the text shows a one-based position
                            // such as "3/450".
                            String info = String.format("%d/%d  ", ++playIndex, infoList.size())
                                    + status.getGpsTime() + "  "
                                    + StatusFormatter.formatSpeedWithUnit(app, status.getSpeed(),
                                    status.getStatus1());
                            progressText.setText(info);
                        } else if (finished) {
                            // Reached only after the last page is parsed and every record has been
                            // played.
                            if (points.size() == 0) {
                                ToastHelper.show(TrackPlayActivity.this, getResources()
                                        .getString(R.string.track_search_null));
                            }
                            else {
                                // With one point there is no path, so the start marker is removed
                                // and only the end marker stays.
                                if(points.size() == 1)
                                {
                                    if (!startMarkerId.isEmpty()) {
                                        mapController.deleteVehicle2(startMarkerId);
                                        startMarkerId = "";
                                    }
                                }
                                if (!midMarkerId.isEmpty()) {
                                    mapController.deleteVehicle2(midMarkerId);
                                    midMarkerId = "";
                                }
                                if (endMarkerId.isEmpty()) {
                                    endMarkerId = "2";
                                    mapController.insertVehicle2(endMarkerId, " ", vehicle.getIcon());
                                    // points and infoList have the same size, so this is the last
                                    // played record.
                                    DeviceStatusInfo status = infoList.get(points.size() - 1);   // 终点
                                    mapController.updateVehicle2(endMarkerId, 6, status, true, vehicle.isPerson());
                                }
                                ToastHelper.show(TrackPlayActivity.this, getResources().getString(R.string.track_finished));
                            }
                            // Pausing makes later ticks do nothing; the timer keeps running until
                            // stopPlayback cancels it.
                            paused = Boolean.TRUE;
                            updatePlayButton();
                        }
                    }
                }
                break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     *
     * 轨迹查询结果回调
     *
     */
    public final class TrackQueryCallback extends FastJsonHandler {
        @Override
        public void onSuccess(JSONObject response) {
            // A reply that arrives after the activity starts finishing is ignored.
            if (!isFinishing()){
                try {
                    int result = response.getIntValue("result");
                    if (result == 0) {
                        trackResponse = response;
                        // Any older parse thread is interrupted before it is replaced, so it stops
                        // adding to the shared lists.
                        if (parseThread != null) {
                            Thread reclaim = parseThread;
                            parseThread = null;
                            reclaim.interrupt();
                        }
                        if (parseThread == null) {
                            parseThread = new ParseThread();
                            parseThread.start();
                        }
                    }
                    else {
                        // A nonzero result ends paging and shows the code in the message.
                        ToastHelper.show(
                                TrackPlayActivity.this,
                                getString(R.string.track_search_failed) + " " + result);
                        dismissProgress();
                        finished = Boolean.TRUE;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.show(
                            TrackPlayActivity.this,
                            getResources()
                                    .getString(R.string.track_search_failed));
                    dismissProgress();
                    finished = Boolean.TRUE;
                }
            }
        }
        @Override
        public void onFailure(Throwable error) {
            // On network failure no more pages are requested; the points already loaded still
            // play.
            if (!isFinishing()){
                finished = Boolean.TRUE;
                ToastHelper.show(TrackPlayActivity.this,
                        getResources().getString(R.string.track_search_failed));
                dismissProgress();
            }
        }
    }
    // 点击动作  ButtonClickListener()
    public final class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Here stopped == false means playback is active. Leaving for the search screen stops
            // it and clears the markers.
            if (v.equals(backButton)) {//跳转查询界面
                if(!stopped) {
                    stopPlayback();
                    paused = Boolean.TRUE;
                    updatePlayButton();
                    stopped = Boolean.TRUE;
                }
                Intent intent = new Intent();
                intent.setClass(TrackPlayActivity.this,
                        TrackSearchActivity.class);
                // onActivityResult checks only the result code, so request code 0 is not
                // inspected.
                startActivityForResult(intent, 0);
            } else if (v.equals(playButton)) {
                // While playing, the button toggles pause; after a stop, startPlayback replays the
                // already loaded records from index 0 and redraws the polyline.
                if(!stopped) {
                    paused = !paused;
                    updatePlayButton();
                }
                else
                    startPlayback();
            } else if (v.equals(startButton)) {
                // This button only halts playback; the loaded records stay so play can restart
                // them.
                if(!stopped)
                {
                    stopPlayback();
                    paused = Boolean.TRUE;
                    updatePlayButton();
                    stopped = Boolean.TRUE;
                }
            }
        }
    }

    // 触摸动作
    public final class TouchHighlightListener implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN and ACTION_UP change the background.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackgroundColor(getResources().getColor(R.color.title_btn_select_color));
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setBackgroundColor(Color.TRANSPARENT);
            }
            // Returning false leaves the event unconsumed, so the click listener still receives
            // the click.
            return false;
        }
    }

    /**
     * Runs off the UI thread for one page in trackResponse and reports back only through message
     * 1.
     */
    public final class ParseThread extends Thread  // 解析轨迹数据
    {
        @Override
        public void run() {
            validStatuses.clear();
            JSONArray infos = null;
            try {
                // The same server808 flag picks the request URL in requestTrack, so the
                // response key matches the query that was sent.
                if(!app.server808)
                    infos = trackResponse.getJSONArray("tracks");
                else
                    infos = trackResponse.getJSONArray("infos");
            } catch (Exception ignored) {
            }
            // A missing or empty array adds nothing, but pagination is still checked and message 1
            // is still sent.
            if (null != infos && infos.size() > 0) {
                for (int i = 0; i < infos.size(); ++i) {
                    // A thread replaced by a newer query or a reset stops adding to the lists.
                    if (isInterrupted())
                        return;
                    try {
                        JSONObject jo = infos.getJSONObject(i);
                        DeviceStatusInfo info = null;
                        // Records become DeviceStatusInfo either directly or through
                        // DeviceStatusLite, matching the response format chosen by server808.
                        if(!app.server808) {
                            DeviceStatusInfo.class.getDeclaredFields();
                            DeviceStatusInfo parsed = DeviceStatusInfo.class.newInstance();
                            h_2.fillFromJson(TrackPlayActivity.this, jo, DeviceStatusInfo.class, parsed);
                            info = parsed;
                        }
                        else
                        {
                            DeviceStatusLite.class.getDeclaredFields();
                            DeviceStatusLite statusLite = DeviceStatusLite.class.newInstance();
                            h_2.fillFromJson(TrackPlayActivity.this, jo, DeviceStatusLite.class, statusLite);
                            info = SplashActivity.toDeviceStatusInfo(statusLite);
                        }

                        // Online is forced to 1 so the marker is drawn from the historical status.
                        info.setOnline(1);  // 用历史记录的状态绘制
                        // Only records that pass StatusFormatter.isOdd on status1 are played;
                        // every parsed record still goes into allStatuses.
                        if (StatusFormatter.isOdd(info.getStatus1()))
                            validStatuses.add(info);
                        allStatuses.add(info);
                    } catch (Exception ignored) {
                    }
                }
            }

            // An interrupted thread sends no message, so a replaced query never feeds stale points
            // to the map.
            if (isInterrupted())
                return;
            try {
                // 判断是否为最后一页
                JSONObject pagination = trackResponse.getJSONObject("pagination");
                // For currentPage 3 of totalPages 3, paging ends; a missing pagination object or
                // an error also ends it.
                if (pagination != null) {
                    int pageNum = pagination.getIntValue("totalPages");
                    int pageCurrent = pagination.getIntValue("currentPage");
                    if (pageCurrent >= pageNum)
                        finished = Boolean.TRUE;
                } else
                    finished = Boolean.TRUE;
            } catch (Exception ignored) {
                finished = Boolean.TRUE;
            }

            // Sent even for an empty page, so message 1 decides whether to request more and closes
            // the dialog.
            Message msg = new Message();
            msg.what = 1;         // 1/绘制一页里程碑
            handler.sendMessage(msg);
        }
    }
    // 定时.更新显示逻辑
    public final class TickTask extends TimerTask	// 定时.更新文字时间/车辆位置
    {
        /**
         * Posts message 3 from the Timer thread so the tick work runs on the UI thread.
         */
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 3;    	// 3/根据播放状态定时更新
            handler.sendMessage(msg);
        }
    }

    // 空对象
    public final class EmptyMapCallback implements MapViewController.MapReadyListener {
        /**
         * Map readiness is not awaited; the first drawing happens in later ticks.
         */
        @Override
        public void onReady() {
        }
    }

    /*
     * BackInterceptListener
     */
    @Override
    public boolean onBackIntercept() {
        // Cancels pending queries for this activity when the dialog is closed by back; returning
        // false does not consume the key.
        HttpRequestHelper.cancelTasks(this);
        app.popupKeyBack = true;
        return false;
    }
    // 完成所有变量的重置 reset()
    public void reset() {
        // The parse thread is interrupted first so it cannot add records after the lists are
        // cleared below.
        if (parseThread != null) {
            Thread reclaim = parseThread;
            parseThread = null;
            reclaim.interrupt();
        }

        HttpRequestHelper.cancelTasks(this);
        stopPlayback();

        // Clearing both lists together keeps points and infoList the same size.
        allStatuses.clear();
        infoList.clear();
        validStatuses.clear();
        points.clear();

        progressText.setText("");
        controlLayout.setVisibility(View.INVISIBLE);
        infoLayout.setVisibility(View.GONE);
    }
    //关闭对话框
    public void dismissProgress() {
        // Safe to call when the dialog was never created or is already closed.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    //发送轨迹查询请求
    public void requestTrack() {
        // 构建查询地址, 并带上服务器地址参数等
        UrlScriptBuilder sb = new UrlScriptBuilder(app.httpBaseUrl, 1);
        // The endpoint and id parameter follow the same server808 flag that ParseThread uses to
        // pick the array key.
        if(!app.server808) {
            sb.url.append("MobileAction_track.action?devIdno=");
            String id =vehicle.getVehiIDNO();
            sb.url.append(id);		// devIdno/devIdno
        } else {
            sb.url.append("StandardTrackAction_query.action?vehiIdno=");
            String id =vehicle.getVehiIDNO();
            sb.url.append(id);		// iVehiIdno/vehiIdno
        }
        sb.addParam("currentPage", String.format("%d",pageNo));
        // Pages hold 200 records, the same count as one drawing batch.
        sb.addParam("pageRecords", String.format("%d", 200));
        // Both bounds use the date of app.trackDate. begintime takes its time of day from trackBegin,
        // endtime from trackEnd.
        String date = DateFormatter.formatDate(app.trackDate.getTime())+" " +
                DateFormatter.formatTime(app.trackBegin.getTime());
        sb.addParam("begintime", date);
        date = DateFormatter.formatDate(app.trackDate.getTime())+ " "+
                DateFormatter.formatTime(app.trackEnd.getTime());
        sb.addParam("endtime", date);
        // parkTime and distance are sent as 0, and the map type id is added as toMap.
        sb.url.append("&parkTime=0&distance=0");
        String mt ="&toMap=" + app.getMapTypeId();
        sb.url.append(mt);
        sb.url.append("&isWebApi=T");

        // The reply is delivered to queryCallback, which starts the parse of this page.
        HttpRequestHelper.sendRequest(TrackPlayActivity.this, sb.toString(), null, queryCallback);
    }

    /**
     * // 设置轨迹播放按钮
     */
    public void updatePlayButton() {
        // The icon shows the action a tap will take: play while paused, pause while playing.
        if (paused) {
            playButton.setBackgroundResource(R.drawable.btn_track_play);
        } else {
            playButton.setBackgroundResource(R.drawable.btn_track_pause);
        }
    }

    /*
    /// 轨迹播放
    */
    public void startPlayback() {
        // Restarting at index 0 with batchEnd 0 makes the first tick insert the start marker and
        // the first polyline batch.
        playIndex = 0;
        batchEnd = 0;
        stopped = paused = Boolean.FALSE;
        updatePlayButton();
        // No running timer is cancelled here; each caller first runs stopPlayback, directly or
        // through reset.
        playTimer = new Timer();
        playTimer.schedule(new TickTask(), 500, 500);
    }

    // 轨迹停止
    public void stopPlayback() {
        // Removes the timer, markers and polyline but keeps the loaded records, so playback can
        // restart from them.
        if (playTimer != null) {
            playTimer.cancel();
        }
        playTimer = null;

        if (!startMarkerId.isEmpty()) {
            mapController.deleteVehicle2(startMarkerId);
            startMarkerId = "";
        }
        if (!endMarkerId.isEmpty()) {
            mapController.deleteVehicle2(endMarkerId);
            endMarkerId = "";
        }
        if (!midMarkerId.isEmpty()) {
            mapController.deleteVehicle2(midMarkerId);
            midMarkerId = "";
        }
        // The polyline is deleted by id through a JavaScript call in the WebView.
        if (null != polylineId) {
            String sb = "javascript:trackDeleteTrack("
                    + polylineId + ")";
            webView.loadUrl(sb);
            polylineId = null;
        }
    }
    // 返回触发事件
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Playback starts only when the search screen returns OK; any other result keeps the
        // current state.
        if (resultCode == Activity.RESULT_OK) {
            // 开始回放
            Message msg = new Message();
            msg.what = 2;     //2/开始回放
            handler.sendMessage(msg);
        }
    }

    // 2.Activity创建
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Finds the views, attaches the shared click and touch listeners and sets up the map; the
        // play controls stay hidden until the first point is shown.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_play);         // 指定布局文件
        PropertyConfigurator.getConfigurator(this).configure();

        app = (GViewerApp) getApplication();

        title = (TextView) this.findViewById(R.id.track_textview_title);
        progressText = (TextView) this.findViewById(R.id.track_text_dev_status);//信息栏-内容

        infoLayout = (LinearLayout) this.findViewById(R.id.track_layout_status_info);
        //以上是底部轨迹信息

        ButtonClickListener buttonClickListener = new ButtonClickListener();     //按键-监听事件
        TouchHighlightListener touchHighlightListener = new TouchHighlightListener();     //触摸-监听事件
        backButton = (ImageView) this.findViewById(R.id.track_iv_search);//返回/跳转查询界面
        backButton.setOnClickListener(buttonClickListener);//按键-监听事件
        backButton.setOnTouchListener(touchHighlightListener);//触摸-监听事件

        controlLayout = (LinearLayout) this.findViewById(R.id.track_layout_play);
        playButton = (Button) this.findViewById(R.id.track_btn_play);
        startButton = (Button) this.findViewById(R.id.track_btn_stop);
        playButton.setOnClickListener(buttonClickListener);     //按键-监听事件
        startButton.setOnClickListener(buttonClickListener);
        controlLayout.setVisibility(View.INVISIBLE);
        infoLayout.setVisibility(View.GONE);
        // 构造MapView
        webView = (WebView) this.findViewById(R.id.webview);//地图
        MapViewController.MapReadyListener listener = new EmptyMapCallback();//MapReadyListener
        // The controller is given the WebView with a listener whose onReady does nothing.
        mapController = new MapViewController(webView, this, listener);
        mapController.setupWebView();
    }

    /**
     * Stops map polling and then runs reset, which cancels queries, the timer and the parse
     * thread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapController.stopPolling();
        MapViewController.logger.log(Level.INFO, "freeMapView");
        reset();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

}
