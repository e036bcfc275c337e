/*
 * Runs the real-time monitoring screen: it places fleet devices on a web-based map, lets the user
 * step through or pick a device, refreshes statuses on a countdown and hands a device position to
 * a navigation app. onCreate takes the vehicle list from the application object and starts a
 * one-second Timer. StatusTask posts each tick to StatusHandler on the main thread, and
 * StatusHandler counts mFlashLeftSecond down to zero and then calls requestDeviceStatus.
 * StatusResponseListener writes the returned statuses back into the application object, redraws
 * the selected device and calls resetFlashStatus to restart the countdown. Markers are placed only
 * after the map page reports it has loaded through MyMapViewListener, and the countdown stays idle
 * until then. mMapDevIndex is the shared index into mVehicleList that the navigation, detail,
 * setting and refresh code all read.
 */
package net.renvonia.cmsv6.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvonia.cmsv6baidu.R;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.view.WebViewActivity;
import net.renvonia.cmsv6.map.GeoPoint;
import net.renvonia.cmsv6.map.MapWebView;
import com.renvonia.cmsv6.model.DeviceStatusLite;
import com.renvonia.cmsv6.model.bd808.DeviceStatusInfo;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import net.renvonia.cmsv6.util.GpsUtil;
import net.renvonia.common.http.AbstractAsyncResponseListener;
import net.renvonia.common.http.AsyncHttpClient;
import net.renvonia.common.util.JsonUtil;
import net.renvonia.common.util.StringUtil;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：实时监控界面
 */

public class MonitorActivity extends Activity {
    private static final Logger logger = LoggerFactory.getLogger(); // 日志
    /**
     * Key under which the refresh period in seconds is stored. onCreate reads it with a default of
     * 30, and the interval dialog writes it.
     */
    private static final String FLASH_INTERVAL = "flash_interval";// 刷新周期属性名称
    /**
     * The only message code StatusHandler acts on. StatusTask sends it once per timer tick.
     */
    private final static int MSG_TIMER_STATUS = 1;
    /**
     * Sentinel for "no device selected". It is the starting value of mMapDevIndex and is checked
     * before indexing mVehicleList.
     */
    private static final int MAP_DEV_INDEX_NULL = -1;
    /**
     * mFlashAllLeftSecond is reset to this value whenever resetFlashStatus runs with mIsFlashAll
     * set.
     */
    private static final int FLASH_ALL_TIME = 3 * 60; // 多长时间刷新一次所有终端(秒)

    public static final String PREFERENCES_ZOOM_LEVEL = "zoom_level";
    public static final String PREFERENCES_CENTER_LAT = "center_lat";
    public static final String PREFERENCES_CENTER_LNG = "center_lng";
    /**
     * Private preferences opened in onCreate. The refresh interval is kept here.
     */
    private SharedPreferences mPreferences; // 参数

    private Button mBtnPrevDevice; // 上一个终端
    private Button mBtnNextDevice; // 下一个终端
    private Button mBtnSetting; // 终端设置
    private Button mBtnTpms;     // 轮胎压力

    private LinearLayout mLayoutDevInfo; // 设备信息布局
    private ImageView mIvDeviceSelect; // 选择车辆
    private ImageView mIvSetting; // 设置

    private TextView mDevTextName; // 终端名称
    private Button mDevBtnFlash; // 刷新状态
    private TextView mDevTextGpsTime; // 最新GPS时间
    private TextView mDevTextSecond; // 右数第二个TextView-刷新倒计时
    private TextView mDevTextFlash; // 右数第一个TextView
    private Button mBtnNavi; // 导航
    private TextView mDevNavi; // 导航

    private GViewerApp gViewerApp;

    /**
     * Taken from the application object in onCreate. mMapDevIndex, the prev/next wrap-around and
     * the list search in selectDevice all use positions in this list.
     */
    private List<VehicleInfo> mVehicleList; // 所有终端列表
    /**
     * Stays -1 until loadDeviceInMap or a selection sets it. After that every shown path keeps it
     * at 0 or more.
     */
    private int mMapDevIndex = MAP_DEV_INDEX_NULL; // 当前地图显示的设备索引

    /**
     * The period that resetFlashStatus restarts the countdown from. It comes from preferences
     * (default 30) or from a choice in the interval dialog.
     */
    private Integer mFlashInterval; // 刷新周期(秒)
    /**
     * StatusHandler lowers this by one per tick while no refresh is running. When it reaches zero,
     * a status request is sent.
     */
    private Integer mFlashLeftSecond; // 距离下一次刷新的时间(秒)
    /**
     * True from the moment a request is sent until resetFlashStatus runs after the response or a
     * failure. While it is true, the per-refresh countdown is frozen.
     */
    private boolean mIsFlashing; // 是否正在刷新
    private Timer mTimer;
    /**
     * Milliseconds used as both the first delay and the period, so the first tick comes one second
     * after the timer is scheduled.
     */
    private int DELAY_TIMER_STATUS = 1000; // STATUS时钟间隔时间

    private Integer mFlashAllLeftSecond; // 距离下一次刷新所有终端的时间(秒)
    /**
     * requestDeviceStatus sets this to true. From then on, every resetFlashStatus also restores
     * mFlashAllLeftSecond to FLASH_ALL_TIME.
     */
    private boolean mIsFlashAll; // 是否正在刷新所有终端

    /**
     * Kept as fields so each dialog's own item listener can dismiss it and onDestroy can dismiss
     * it if it is still open.
     */
    private AlertDialog mDlgFlashSelect; // 选择刷新周期
    private AlertDialog mDlgNavi;

    private MapWebView mMapView; // 地图显示视图
    private WebView mWebView; // 地图显示视图
    /**
     * Holds one entry per device IDNO that currently has a marker. addDeviceOverlay stamps each
     * GeoPoint with the time it was added and evicts the oldest entries to stay within the
     * application's map device limit.
     */
    private Map<String, GeoPoint> mMapDevLocations = new HashMap<String, GeoPoint>(); // 地图上的VehicleMarker索引HashMap
    /**
     * Static, and created in onCreate only when there are vehicles and the application reports
     * having vehicles. StatusTask sends its ticks here.
     */
    private static Handler mHandler; // 更新定时器
    /**
     * Set once by loadDeviceInMap. It stops a second load and is the gate that lets StatusHandler
     * start counting.
     */
    private Boolean mIsLoadDevInMap = false;// 地图是否已经加载设备

    /**
     * True between onPause and onResume. While it is true, GPS-invalid toasts are not shown.
     */
    private Boolean mIsPause = false;

    /**
     * Builds the screen and reads the refresh interval. It starts the one-second status timer only
     * when the vehicle list is non-empty and the application reports having vehicles. Markers are
     * not placed here; they wait for the map page's load callback.
     */
    @Override
    // Activity被创建
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);

        // 加载日志配置
        PropertyConfigurator.getConfigurator(this).configure();
        // 加载参数
        mPreferences = getSharedPreferences("com.babelstart.cmsv6", MODE_PRIVATE);
        // 获取全局数据
        gViewerApp = (GViewerApp) this.getApplication();
        // 终端列表
        mVehicleList = gViewerApp.getVehiList();

        // 获取Button
        mBtnPrevDevice = (Button) findViewById(R.id.map_btn_prev_device);
        mBtnNextDevice = (Button) findViewById(R.id.map_btn_next_device);
        mBtnSetting = (Button) findViewById(R.id.map_btn_setting);
        mBtnTpms = (Button) findViewById(R.id.map_btn_tpms);
        // 设置监听事件
        mBtnPrevDevice.setOnClickListener(new DeviceMoveClickListener());
        mBtnNextDevice.setOnClickListener(new DeviceMoveClickListener());
        mBtnSetting.setOnClickListener(new DeviceMoveClickListener());
        mBtnTpms.setOnClickListener(new DeviceMoveClickListener());
        // Hidden at start. updateDeviceInMap also sets it to GONE on both of its branches.
        mBtnTpms.setVisibility(View.GONE);

        // 获取终端信息布局
        mLayoutDevInfo = (LinearLayout) findViewById(R.id.map_layout_dev_info);
        // 选择设备
        mIvDeviceSelect = (ImageView) findViewById(R.id.map_iv_search);
        mIvDeviceSelect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectDevice();
            }
        });
        // Only paints a pressed highlight on the icon. It returns false so the touch still reaches
        // the click listener that opens the device list.
        mIvDeviceSelect.setOnTouchListener(new ImageView.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundColor(getResources().getColor(R.color.title_btn_select_color));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundColor(Color.TRANSPARENT);
                }
                return false;
            }
        });
        // 系统设置
        mIvSetting = (ImageView) findViewById(R.id.map_iv_setting);
        // The system-settings icon is made visible only when alarm push is on; otherwise it keeps
        // the visibility set in the layout.
        if (gViewerApp.getAlarmPush()) {
            mIvSetting.setVisibility(View.VISIBLE);
        }

        mIvSetting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                settingParam();
            }
        });

        // 名称
        mDevTextName = (TextView) findViewById(R.id.map_text_dev_name);
        mDevTextName.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                showDetail();
            }
        });

        // GPS时间
        mDevTextGpsTime = (TextView) findViewById(R.id.map_text_gps_time);
        // 刷新剩余时间
        mDevTextSecond = (TextView) findViewById(R.id.map_text_timer);
        // 刷新文字
        mDevTextFlash = (TextView) findViewById(R.id.map_text_flash);
        // 刷新按钮
        mDevBtnFlash = (Button) findViewById(R.id.map_btn_flash_speed);
        mDevBtnFlash.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setupFlashInterval();
            }
        });

        // 设置刷新文字
        mDevTextFlash.setText(R.string.map_flash);
        // 获取刷新周期，默认的刷新周期是30秒
        mFlashInterval = mPreferences.getInt(FLASH_INTERVAL, 30);

        // 如果终端不为空，开始刷新状态
        if (mVehicleList.size() > 0) {
            mLayoutDevInfo.setVisibility(View.VISIBLE);
            // 状态刷新
            if (gViewerApp.isHasVehicle()) {
                // 刷新倒计时
                mIsFlashAll = false;
                // mIsFlashAll is false here, so resetFlashStatus will not touch the all-device
                // countdown. It is seeded directly to 180 seconds instead.
                mFlashAllLeftSecond = FLASH_ALL_TIME;
                // 重置状态刷新
                resetFlashStatus();
                // 状态更新
                mHandler = new StatusHandler();
                // 开始时钟刷新
                runTimerStatus();
            }
        } else {
            mLayoutDevInfo.setVisibility(View.GONE);
        }

        // 获取MapView的对象
        mWebView = (WebView) this.findViewById(R.id.webview);
        // The listener passed here receives onLoadMapSuc once the map page is ready, and that
        // callback is what triggers loadDeviceInMap.
        mMapView = new MapWebView(mWebView, this, new MyMapViewListener());
        // 设置WebView
        mMapView.setupWebView();

        // 导航
        mBtnNavi = (Button) findViewById(R.id.map_btn_navi);
        // findViewById returns null when the layout has no navigation button, so the listener is
        // attached only if the button exists.
        if (mBtnNavi != null) {
            mBtnNavi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navi2Device();
                }
            });
        }

        // 更新所有地址
        gViewerApp.geoAllVehiAddress();
    }

    @Override
    // 将要销毁
    protected void onDestroy() {

        // Both dialogs are dismissed so no dialog window outlives the activity.
        if (mDlgNavi != null) {
            mDlgNavi.dismiss();
        }

        if (mDlgFlashSelect != null) {
            mDlgFlashSelect.dismiss();
        }
        // 取消请求
        AsyncHttpClient.cancelRequest(this);
        // 关闭时钟刷新
        cancelTimerStatus();

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    // 继续
    protected void onResume() {
        // Cleared first so that a selection made below can still show its GPS-invalid toast.
        mIsPause = false;
        // A device id passed in the launching Intent takes priority. Otherwise the id stored on
        // the application object is used and then cleared, so each pending selection is applied
        // only once.
        String devIdno = getDevIdnoIntent();
        if (devIdno.equals("")) {
            devIdno = gViewerApp.getSelectDevIdno();
            gViewerApp.setSelectDevIdno("");
        }
        if (!devIdno.equals("")) {
            selectDevice(devIdno);
        }
        // The refresh button, GPS time and countdown texts are shown only when the application
        // reports having vehicles.
        int visibility = gViewerApp.isHasVehicle() ? View.VISIBLE : View.GONE;
        mDevBtnFlash.setVisibility(visibility);
        mDevTextGpsTime.setVisibility(visibility);
        mDevTextSecond.setVisibility(visibility);
        mDevTextFlash.setVisibility(visibility);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPause = true;
    }

    // 获得外部Intent数据
    protected String getDevIdnoIntent() {
        // Returns "" when there is no "devIdno" extra. The extra is removed after reading, so a
        // later onResume on the same Intent does not select the same device again.
        String devIdno = "";
        Intent intent = getIntent();
        if (intent.hasExtra("devIdno")) {
            devIdno = intent.getStringExtra("devIdno");
            intent.removeExtra("devIdno");
        }
        return devIdno;
    }

    // 选择设备
    protected void selectDevice(String devIdno) {
        // Linear search on VehiIDNO that stops at the first match. For example, an id that matches
        // item 2 of 5 gives position 2. An unknown id leaves the current selection unchanged.
        if (devIdno.equals("")) {
            return;
        }
        int position = -1;
        for (int i = 0; i < mVehicleList.size(); i++) {
            if (mVehicleList.get(i).getVehiIDNO().equals(devIdno)) {
                position = i;
                break;
            }
        }

        // 找到设备
        if (position != -1) {
            // 显示设备
            inputDeviceInMap(position);
        }
    }

    // 加载设备到地图上
    private void loadDeviceInMap() {
        // 已经加载直接返回
        if (mIsLoadDevInMap) {
            return;
        }

        // 已经加载
        mIsLoadDevInMap = true;
        // 设备数
        int deviceSize = mVehicleList.size();
        // 地图显示设备数
        int mapDevCount = 0;
        // 第一个位置不为空的设备
        int firstPosition = -1;
        // 先放在线的设备
        for (int i = 0; i < deviceSize; i++) {
            // 设备超过地图显示设备数限制，直接停止循环
            if (mapDevCount >= gViewerApp.getMapDevCount()) {
                break;
            }
            VehicleInfo vehicleInfo = mVehicleList.get(i);
            if (vehicleInfo.isOnline() && vehicleInfo.isGpsValid()) {
                if (firstPosition == -1) {
                    firstPosition = i;
                }

                // 添加设备覆盖物
                addDeviceOverlay(vehicleInfo, false);

                // 地图显示设备数增加
                mapDevCount++;
            }
        }

        // 没放完设备再放离线设备
        for (int i = 0; i < deviceSize; i++) {
            // 设备超过地图显示设备数限制，直接停止循环
            if (mapDevCount >= gViewerApp.getMapDevCount()) {
                break;
            }
            VehicleInfo vehicleInfo = mVehicleList.get(i);
            if (!vehicleInfo.isOnline() && vehicleInfo.isGpsValid()) {
                if (firstPosition == -1) {
                    firstPosition = i;
                }
                // 添加设备覆盖物
                addDeviceOverlay(vehicleInfo, false);
                // 地图显示设备数增加
                mapDevCount++;
            }
        }

        // 选中第一个终端经纬度有效的设备
        if (mMapDevIndex != MAP_DEV_INDEX_NULL) {
            // a device selected before the page loaded (onResume) stays selected
        } else if (firstPosition != -1) {
            // Picks the first placed device, so an online device is preferred whenever one is
            // placed.
            mMapDevIndex = firstPosition;
        } else {
            // 全无效，就从0开始
            mMapDevIndex = 0;
        }

        // 初始化显示
        updateDeviceInMap(false, true);
    }

    // 添加设备覆盖物
    private void addDeviceOverlay(VehicleInfo vehicleInfo, boolean selected) {
        DeviceStatusInfo vehiStatus = vehicleInfo.getStatus();
        GeoPoint geopoint = mMapView.getGeoPoint(vehiStatus);

        //判断是人还是车
        if (!vehicleInfo.isPerson()) {
            // 添加车辆
            mMapView.insertVehicle(vehicleInfo.getVehiIDNO(),
                    (vehicleInfo.getVehiName()),
                    vehicleInfo.getIcon());
        } else {
            if ((vehicleInfo.getPname() != null) && (!vehicleInfo.getPname().equals(vehicleInfo.getVehiName()))) {
                //含义 终端名称（车牌号）
                String vehiDesc = vehicleInfo.getPname() + "(" + vehicleInfo.getVehiName() + ")";
                mMapView.insertVehicle(vehicleInfo.getVehiIDNO(),
                        vehiDesc,
                        vehicleInfo.getIcon());
            } else {
                mMapView.insertVehicle(vehicleInfo.getVehiIDNO(),
                        vehicleInfo.getVehiName(),
                        vehicleInfo.getIcon());
            }
        }

        // The status icon comes from GpsUtil for this vehicle and its icon. It is pushed to the
        // map together with the status and the selected flag.
        Integer statusImage = GpsUtil.parseStatusImage(this.getApplication(), vehicleInfo, vehicleInfo.getIcon(), true, true);

        mMapView.updateVehicle(vehicleInfo.getVehiIDNO(), statusImage,
                vehiStatus, selected, vehicleInfo.isPerson());

        // 如果地图显示的设备大于设定的最大数，先删除几个
        if (mMapDevLocations.size() >= gViewerApp.getMapDevCount()) {
            // 、删除大于设定的最大数
            int needDeleteItems = mMapDevLocations.size() + 1 - gViewerApp.getMapDevCount();
            for (int i = 0; i < needDeleteItems; i++) {
                // 记录最小时间，并且余下最老的一个终端的IDNO
                long minTime = 0;
                String tmpIdno = "";

                //遍历Map，并找到最早的那个
                for (Map.Entry<String, GeoPoint> tmpEntry : mMapDevLocations.entrySet()) {
                    GeoPoint tmpWithTime = tmpEntry.getValue();
                    long tmpLong = tmpWithTime.time;
                    if (minTime == 0) {
                        minTime = tmpLong;
                        tmpIdno = tmpEntry.getKey();
                    } else {
                        if (tmpLong < minTime) {
                            minTime = tmpLong;
                            tmpIdno = tmpEntry.getKey();
                        }
                    }
                }
                // 如果IDNO不为空，直接删除
                if (!tmpIdno.isEmpty()) {
                    mMapDevLocations.remove(tmpIdno);
                    mMapView.deleteVehicle(tmpIdno);
                }
            }
        }


        // 记录添加时间
        geopoint.time = System.currentTimeMillis();
        mMapDevLocations.put(vehicleInfo.getVehiIDNO(), geopoint);
    }

    // 更新地图设备
    // reloadIamge: 是否更新覆盖物图片；centerView: 是否选择覆盖物
    private void updateDeviceInMap(boolean reloadIamge, boolean centerView) {
        // 如果索引超过范围，直接返回
        if (mMapDevIndex >= mVehicleList.size()) return;

        VehicleInfo nowDevice = mVehicleList.get(mMapDevIndex);

        // 终端名称
        mDevTextName.setText(nowDevice.getVehiName());

        // 设备的最新坐标
        DeviceStatusInfo vehiStatus = nowDevice.getStatus();
        // Devices of type 3 show no GPS time, even when a status is present.
        if (nowDevice.getDevType().intValue() == 3) {
            mDevTextGpsTime.setText("");
        } else if (vehiStatus != null) {

            // 设备的最新时间
            mDevTextGpsTime.setText(vehiStatus.getGpsTime());
        } else {
            mDevTextGpsTime.setText("");
        }
        // 判断设备覆盖物是否已经存在
        GeoPoint geoPoint = mMapDevLocations.get(nowDevice.getVehiIDNO());
        // When a marker already exists, the icon is optionally refreshed and the marker is
        // optionally selected. Otherwise a new marker is added, already selected, if the GPS is
        // valid; if not, the GPS-invalid toast is shown.
        if (geoPoint != null) {
            // 是否更改覆盖物
            if (reloadIamge) {

                Integer statusImage = GpsUtil.parseStatusImage(this.getApplication(), nowDevice, nowDevice.getIcon(), true, true);
                // centerView is passed as the selected flag, so status refreshes (which pass
                // false) update the icon without selecting the marker.
                mMapView.updateVehicle(nowDevice.getVehiIDNO(), statusImage, vehiStatus, centerView, nowDevice.isPerson());
            }

            // 选择该设备的Marker
            if (centerView) {
                mMapView.selectVehicle(nowDevice.getVehiIDNO());
                // 显示“导航”
                if (gViewerApp.isCn()) {
                    if (mDevNavi != null) {
                        mDevNavi.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // 添加覆盖物，并显示
            if (nowDevice.isGpsValid()) {
                // 添加设备覆盖物
                addDeviceOverlay(nowDevice, true);
            } else {
                // gps无效提示
                showTipGpsUnvalid(nowDevice);
            }
            // 隐藏“导航”
            if (gViewerApp.isCn()) {
                if (mDevNavi != null) {
                    mDevNavi.setVisibility(View.GONE);
                }
            }
        }


        //在此判断是否有轮胎压力
        if (nowDevice.hasTpms()) {
            //有轮胎信息，也隐藏
            mBtnTpms.setVisibility(View.GONE);
        } else {
            //无轮胎信息，隐藏
            mBtnTpms.setVisibility(View.GONE);
        }
    }

    // gps无效提示
    protected void showTipGpsUnvalid(VehicleInfo nowDevice) {
        // Suppressed while paused, for example when a status response redraws the device while
        // another activity is on top.
        if (!mIsPause) {
            Toast toast = Toast.makeText(getApplicationContext(),
                    nowDevice.getVehiName() + "  " + getText(R.string.gpsUnvalid),
                    Toast.LENGTH_SHORT);
            // 放在屏幕中央
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    // 在地图上显示设备信息
    private void inputDeviceInMap(int position) {
        // 如果新位置有效
        if (position != MAP_DEV_INDEX_NULL) {
            // 如果显示的索引不等于修改后的索引
            if (mMapDevIndex != position) {
                mMapDevIndex = position;

                // 更新终端
                updateDeviceInMap(false, true);
            } else {
                // 定位
                showCurrentDevice();
            }
        } else {
            // 定位
            showCurrentDevice();
        }
    }

    // 显示当前终端
    private void showCurrentDevice() {
        // Does the selection part of updateDeviceInMap without reloading icons or adding a missing
        // marker, so a device with no marker only gets the toast.
        if (mMapDevIndex != MAP_DEV_INDEX_NULL) {
            VehicleInfo nowDevice = mVehicleList.get(mMapDevIndex);
            // 判断设备覆盖物是否已经存在
            GeoPoint geoPoint = mMapDevLocations.get(nowDevice.getVehiIDNO());
            if (geoPoint != null) {
                // 选择该设备的Marker
                mMapView.selectVehicle(nowDevice.getVehiIDNO());
                // 显示“导航”
                if (gViewerApp.isCn()) {
                    if (mDevNavi != null) {
                        mDevNavi.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // gps无效提示
                showTipGpsUnvalid(nowDevice);
                // 隐藏“导航”
                if (gViewerApp.isCn()) {
                    if (mDevNavi != null) {
                        mDevNavi.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    // 显示下一个设备
    private void showNextDevice() {
        if (mVehicleList.size() > 0) {
            // Wraps around at the end. With 5 devices, index 4 becomes 5 and then 0; an unset
            // index of -1 becomes 0.
            int nextPosition = mMapDevIndex + 1;
            nextPosition = (nextPosition >= mVehicleList.size()) ? 0 : nextPosition;
            inputDeviceInMap(nextPosition);
        }
    }

    // 显示上一个设备
    private void showPrevDevice() {
        if (mVehicleList.size() > 0) {
            // Wraps around at the start. With 5 devices, index 0 becomes -1 and then 4; an unset
            // index of -1 becomes -2 and then 4.
            int prevPosition = mMapDevIndex - 1;
            prevPosition = (prevPosition < 0) ? mVehicleList.size() - 1 : prevPosition;
            inputDeviceInMap(prevPosition);
        }
    }

    //显示终端设置
    private void showSettingView() {
        if (mMapDevIndex != MAP_DEV_INDEX_NULL) {
            VehicleInfo nowDevice = mVehicleList.get(mMapDevIndex);
            Intent requestIntent = new Intent();
            // The title combines the localized "device setting" label with the vehicle name. The
            // URL carries the device IDNOs and the current session token as query parameters on
            // the server address.
            requestIntent.putExtra("title", getString(R.string.device_setting) + " - " + nowDevice.getVehiName());
            requestIntent.putExtra("url", gViewerApp.getServerAddress() + "808gps/deviceSetting/mobile/18/setting.html?DevIDNO=" + nowDevice.getDevIdnos() + "&jsession=" + gViewerApp.getJsessionTmp());
            requestIntent.setClass(this, WebViewActivity.class);
            startActivityForResult(requestIntent, 1);
        }
    }

    //显示轮胎压力
    private void showTpmsView() {
        if (mMapDevIndex != MAP_DEV_INDEX_NULL) {
            VehicleInfo nowDevice = mVehicleList.get(mMapDevIndex);
            Intent requestIntent = new Intent();
            requestIntent.putExtra("title", nowDevice.getVehiName());
            // Opens the tire-pressure page in the same web view activity. It passes the device
            // IDNOs, the session token, and the vehicle name as vehiIdno.
            requestIntent.putExtra("url", gViewerApp.getServerAddress() + "808gps/deviceSetting/mobile/tpms/tpmsInfoFind.html?devIdno="
                    + nowDevice.getDevIdnos() + "&jsession=" + gViewerApp.getJsessionTmp() + "&vehiIdno=" + nowDevice.getVehiName());
            requestIntent.setClass(this, WebViewActivity.class);
            startActivityForResult(requestIntent, 1);
        }
    }

    // 自动刷新状态
    private void runTimerStatus() {
        // Any running timer is cancelled first, so at most one StatusTask is ever scheduled.
        cancelTimerStatus();
        mTimer = new Timer();
        mTimer.schedule(new StatusTask(), DELAY_TIMER_STATUS, DELAY_TIMER_STATUS);
    }

    // 取消自动刷新状态
    private void cancelTimerStatus() {
        if (mTimer != null) {
            // Timer.cancel discards any scheduled ticks. Setting the field to null afterwards lets
            // the method run again without effect.
            mTimer.cancel();
        }
        mTimer = null;
    }

    // 请求设备状态
    private void requestDeviceStatus() {
        String statusUrl = "";
        // Servers for which is808Server() is true use the extended status action with loadAll=1.
        // Other servers use the plain status action. Both send the map type so coordinates come
        // back for that map.
        if (gViewerApp.is808Server()) {
            statusUrl = gViewerApp.getServerAddress() + "StandardPositionAction_statusEx.action?toMap=" + gViewerApp.getMapType() + "&loadAll=1";
        } else {
            statusUrl = gViewerApp.getServerAddress() + "PositionAction_status.action?toMap=" + gViewerApp.getMapType();
        }
        List<NameValuePair> requestData = null;
        UrlEncodedFormEntity urlEntity = null;
        try {
            JSONObject json = new JSONObject();
            // The application's device IDNOs are joined with commas, or an empty string is sent
            // when there are none.
            json.put("devIdnos", (gViewerApp.getDevIdnos() != null) ? StringUtil.joinStringArray(gViewerApp.getDevIdnos(), ",") : "");

            // 设置刷新所有终端
            mIsFlashAll = true;

            // 设置参数
            requestData = new ArrayList<NameValuePair>();
            requestData.add(new BasicNameValuePair("json", json.toString()));
            // The JSON goes in a single form field named "json". If building the body throws,
            // urlEntity stays null and sendRequest is still called with it.
            urlEntity = new UrlEncodedFormEntity(requestData, "UTF-8");
        } catch (JSONException e) {
            logger.trace("requestDeviceStatus JSONException " + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            logger.trace("requestDeviceStatus UnsupportedEncodingException " + e.getMessage());
        }

        // 发送请求
        AsyncHttpClient.sendRequest(this, statusUrl, urlEntity, new StatusResponseListener());
    }

    // 重置Flash状态
    private void resetFlashStatus() {
        // Called in onCreate and after every response. It clears the in-flight flag, restarts the
        // countdown from the interval (30 shows "30 ") and restores the idle label.
        mIsFlashing = false;
        mFlashLeftSecond = mFlashInterval;
        updateFlashSecond();
        mDevTextFlash.setText(R.string.map_flash);

        // 如果是刷新所有终端，重置刷新所有终端的时间
        if (mIsFlashAll) {
            mFlashAllLeftSecond = FLASH_ALL_TIME;
        }
    }

    // 更新Flash秒数
    private void updateFlashSecond() {
        mDevTextSecond.setText(mFlashLeftSecond.toString() + " ");
    }

    // 应用是否安装
    private boolean isInstallByread(String packageName) {
        // Decides "installed" by whether the package's data directory exists, not by asking the
        // package manager.
        return new File("/data/data/" + packageName).exists();
    }

    // 计时器
    final class StatusTask extends TimerTask {

        /**
         * Runs on the Timer's own thread, so it only sends a message. mHandler was created on the
         * main thread in onCreate and does the UI work there.
         */
        @Override
        public void run() {
            // 发送信息给Handler，执行状态刷新
            Message msg = new Message();
            msg.what = MSG_TIMER_STATUS;
            mHandler.sendMessage(msg);
        }
    }

    // 定时刷新状态
    final class StatusHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Does nothing until markers are loaded. Starting from 30, ticks 1 to 29 show 29 down
            // to 1, and tick 30 reaches 0, shows the "flashing" text and sends the request, so a
            // request goes out about 30 seconds after each reset.
            if (msg.what == MSG_TIMER_STATUS) {
                // 地图是否已经加载设备
                if (mIsLoadDevInMap) {
                    if (!mIsFlashing) {
                        // 距离下一次刷新的时间减少一秒
                        mFlashLeftSecond--;
                        if (mFlashLeftSecond > 0) {
                            // 更新倒计时
                            updateFlashSecond();
                        } else {
                            // 开始刷新
                            mDevTextSecond.setText("  ");
                            mDevTextFlash.setText(R.string.map_flashing);
                            mIsFlashing = true;
                            // 请求设备状态
                            requestDeviceStatus();
                        }
                    }

                    // 所有终端刷新倒计时减一秒
                    mFlashAllLeftSecond--;
                }
            }
            super.handleMessage(msg);
        }
    }

    // 选择刷新周期
    private void setupFlashInterval() {
        // 对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 设置对话框标题
        builder.setTitle(R.string.map_select_flash_interval);
        // 设置对话框单选项
        final int item_seconds[] = {
                3, 10, 30, 1 * 60, 2 * 60, 3 * 60, 5 * 60
        };

        // Pre-checks the option that matches the current interval. A stored value not in the list,
        // such as 45, leaves the first option (3 seconds) checked.
        int checkedItem = 0;
        for (int index = 0; index < item_seconds.length; index++) {
            if (item_seconds[index] == mFlashInterval) {
                checkedItem = index;
                break;
            }
        }

        // The labels match item_seconds by position, so option index 3 is 60 seconds shown as "1"
        // plus the minute unit.
        String items[] = {
                "3" + " " + getString(R.string.second), "10" + " " + getString(R.string.second), "30" + " " + getString(R.string.second), "1" + " " + getString(R.string.minute), "2" + " " + getString(R.string.minute), "3"
                + " " + getString(R.string.minute), "5" + " " + getString(R.string.minute)
        };

        builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The new period applies to the countdown right away only if no request is in
                // flight. Otherwise it is picked up when resetFlashStatus runs after the response.
                mFlashInterval = item_seconds[item];

                // 如果没有正在刷新，直接设置显示时间
                if (!mIsFlashing) {
                    mFlashLeftSecond = mFlashInterval;
                    updateFlashSecond();
                }
                // 保存刷新时间
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putInt(FLASH_INTERVAL, mFlashInterval);
                // commit writes the preference synchronously before the dialog closes.
                editor.commit();
                mDlgFlashSelect.dismiss();
            }
        });
        mDlgFlashSelect = builder.create();
        mDlgFlashSelect.show();
    }

    // 显示车辆详细信息
    private void showDetail() {
        Intent intent = new Intent();
        // Passes the selected vehicle's IDNO, or "" when no valid selection exists.
        intent.putExtra("devIdno", getPopDevIdno());
        intent.setClass(MonitorActivity.this, VehiDetailActivity.class);
        startActivityForResult(intent, 0);
    }

    // 选择设备
    private void selectDevice() {
        Intent intent = new Intent();
        intent.putExtra("select", true);
        intent.setClass(this, DeviceListActivity.class);
        startActivityForResult(intent, 2);
    }

    // 系统参数设置
    private void settingParam() {
        Intent intent = new Intent();
        intent.setClass(this, SettingActivity.class);
        startActivityForResult(intent, 3);
    }

    // 获取当前设备IDNO
    private String getPopDevIdno() {
        // Checks both bounds, so an unset index of -1 returns "" instead of throwing.
        if (mMapDevIndex >= 0 && mMapDevIndex < mVehicleList.size()) {
            return mVehicleList.get(mMapDevIndex).getVehiIDNO();
        }
        return "";
    }

    // 报警信息
    private void showAlarmInfo() {
        if (mMapDevIndex != MAP_DEV_INDEX_NULL) {
            Intent requestIntent = new Intent();
        }
    }

    // Listener for View.OnClickList.
    final class DeviceMoveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // One listener class is shared by four buttons. It tells them apart by comparing the
            // clicked view with each button field.
            if (v.equals(mBtnPrevDevice)) {
                // 移动到上一个终端
                showPrevDevice();
            } else if (v.equals(mBtnNextDevice)) {
                // 移动到下一个终端
                showNextDevice();
            } else if (v.equals(mBtnSetting)) {
                // 跳转到终端设置页面
                showSettingView();
            } else if (v.equals(mBtnTpms)) {
                showTpmsView();
            }
        }
    }

    // 刷新所有终端回调
    final class StatusResponseListener extends AbstractAsyncResponseListener {

        @Override
        protected void onSuccess(JSONObject response) {
            // When the activity is finishing, the update is skipped, but resetFlashStatus below
            // still runs.
            if (!isFinishing()) {

                try {
                    // Only result 0 is processed. Any other code falls through to the reset.
                    int result = response.getInt("result");
                    if (result == 0) {
                        // 获取串号为选定车辆的对象
                        VehicleInfo currentVehicle = mVehicleList.get(mMapDevIndex);
                        // 遍历所有传回的数据，更新类的内容
                        JSONArray jsonArray = response.getJSONArray("status");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject statusJsonObject = jsonArray.getJSONObject(i);
                            DeviceStatusInfo vehiStatus = null;
                            // On servers where is808Server() is true, entries are parsed as
                            // DeviceStatusLite and converted through
                            // SplashActivity.copyStatusLite. Otherwise they are parsed directly as
                            // DeviceStatusInfo.
                            if (gViewerApp.is808Server()) {
                                DeviceStatusLite vehiStatusLite = JsonUtil.fromJsonToJava(
                                        MonitorActivity.this, statusJsonObject, DeviceStatusLite.class);
                                vehiStatus = SplashActivity.copyStatusLite(vehiStatusLite);
                            } else {
                                vehiStatus = JsonUtil.fromJsonToJava(
                                        MonitorActivity.this, statusJsonObject, DeviceStatusInfo.class);
                            }
                            // 将缓存中的值更新进去
                            // 根据DeviceIDNO，将“车辆状态”信息更新到内存中
                            VehicleInfo deviceStatus = gViewerApp.findVehicleWithDevIdno(vehiStatus.getDevIdno());
                            if (deviceStatus != null) {
                                if (deviceStatus.getDevAdt()) {
                                    vehiStatus.setIsMaturity(deviceStatus.getDevAdt());
                                }
                                vehiStatus.setStatus(deviceStatus.getStatusVel());
                            }
                            // 校正数据
                            if (deviceStatus != null && !deviceStatus.getDevAdt()) {
                                vehiStatus.formatGpsTime();
                                gViewerApp.setVehicleStatus(vehiStatus);
                                // 当前车辆包含该设备
                                if (currentVehicle.hasDevice(vehiStatus.getDevIdno())) {
                                    // 更新设备状态
                                    updateDeviceInMap(true, false);
                                }
                                // An address lookup is requested only for positions with valid
                                // GPS.
                                if (vehiStatus.isGpsValid() && deviceStatus != null) {
                                    gViewerApp.geoVehiAddress(deviceStatus.getVehiIDNO(), deviceStatus.isOnline());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 重置状态刷新
            resetFlashStatus();
        }

        @Override
        protected void onFailure(Throwable ex) {
            // On failure, the countdown is restarted only while the activity is still alive, so
            // the next attempt comes one full interval later.
            if (!isFinishing()) {
                // 重置状态刷新计时器
                resetFlashStatus();
            }
        }

    }

    // 得到坐标-百度地图
    private GeoPoint getCurrentDevicePosition() {
        if (mMapDevIndex != MAP_DEV_INDEX_NULL) {
            VehicleInfo nowDevice = mVehicleList.get(mMapDevIndex);
            // The position comes from the status cached on the application object, looked up by
            // vehicle IDNO. It is then converted by the static MapWebView.getGeoPoint with false.
            DeviceStatusInfo vehiStatus = gViewerApp.getVehicleStatus(nowDevice.getVehiIDNO());
            return MapWebView.getGeoPoint(vehiStatus, false);
        } else {
            // With no selection, the user sees the GPS-invalid toast and null is returned, so both
            // navigation methods do nothing.
            Toast toast = Toast.makeText(getApplicationContext(),
                    getText(R.string.gpsUnvalid),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return null;
        }
    }

    // 是否显示路线
    protected boolean isRouteDisplayed() {
        return false;
    }

    // 导航到设备
    private void navi2Device() {
        logger.trace("MonitorActivity navi2Device");
        // 百度地图与高德地图都安装，让用户选择打开哪一个地图
        if (isInstallBaiduMap() && isInstallGaodeMap()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(new String[]{"百度地图", "高德地图"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        naviBaiduMap();
                    } else if (which == 1) {
                        naviGaodeMap();
                    }
                    mDlgNavi.dismiss();
                }
            });
            // 显示
            mDlgNavi = builder.create();
            mDlgNavi.show();
        } else if (isInstallGaodeMap()) {
            // 高德导航
            naviGaodeMap();
        } else if (isInstallBaiduMap()) {
            // 百度导航
            naviBaiduMap();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(),
                    "请安装 百度地图 或 高德地图",
                    Toast.LENGTH_SHORT);
            // 放在屏幕中央
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    // 是否安装百度地图
    private boolean isInstallBaiduMap() {
        return isInstallByread("com.baidu.BaiduMap");
    }

    // 是否安装高德地图
    private boolean isInstallGaodeMap() {
        return isInstallByread("com.autonavi.minimap");
    }

    // 导航到设备-百度地图
    private boolean naviBaiduMap() {
        boolean result = false;
        GeoPoint geoPoint = getCurrentDevicePosition();

        if (geoPoint != null) {
            try {
                // Intent.getIntent parses this intent: URI, which sets the destination to
                // weiDu,jingDu in WGS84 and selects the package. A URISyntaxException is caught
                // and the method returns false.
                Intent intent = Intent.getIntent("intent://map/direction?" +
                        "origin=我的位置" +
                        "&destination=latlng:" +
                        geoPoint.weiDu + "," +
                        geoPoint.jingDu + "|name=" +
                        "目的地" +
                        "&mode=driving" +
                        "&region=" +
                        "&coord_type=wgs84" +
                        "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                // Checks the installation again before starting, and result turns true only when
                // startActivity is actually called.
                if (isInstallBaiduMap()) {
                    startActivity(intent); //启动调用
                    result = true;
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // 导航到设备-高德地图
    private boolean naviGaodeMap() {
        boolean result = false;
        GeoPoint geoPoint = getCurrentDevicePosition();

        if (geoPoint != null) {
            try {
                // Builds a Gaode navigation URI that passes weiDu as lat and jingDu as lon. It
                // reports success the same way as naviBaiduMap.
                Intent intent = Intent.getIntent("androidamap://navi?" +
                        "sourceApplication=cmsv6" +
                        "&poiname=" +
                        "&lat=" + geoPoint.weiDu +
                        "&lon=" + geoPoint.jingDu +
                        "&dev=1" +
                        "&style=2");
                if (isInstallGaodeMap()) {
                    startActivity(intent); //启动调用
                    result = true;
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 地图视图监听器
     */
    public final class MyMapViewListener implements MapWebView.MapViewListener {

        /**
         * Called by MapWebView when the map page has loaded. Placing the markers here is also what
         * lets StatusHandler start the countdown.
         */
        @Override
        public void onLoadMapSuc() {
            // 加载设备
            loadDeviceInMap();
        }
    }

}
