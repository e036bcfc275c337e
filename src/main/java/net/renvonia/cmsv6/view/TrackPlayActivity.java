/*
 * Plays back a vehicle's recorded GPS track on a web-based map. A successful return from the
 * search screen triggers startSearch, which clears earlier playback, starts the 500 ms play timer
 * and requests page 1 of track records. Each response is parsed on a background thread and handed
 * to the main thread through mHandler, which appends it to the shared point lists and, until the
 * last page, requests the next page. Timer ticks advance mPlayPos through the valid points,
 * drawing the polyline in chunks and moving the start, play and end markers, so playback runs
 * while later pages still load.
 */
package net.renvonia.cmsv6.view;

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

import com.renvonia.cmsv6baidu.R;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.map.GeoPoint;
import net.renvonia.cmsv6.map.MapWebView;
import com.renvonia.cmsv6.model.DeviceStatusLite;
import com.renvonia.cmsv6.model.bd808.DeviceStatusInfo;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import net.renvonia.cmsv6.util.GpsUtil;
import net.renvonia.common.http.AbstractAsyncResponseListener;
import net.renvonia.common.http.AsyncHttpClient;
import net.renvonia.common.util.DateUtil;
import net.renvonia.common.util.JavascriptBuilder;
import net.renvonia.common.util.JsonUtil;
import net.renvonia.common.util.QueryBuilder;
import net.renvonia.common.util.ToastUtil;
import net.renvonia.common.view.WaitDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The timer task only posts messages, while the parser thread fills mLstJsonTracks and
 * mListAllTracks off the main thread; the handler then copies the parsed page into the playback
 * lists on the main thread.
 */
public class TrackPlayActivity extends Activity implements WaitDialog.WaitCancelListener{
	private static final Logger logger = LoggerFactory.getLogger();
	private GViewerApp mGViewerApp;
	private TextView mTvTitle;
	private TextView mTvStatus;
	private LinearLayout mLayoutStatus;
	
	private LinearLayout mLayoutPlay;
	private ImageView mIvSearch;
	private Button mBtnPlay;
	private Button mBtnStop;
	private MapWebView mMapView;
	private WebView mWebView;
	
	/**
	 * Page size for each track request, and also the number of points pushed to the map per
	 * polyline chunk.
	 */
	private final static int TRACK_PAGE_RECORD = 200;
	/**
	 * Delay and period of the play timer in milliseconds; each tick plays at most one point.
	 */
	private final static int DELAY_TIMER_PLAY = 500;

	private final static String MARKER_ID_START = "1";
	private final static String MARKER_ID_END = "2";
	private final static String MARKER_ID_PLAY = "3";
	
	private final static int MESSAGE_SHOW_LINE = 1;
	private final static int MESSAGE_SEARCH_TRACK = 2;
	private final static int MESSAGE_PLAY_TRACK = 3;
	
	private WaitDialog mWaitDialog;
	private JSONObject mJsonTrack;
	/**
	 * Created with the activity on the main thread, so messages posted from the parser thread and
	 * the timer are handled there.
	 */
	private Handler mHandler = new MyHandler();

	/**
	 * Only the thread stored here may deliver a page; stopParseThread clears it so that a replaced
	 * thread's MESSAGE_SHOW_LINE is ignored.
	 */
	private ParseTrackPointsThread mParseThread = null;
	private Boolean mIsThreadExit = false;
	private Boolean mIsStop = false;
	private Boolean mIsPause = false;
	private Boolean mIsSearchFailed = false;
	private Boolean mIsSearchFinished = false;
	/**
	 * One-based page index sent as currentPage; startSearch resets it to 1.
	 */
	private Integer mCurrentPage = 1;
	/**
	 * Index into mListValidTracks of the next point to play.
	 */
	private int mPlayPos;
	/**
	 * Exclusive end of the polyline drawn so far; when mPlayPos catches up with it, the next chunk
	 * is drawn.
	 */
	private int mShowPos;
	private Timer mPlayTimer;
	
	/**
	 * Kept index-aligned with mListValidTracks, because showLinePoints appends to both in the same
	 * loop.
	 */
	private List<GeoPoint> mListLatLngPoints = new ArrayList<GeoPoint>();
	/**
	 * Per-page buffer of GPS-valid records written by the parser thread and cleared at the start
	 * of each parse.
	 */
	private List<DeviceStatusInfo> mLstJsonTracks = new ArrayList<DeviceStatusInfo>();
	private List<DeviceStatusInfo> mListAllTracks = new ArrayList<DeviceStatusInfo>();
	private List<DeviceStatusInfo> mListValidTracks = new ArrayList<DeviceStatusInfo>();
	private VehicleInfo mTrackDevice;

	/**
	 * An empty string means that marker is not on the map; every path that deletes a marker resets
	 * its field to empty.
	 */
	private String mMarkerStart = "";
	private String mMarkerEnd = "";
	private String mMarkerPlay = "";
	/**
	 * Null while no polyline exists on the map; set to 1 when the first chunk is drawn.
	 */
	private Integer mTrackId = null;

	private TrackAsyncResponseListener mTrackListener = new TrackAsyncResponseListener();
	
	/**
	 * Result 0 hands the JSON to a new parser thread. Any other result, an exception or a
	 * transport failure marks the search both finished and failed, so playback stops waiting for
	 * more points.
	 */
	final class TrackAsyncResponseListener extends  AbstractAsyncResponseListener
	{
		@Override
		protected void onSuccess(JSONObject response) {
			// Skips all work once the activity is finishing, since the toast and dialog would act
			// on a closing window.
			if (getActivity().isFinishing())
				return;
			try
			{  	
				int ret = response.getInt("result");
				if(0 == ret)
				{
					mJsonTrack = response;
					startParseThread();
				}
				else
				{
					// Appends the server's non-zero result code to the failure text.
					ToastUtil.showToast(getActivity(), getString(R.string.track_search_failed) + " " + ret);
					hideWaitDialog();
					mIsSearchFinished = true;
					mIsSearchFailed = true;
				}			
			}catch(Exception e){
				e.printStackTrace();
				ToastUtil.showToast(getActivity(), R.string.track_search_failed);
				hideWaitDialog();
				mIsSearchFinished = true;
				mIsSearchFailed = true;
	  		}
		}

		@Override
		protected void onFailure(Throwable error) {
			if (getActivity().isFinishing())
				return;
			mIsSearchFinished = true;
			mIsSearchFailed = true;
			ToastUtil.showToast(getActivity(), R.string.track_search_failed);
			hideWaitDialog();
		}
		
	}
	
	/**
	 * Highlights the view while it is pressed; returning false lets the view keep handling the
	 * event, so its click listener still fires.
	 */
	final class PlayTouchListener implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN)
				v.setBackgroundColor(getResources().getColor(R.color.title_btn_select_color));
			else if(event.getAction() == MotionEvent.ACTION_UP)
			{
				v.setBackgroundColor(Color.TRANSPARENT);
			}				
			return false;
		}
		
	}
	
	/**
	 * Search stops playback, then opens the search screen with request code 0. Play toggles pause
	 * while playing, or restarts from the first point after a stop. Stop removes the markers and
	 * polyline and leaves the button in its play state.
	 */
	final class PlayClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			if(v.equals(mIvSearch))
			{
				if(!mIsStop)
				{
					stopPlay();
					mIsPause = true;
					updatePlayBtn();
					mIsStop = true;
				}
				Intent intent = new Intent();
				intent.setClass(getActivity(), TrackSearchActivity.class);
				TrackPlayActivity.this.startActivityForResult(intent,0);
			}
			else if(v.equals(mBtnPlay))
			{
				// After a stop the timer is cancelled, so only startPlay can bring the ticks back.
				if(!mIsStop)
				{
					mIsPause = !mIsPause;
					updatePlayBtn();
				}
				else
				{
					startPlay();
				}
			}
			else if(v.equals(mBtnStop))
			{
				if(!mIsStop)
				{
					stopPlay();
					mIsPause = true;
					updatePlayBtn();
					mIsStop = true;
				}
			}
		}	
	}
	
	final class ParseTrackPointsThread extends Thread
	{
		@Override
		public void run() {		
			mLstJsonTracks.clear();
			JSONArray proArray = null;
			// The standard server lists points under "tracks" and the 808 server under "infos"; if
			// the array is missing, proArray stays null and the page adds no points.
			try	{if(!mGViewerApp.is808Server())proArray =  mJsonTrack.getJSONArray("tracks");
				 else proArray =  mJsonTrack.getJSONArray("infos"); }catch(Exception e){}
			if (null != proArray && 0 < proArray.length()) {
				int nLen = proArray.length();
				// Checks for interruption on each record, so stopParseThread can cut a long page
				// short.
				for (int i=0; i<nLen && !isInterrupted(); i++) {
					try {
						JSONObject proNode = proArray.getJSONObject(i);
						DeviceStatusInfo parsedData = null;
						// 808 records are parsed as DeviceStatusLite and converted by
						// SplashActivity.copyStatusLite.
						if(!mGViewerApp.is808Server())parsedData = JsonUtil.fromJsonToJava(getActivity(), proNode, DeviceStatusInfo.class);
						else parsedData = SplashActivity.copyStatusLite(JsonUtil.fromJsonToJava(TrackPlayActivity.this, proNode, DeviceStatusLite.class));
						parsedData.setOnline(1);
						// Only records that pass GpsUtil.isGpsValid on status1 become playable,
						// but every parsed record goes to mListAllTracks. A record that fails to
						// parse is skipped silently.
						if(GpsUtil.isGpsValid(parsedData.getStatus1()))
							mLstJsonTracks.add(parsedData);
						mListAllTracks.add(parsedData);
					} catch (Exception e) { }
				}
			}
			try{
				// getJSONObject throws when "pagination" is absent, so the catch ends the search
				// just as a null result does. Otherwise the search ends once currentPage reaches
				// totalPages, for example page 3 of 3.
				JSONObject jsonPage =  mJsonTrack.getJSONObject("pagination");
				if(null != jsonPage)
				{
					int currentPage = jsonPage.getInt("currentPage");
					int pageCount = jsonPage.getInt("totalPages");
					if(pageCount<=currentPage)
						mIsSearchFinished = true;
				}
				else
				{
					mIsSearchFinished = true;
				}
			}catch(Exception e){
				mIsSearchFinished = true;
			}
			
			Message searchMsg = new Message();
			searchMsg.what = MESSAGE_SHOW_LINE;
			// Tags the message with this thread so the handler can drop it if a newer parser has
			// replaced this one.
			searchMsg.obj = this;
			mHandler.sendMessage(searchMsg);
		}
	}
	
	/**
	 * Runs on the Timer's own thread, so it only posts a message and leaves map and view work to
	 * the handler.
	 */
	final class PlayTask extends TimerTask
	{
		@Override
		public void run() {
			Message mess = new Message();
			mess.what = MESSAGE_PLAY_TRACK;
			mHandler.sendMessage(mess);
		}
	}
	
	class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message message) {
			// A stopped parser's page is dropped: only the current parser's message shows.
			if(message.what == MESSAGE_SHOW_LINE && message.obj == mParseThread)
			{
				onShowLine();
			}
			else if(message.what == MESSAGE_SEARCH_TRACK)
			{
				startSearch();
			}
			else if(message.what == MESSAGE_PLAY_TRACK)
			{
				onPlayTrack();
			}
			super.handleMessage(message);
		}
	}
	
	public TrackPlayActivity()
	{
		
	}
	
	public Activity getActivity()
	{
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
       
        setContentView(R.layout.track_play);
        
        PropertyConfigurator.getConfigurator(getActivity()).configure();
        mGViewerApp = (GViewerApp)getActivity().getApplication();
        mTvTitle = (TextView)findViewById(R.id.track_textview_title);
        mTvStatus = (TextView)findViewById(R.id.track_text_dev_status);
        mLayoutStatus = (LinearLayout)findViewById(R.id.track_layout_status_info);
        PlayClickListener clickListener = new PlayClickListener();
        PlayTouchListener touchListener = new PlayTouchListener();
        
        mIvSearch = (ImageView)findViewById(R.id.track_iv_search);
        mIvSearch.setOnClickListener(clickListener);
        mIvSearch.setOnTouchListener(touchListener);

        mLayoutPlay = (LinearLayout)findViewById(R.id.track_layout_play);
        mBtnPlay = (Button)findViewById(R.id.track_btn_play);
        mBtnStop = (Button)findViewById(R.id.track_btn_stop);
        mBtnPlay.setOnClickListener(clickListener);
        mBtnStop.setOnClickListener(clickListener);
        // The playback controls and status line stay hidden until showTrackInMap places the start
        // marker.
        mLayoutPlay.setVisibility(View.INVISIBLE);
        mLayoutStatus.setVisibility(View.GONE);
        
		mWebView = (WebView)findViewById(R.id.webview);
        mMapView = new MapWebView(mWebView, getActivity(), new MyMapViewListener());
        mMapView.setupWebView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// clearPlay then stops the parser, cancels pending requests and cancels the timer, so no
		// later tick or page is acted on.
		mMapView.freeMapView();
		clearPlay();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the search screen starts a new search, and it is posted through the
		// handler rather than called directly.
		if(resultCode == Activity.RESULT_OK)
		{
			Message msg = new Message();
			msg.what = MESSAGE_SEARCH_TRACK;
			mHandler.sendMessage(msg);
		}
	}

	protected void showLoading()
	{
		// The dialog is created on first use and reused afterwards, with this activity as its
		// cancel listener.
		if (null == mWaitDialog) 
		{
			mWaitDialog = new WaitDialog(getActivity(),this);
		}	
			        
		mWaitDialog.show();
	}
	
	protected void hideWaitDialog()
	{
		if(null != mWaitDialog && mWaitDialog.isShowing())
        	mWaitDialog.dismiss();
	}
	
	/**
	 * Appends the page just parsed, then requests the next page unless the search is finished. The
	 * dialog closes once the first page is in: after page 1, mCurrentPage has just become 2. If
	 * page 1 was also the last page, mIsSearchFinished closes it instead.
	 */
	protected void onShowLine()
	{	
		showLinePoints(mLstJsonTracks);
		
		if(!mIsSearchFinished)
		{
			mCurrentPage++;
			searchPage();
		}
		
		if(mCurrentPage == 2 || mIsSearchFinished)
			hideWaitDialog();
	}
	
	protected void onPlayTrack()
	{
		// While paused, ticks keep arriving but do nothing.
		if(!mIsPause)
		{
			// If every loaded point has been played but pages are still loading, the tick falls
			// through and waits for more points.
			if(mPlayPos<mListValidTracks.size())
			{
				showTrackInMap();
			}
			else if(mIsSearchFinished)
			{
				// Once the search is finished and all points are played: with no valid points, an
				// empty-result toast is shown. Otherwise the start marker is removed for a
				// single-point track, the moving marker is removed and the end marker is placed on
				// the last point.
				if(mListLatLngPoints.size() == 0)
					ToastUtil.showToast(getActivity(), R.string.track_search_null);
				else
				{
					if(mListLatLngPoints.size() == 1 && !mMarkerStart.isEmpty())
					{
						mMapView.deleteVehicle(mMarkerStart);
						mMarkerStart="";
					}
					
					if(!mMarkerPlay.isEmpty())
					{
						mMapView.deleteVehicle(mMarkerPlay);
						mMarkerPlay = "";
					}
					
					if(mMarkerEnd.isEmpty())
					{
						mMarkerEnd = MARKER_ID_END;
						mMapView.insertVehicle(mMarkerEnd," ", mTrackDevice.getIcon());
						// Both playback lists have the same size, so size minus one indexes the
						// last valid record.
						mMapView.updateVehicle(mMarkerEnd, 6 , mListValidTracks.get(mListLatLngPoints.size()-1), true, mTrackDevice.isPerson());
					}						
					
					ToastUtil.showToast(getActivity(), R.string.track_finished);
				}
				// The timer keeps running after the end. Pressing play toggles the pause off, and
				// the next tick, with mPlayPos past the end, re-enters this branch, shows the
				// finished toast and pauses again without adding a second end marker.
				mIsPause = true;
				updatePlayBtn();
			}		
		}
	}
	
	public final class MyMapViewListener implements MapWebView.MapViewListener{

		@Override
		public void onLoadMapSuc() {

		}

	}
	
	/**
	 * Cancels this activity's pending HTTP requests and sets the application's popup key-back flag
	 * when the wait dialog is cancelled; the return value goes back to WaitDialog.
	 */
	@Override
	public boolean onWaitCancel() {
		AsyncHttpClient.cancelRequest(this);
		mGViewerApp.SetIsPopupKeyBack(true);
		return false;
	}
	
	protected void cancelQuery()
	{
		AsyncHttpClient.cancelRequest(this);
		hideWaitDialog();
	}
	
	protected void updatePlayBtn()
	{
		if(mIsPause)
			mBtnPlay.setBackgroundResource(R.drawable.btn_track_play);
		else
			mBtnPlay.setBackgroundResource(R.drawable.btn_track_pause);
	}
	
	/**
	 * Pushes each point in the chunk to the map page's JavaScript under one track id, then asks
	 * the page to draw. The track is created only for the first chunk, so later chunks extend the
	 * same line. A chunk with fewer than two points is not sent.
	 */
	private void displayTrackPointInMap(List<GeoPoint> mlstLatLngs) {
		if(mlstLatLngs.size() > 1)
		{
			if(mTrackId == null)
			{
				mTrackId = 1;
				// Loading a javascript: URL runs the script inside the page already loaded in the
				// WebView.
				mWebView.loadUrl("javascript:trackInsertTrack(" + mTrackId + ")");
			}
			for (GeoPoint mlatLng : mlstLatLngs) {	
				JavascriptBuilder jsBulder = new JavascriptBuilder("javascript:trackPushPoint(");
				jsBulder.appendInteger(mTrackId);
				jsBulder.appendSperator();
				jsBulder.appendString(mlatLng.jingDu);
				jsBulder.appendSperator();
				jsBulder.appendString(mlatLng.weiDu);
				jsBulder.appendEnd();
				mWebView.loadUrl(jsBulder.toString());	
			}
			mWebView.loadUrl("javascript:trackDrawPoint(" + mTrackId + ")");
		}
	}
	
	/**
	 * Copies each record into both playback lists in one loop, which keeps their indexes aligned.
	 */
	private void showLinePoints(List<DeviceStatusInfo> mlstTracks) {
		if(mlstTracks.size()>0)
		{
			for (DeviceStatusInfo trackStatus : mlstTracks) {
				mListLatLngPoints.add(mMapView.getGeoPoint(trackStatus));
				mListValidTracks.add(trackStatus);
			}
		}
	}

	protected void startParseThread()
	{
		// Interrupts and unlinks any running parser first, so mParseThread is null and a fresh
		// thread always starts.
		stopParseThread();
		if(null == mParseThread)
		{
			mIsThreadExit = false;
			mParseThread = new ParseTrackPointsThread();
			mParseThread.start();
		}
	}
	protected void stopParseThread()
	{
		Thread parseThread = mParseThread;
		if(null != parseThread)
		{
			mIsThreadExit = true;
			// Cleared before the interrupt, so a message the old thread has already posted fails
			// the identity check in MyHandler.
			mParseThread = null;
			parseThread.interrupt();
		}
	}
	
	private void runTimerPlay()
	{
		// Callers reach this only after stopPlay has cancelled any earlier timer: startSearch runs
		// it through clearPlay, and a restart from the play button is only possible after a stop.
		mPlayTimer = new Timer();
		mPlayTimer.schedule(new PlayTask(), DELAY_TIMER_PLAY, DELAY_TIMER_PLAY);
	}
	
	private void cancelTimerPlay()
	{
		if(null != mPlayTimer)
			mPlayTimer.cancel();
		mPlayTimer = null;
	}
	
	/**
	 * Plays one point. When playback reaches the end of the drawn line, the next chunk is drawn
	 * first. The play marker is then moved, the status line updated and mPlayPos advanced.
	 */
	protected void showTrackInMap() {
		DeviceStatusInfo deviceStatus;
		if (mPlayPos == mShowPos) 
		{
			// The first point gets the start marker and makes the controls and status line
			// visible.
			if (mPlayPos == 0 && mMarkerStart.isEmpty()) 
			{
				mMarkerStart = MARKER_ID_START;
				mMapView.insertVehicle(mMarkerStart," ", mTrackDevice.getIcon());
				mMapView.updateVehicle(mMarkerStart, 5, mListValidTracks.get(0), true, mTrackDevice.isPerson());
				
				mLayoutPlay.setVisibility(View.VISIBLE);
				mLayoutStatus.setVisibility(View.VISIBLE);
			}
			
			// With 450 points: at mPlayPos 0, mShowPos becomes 200, and 200 > 250 is false, so
			// points 0 to 199 are drawn. At 200, mShowPos becomes 400 > 250, so it snaps to 450
			// and the last 250 points are drawn at once. With 150 points, 200 > -50, so it snaps
			// to 150.
			mShowPos += TRACK_PAGE_RECORD;
			if (mShowPos > mListLatLngPoints.size() - TRACK_PAGE_RECORD)
				mShowPos = mListLatLngPoints.size();
			List<GeoPoint> mlstLatLngs = mListLatLngPoints.subList(mPlayPos, mShowPos);
			displayTrackPointInMap(mlstLatLngs);
		}
		
		deviceStatus = mListValidTracks.get(mPlayPos);
		
		// 显示车辆图标
		mMapView.getGeoPoint(deviceStatus);
		
		// The moving marker is skipped on the first and last points, where the start and end
		// markers stand.
		if (mPlayPos != 0 && mPlayPos != mListValidTracks.size()-1) 
		{
			if(mMarkerPlay.isEmpty())
			{
				mMarkerPlay = MARKER_ID_PLAY;
				mMapView.insertVehicle(mMarkerPlay,  " ", mTrackDevice.getIcon());
			}
			mMapView.updateVehicle(mMarkerPlay, 0 , deviceStatus, true, mTrackDevice.isPerson());
		}

		// For example "1/450  ", followed by the GPS time and the speed text from GpsUtil.
		String sStatus = String.format("%d/%d  ", mPlayPos+1, mListValidTracks.size());
		String gpsTime = deviceStatus.getGpsTime();
		sStatus += gpsTime + "  " + GpsUtil.getSpeedString(mGViewerApp, deviceStatus.getSpeed(),deviceStatus.getStatus1());
		mTvStatus.setText(sStatus);
		mPlayPos ++;
	}

	/**
	 * Resets everything from the previous search and starts the timer before page 1 is requested,
	 * so playback begins as soon as points arrive. The vehicle is the one currently selected in
	 * the application.
	 */
	protected void startSearch()
	{
		clearPlay();

		mTrackDevice = mGViewerApp.findVehicleWithVehiIdno(mGViewerApp.getTrackDevice());
		mTvTitle.setText(getString(R.string.track_title) + "  -  " + mTrackDevice.getVehiName());
		
        mLayoutPlay.setVisibility(View.INVISIBLE);
        mLayoutStatus.setVisibility(View.GONE);
        
		startPlay();
       showLoading();
		mCurrentPage = 1;
		mIsSearchFailed = false;
		mIsSearchFinished = false;
		
		searchPage();        
	}
	
	/**
	 * Requests page mCurrentPage of up to 200 records for the chosen vehicle, between the begin
	 * and end times on the track date. The standard and 808 servers use different actions, and the
	 * response goes to mTrackListener.
	 */
	protected void searchPage()
	{
		QueryBuilder queryBuilder = new QueryBuilder(mGViewerApp.getServerAddress());
		if(!mGViewerApp.is808Server())
		{
			queryBuilder.append("MobileAction_track.action?devIdno=");
			queryBuilder.append(mTrackDevice.getVehiIDNO());
		}
		else
		{
			queryBuilder.append("StandardTrackAction_query.action?vehiIdno=");
			queryBuilder.append(mTrackDevice.getVehiIDNO());
		}
		queryBuilder.append("currentPage", String.format("%d", mCurrentPage));
		queryBuilder.append("pageRecords", String.format("%d", TRACK_PAGE_RECORD));
		String dateString = DateUtil.dateSwitchDateString(mGViewerApp.getTrackDate().getTime());
		queryBuilder.append("begintime", dateString + " " + DateUtil.dateSwitchTimeString(mGViewerApp.getTrackBegTime().getTime()));
		queryBuilder.append("endtime", dateString + " " + DateUtil.dateSwitchTimeString(mGViewerApp.getTrackEndTime().getTime()));
		queryBuilder.append("&parkTime=0&distance=0");
		queryBuilder.append("&toMap=" + mGViewerApp.getMapType());
		queryBuilder.append("&isWebApi=T"); 
		AsyncHttpClient.sendRequest(this, queryBuilder.toString(), null,mTrackListener);
	}
	
	/**
	 * Returns to the first point, clears the pause and stop flags and starts ticking.
	 */
	protected void startPlay()
	{		
		mPlayPos = 0;
		mShowPos = 0;
		mIsPause = false;
		mIsStop = false;
		updatePlayBtn();
		
		runTimerPlay();
	}

	/**
	 * Cancels the ticks and removes whichever markers and polyline are present, resetting their
	 * fields so the next playback recreates them.
	 */
	protected void stopPlay()
	{		
		cancelTimerPlay();

		if(!mMarkerStart.isEmpty())
		{
			mMapView.deleteVehicle(mMarkerStart);
			mMarkerStart = "";
		}
		if(!mMarkerEnd.isEmpty())
		{
			mMapView.deleteVehicle(mMarkerEnd);
			mMarkerEnd = "";
		}
		if(!mMarkerPlay.isEmpty())
		{
			mMapView.deleteVehicle(mMarkerPlay);
			mMarkerPlay = "";
		}
		if(mTrackId!=null)
		{
			mWebView.loadUrl("javascript:trackDeleteTrack(" + mTrackId + ")");
			mTrackId = null;
		}
	}
	
	/**
	 * Full reset: stops the parser, cancels HTTP requests tagged with this activity, removes the
	 * map overlays, and empties every point list and the status line.
	 */
	protected void clearPlay()
	{
		stopParseThread();
		AsyncHttpClient.cancelRequest(this);
		stopPlay();
		mListAllTracks.clear();
		mListValidTracks.clear();
		mLstJsonTracks.clear();
		mListLatLngPoints.clear();
		mTvStatus.setText("");
		mLayoutPlay.setVisibility(View.INVISIBLE);
		mLayoutStatus.setVisibility(View.GONE);
	}
}
