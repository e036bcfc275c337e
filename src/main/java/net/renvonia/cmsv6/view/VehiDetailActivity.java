/*
 * Shows a detail screen for the unit named by the "devIdno" intent extra. It looks that unit up on
 * the application object and fills one of three scroll views: a vehicle layout, a person layout or
 * a DVR layout, chosen from isPerson and getDevType. On the vehicle and person paths, when the
 * status passes the GPS-valid check, parsePosition stores the coordinates and starts an
 * asynchronous reverse-geocoding request to Baidu or Bing, following the app's map setting. The
 * inner listener parses the reply and passes it to updateAddress, which writes into the layout
 * that mIsVehicle selects and shows raw coordinates when no address came back. onDestroy cancels
 * pending requests, and both the back key and the back button close the screen.
 */
package net.renvonia.cmsv6.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvonia.cmsv6baidu.R;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.text.NumberFormat;
import java.util.Locale;

import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.map.GeoPoint;
import net.renvonia.cmsv6.map.MapWebView;
import com.renvonia.cmsv6.model.bd808.DeviceStatusInfo;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import net.renvonia.cmsv6.util.GpsUtil;
import net.renvonia.common.http.AbstractAsyncResponseListener;
import net.renvonia.common.http.AsyncHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehiDetailActivity extends Activity {
	
	private static final Logger logger = LoggerFactory.getLogger();

	/**
	 * Set from getApplication() in onCreate before anything else runs. It supplies the vehicle
	 * lookup, the map choice, the geocoding keys and the GPS fix setting.
	 */
	private GViewerApp gViewerApp;

	/**
	 * Only one of these three layouts is made visible, chosen by the branch in onCreate.
	 */
	private ScrollView mViewVehicle;
	private ScrollView mViewPerson;
	private ScrollView mViewDvr;

	/**
	 * Written only by parsePosition from the GeoPoint, then read by requestAddress and by
	 * updateAddress's fallback text. They stay null until a GPS-valid status has been parsed.
	 */
	private String mJingDu;
	private String mWeiDu;
	
	/**
	 * Tells updateAddress which TextView receives the address. It is true only for a non-person
	 * unit with devType 1 and is left false on the DVR path, which never requests an address.
	 */
	private boolean mIsVehicle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehi_detail);

		gViewerApp = (GViewerApp) getApplication();
						
		String devIdno = getIntent().getStringExtra("devIdno");
		// The map screen sends "" while no vehicle is selected; then there is nothing to show.
		VehicleInfo vehicle = gViewerApp.findVehicleWithVehiIdno(devIdno);
		// Returning right after finishDetail keeps the rest of onCreate from reaching views for a
		// unit that was not found.
		if (vehicle == null) { finishDetail(); return; }
		
		TextView textView_title = (TextView) findViewById(R.id.vehi_detail_textview_title);
		
		// A person whose pname is non-null and differs from the vehicle name gets both in the
		// title, so vehiName "A" and pname "B" give "A - B". Otherwise only the vehicle name is
		// shown.
		if (vehicle.isPerson() 
				&& vehicle.getPname() != null
				&& !vehicle.getPname().equals(vehicle.getVehiName()) ) {			
			textView_title.setText(vehicle.getVehiName()+" - "+vehicle.getPname());
		} else {
			textView_title.setText(vehicle.getVehiName());
		}
		
		mViewVehicle = (ScrollView) findViewById(R.id.vehi_detail_layout_vehi);
		mViewPerson = (ScrollView) findViewById(R.id.vehi_detail_layout_person);
		mViewDvr = (ScrollView) findViewById(R.id.vehi_detail_layout_dvr);
		
		// isPerson is tested first, so a person with devType 1 still gets the person layout.
		// devType 2 also uses the person layout, and any other type gets the DVR layout.
		if (vehicle.isPerson()) {
			mIsVehicle = false;
			showPersonInfo(vehicle);
		}
		else if (vehicle.getDevType() == 1) {
			mIsVehicle = true;
			showVehicleInfo(vehicle);
		}
		else if (vehicle.getDevType() == 2) {
			mIsVehicle = false;
			showPersonInfo(vehicle);
		}
		else {
			showDvrInfo(vehicle);
		}

		ImageView imageView_back = (ImageView) findViewById(R.id.vehi_detail_btn_return);
		// Gives the back image a pressed colour on down and clears it on up. Returning false lets
		// the event continue, so the click listener below still fires.
		imageView_back.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					view.setBackgroundColor(getResources().getColor(R.color.title_btn_select_color));
				}
		        else if(event.getAction() == MotionEvent.ACTION_UP) {
		        	view.setBackgroundColor(Color.TRANSPARENT);
		        }
				return false;
			}
		});
		
		imageView_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishDetail();
			}
		});
	}
		
	@Override    
    protected void onDestroy() {  	
    	// Cancels requests registered under this activity, the same context that requestAddress
    	// passes to sendRequest.
    	AsyncHttpClient.cancelRequest(this);
    	
        super.onDestroy();
    }
	
	/**
	 * 屏蔽实体按钮返回键等
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按了返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Closes the screen and sets the application's SetIsPopupKeyBack flag. Returning true
			// consumes the key, so super.onKeyDown never handles back.
			finishDetail();
			gViewerApp.SetIsPopupKeyBack(true);

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Shared by the missing-vehicle case, the back button and the back key. It reports
	 * RESULT_CANCELED with no data intent.
	 */
	private void finishDetail() {
		this.finish();    	 	
	 	this.setResult(RESULT_CANCELED, null);
	}
	
	/**
	 * Applies fake bold to the view's paint. resid must exist in the inflated vehi_detail layout,
	 * because the cast result is used without a null check.
	 */
	private void setTextViewBold(Integer resid) {
		TextView textView = (TextView) findViewById(resid);
		textView.getPaint().setFakeBoldText(true);
	}
	
	/**
	 * Must run only after parsePosition has set mWeiDu and mJingDu, which both URLs put in that
	 * order. An empty key from the server is replaced by a fixed key string before the URL is
	 * built.
	 */
	private void requestAddress() {		
		String urlString;
		if (gViewerApp.isMapBaidu()) {
			
			String baidu_key = gViewerApp.getServerBaiduKey();
			if (baidu_key.equals("")) {
				baidu_key = "YOUR_BAIDU_MAPS_KEY";
			}
			urlString = "http://api.map.baidu.com/geocoder/v2/?ak="+baidu_key+"&output=json&location="+mWeiDu+","+mJingDu;
		}
		else {
			
			String bing_key = gViewerApp.getServerBingKey(); 
			if (bing_key.equals("")) {
				bing_key = "YOUR_BING_MAPS_KEY";
			}
			urlString = "http://dev.virtualearth.net/REST/v1/Locations/" + mWeiDu + "," + mJingDu
	                + "?c=zh-Hans&key=" + bing_key;
		}
		
		AsyncHttpClient.sendRequest(this, urlString, null, new AddressResponseListener());	
    }
	
	/**
	 * Both callbacks return at once while the activity is finishing, so a late reply does not
	 * write into a closing screen.
	 */
	final class AddressResponseListener extends AbstractAsyncResponseListener {
		
		@Override
		protected void onSuccess(JSONObject json) {
			if (isFinishing()) {
				return;
			}
			
			// Stays "" when the status check fails or any parse step throws. The exception is only
			// printed, and updateAddress then shows coordinates instead.
			String strAddress = "";
			try {
				if (!gViewerApp.isMapBaidu()) {
					
					// The query goes to Bing for every map but Baidu, so the reply's form picks the parser.
					if (json.has("results")) {
						/*
						 * { "results" : [ { "address_components" : [ { "long_name" : "1600",
						 * "short_name" : "1600", "types" : [ "street_number" ] }, { "long_name" :
						 * "Amphitheatre Pkwy", "short_name" : "Amphitheatre Pkwy", "types" : [
						 * "route" ] }, { "long_name" : "Mountain View", "short_name" : "Mountain
						 * View", "types" : [ "sublocality", "political" ] }, { "long_name" : "Santa
						 * Clara County", "short_name" : "Santa Clara County", "types" : [
						 * "administrative_area_level_2", "political" ] }, { "long_name" : "California",
						 * "short_name" : "CA", "types" : [ "administrative_area_level_1", "political" ] },
						 * { "long_name" : "United States", "short_name" : "US", "types" : [ "country",
						 * "political" ] }, { "long_name" : "94043", "short_name" : "94043", "types" : [
						 * "postal_code" ] } ], "formatted_address" :
						 * "1600 Amphitheatre Parkway, Mountain View, CA 94043, USA",
						 * "geometry" : { "location" : { "lat" : 37.4217637, "lng" : -122.0848473 },
						 * "location_type" : "ROOFTOP", "viewport" : { "northeast" : { "lat" : 37.4231126802915,
						 * "lng" : -122.0834983197085 }, "southwest" : { "lat" : 37.4204147197085,
						 * "lng" : -122.0861962802915 } } }, "place_id" : "ChIJO2LQRcsMK4cRP3lIzSTVdkI",
						 * "types" : [ "street_address" ] } ], "status" : "OK" }
						 */

						String status = json.getString("status");
						// The status match ignores case, and only the first result's
						// formatted_address is used. An empty results array throws and lands in
						// the catch.
						if (status.equalsIgnoreCase("OK")) {
							JSONArray results = json.getJSONArray("results");
							JSONObject firstResult = results.getJSONObject(0);
							strAddress = firstResult.getString("formatted_address");
						}
					}
					else {
						/*
						 * {
						  "resourceSets": [
						    {
						      "estimatedTotal": 1,
						      "resources": [
						        {
						          "__type": "Location:http://schemas.microsoft.com/search/local/ws/rest/v1",
						          "bbox": [
						            40.007597994804382,
						            116.29984188079834,
						            40.022819936275482,
						            116.34944796562195
						          ],
						          "name": "10 Sandalwood Ln, Beijing, China",
						          "point": {
						            "type": "Point",
						            "coordinates": [
						              40.015208965539932,
						              116.32464492321014
						            ]
						          },
						          "address": {
						            "addressLine": "Sandalwood Ln",
						            "adminDistrict": "Beijing",
						            "adminDistrict2": "Chaoyang Qu",
						            "countryRegion": "China",
						            "formattedAddress": "10 Sandalwood Ln, Beijing, China",
						            "locality": "",
						            "postalCode": "",
						            "houseNumber": "10"
						          },
						          "confidence": "Medium",
						          "entityType": "Address",
						          "geocodePoints": [
						            {
						              "type": "Point",
						              "coordinates": [
						                40.015208965539932,
						                116.32464492321014
						              ],
						              "calculationMethod": "Rooftop",
						              "usageTypes": [
						                "Display"
						              ]
						            }
						          ],
						          "matchCodes": [
						            "Good"
						          ]
						        }
						      ]
						    }
						  ],
						  "statusCode": 200,
						  "statusDescription": "OK",
						  "authenticationResultCode": "ValidCredentials",
						  "resultLocale": "zh-cn",
						  "traceId": "b2f6bcb1424140b9945d4bca13ae763d|MW30090121|02.00.157.1900|MWH14051501, MWH14051501"
						}
						 */
						        		
						JSONArray resourceSets = json.getJSONArray("resourceSets");
						// Every resource in every set overwrites strAddress, so the last
						// formattedAddress wins. Empty arrays leave it as "".
						for (int i = 0; i < resourceSets.length(); i++) {
							JSONObject element = resourceSets.getJSONObject(i);
							JSONArray resources = element.getJSONArray("resources");
							for (int j=0; j<resources.length(); j++) {
								JSONObject resource = resources.getJSONObject(j);
								JSONObject address = resource.getJSONObject("address");
								strAddress = address.getString("formattedAddress");															
							}
						}
					}
				}
				else {
					
					// For Baidu only status 0 counts as success. sematic_description is appended
					// with no separator, so "X" and "Y" give "XY".
					int status = json.getInt("status");
					if (status == 0) {
						JSONObject result = json.getJSONObject("result");
						strAddress = result.getString("formatted_address");
						strAddress += result.getString("sematic_description");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			updateAddress(strAddress);
		}
		
		@Override
		protected void onFailure(Throwable error) {
			if (isFinishing()) {
				return;
			}
			
			// Passing "" makes a failed request show coordinates instead of an address.
			updateAddress("");
		}		
	}
	
	/**
	 * An empty address becomes "jingDu,weiDu", so mJingDu "113.9" and mWeiDu "22.5" show
	 * "113.9,22.5". That is the reverse of the order used in the request URL.
	 */
	void updateAddress(String strAddress) {
		if (strAddress.equals("")) {
			strAddress = mJingDu +","+ mWeiDu;
		}
		
		if (mIsVehicle) {
			TextView textView_position = (TextView) findViewById(R.id.vehi_detail_address_value);
			textView_position.setText(strAddress);
		}
		else {
			TextView textView_position = (TextView) findViewById(R.id.person_position_value);
			textView_position.setText(strAddress);
		}
	}
	
	/**
	 * Each status field is written only when its value is non-null. Otherwise the layout's own
	 * text stays, and nothing after the ID is filled when getStatus() is null.
	 */
	private void showVehicleInfo(VehicleInfo vehicle) {
		mViewVehicle.setVisibility(View.VISIBLE);

		setTextViewBold(R.id.vehi_detail_idno_label);
		setTextViewBold(R.id.vehi_detail_time_label);
		setTextViewBold(R.id.vehi_detail_licheng_label);
		setTextViewBold(R.id.vehi_detail_speed_label);
		setTextViewBold(R.id.vehi_detail_driver_label);
		setTextViewBold(R.id.vehi_detail_alarm_label);
		setTextViewBold(R.id.vehi_detail_status_label);
		setTextViewBold(R.id.vehi_detail_address_label);
		
		TextView textView;
		textView = (TextView) findViewById(R.id.vehi_detail_idno_value);	
		textView.setText(vehicle.getDevIdnos());
		
		DeviceStatusInfo status = vehicle.getStatus();
		if (status != null) {			
			if (status.getGpsTime() != null) {
				textView = (TextView) findViewById(R.id.vehi_detail_time_value);	
				textView.setText(status.getGpsTime());
			}
			if (status.getLiCheng() != null) {
				textView = (TextView) findViewById(R.id.vehi_detail_licheng_value);	
				textView.setText(GpsUtil.getLiChengString(gViewerApp, status.getLiCheng()));
			}
			if (status.getSpeed() != null) {
				textView = (TextView) findViewById(R.id.vehi_detail_speed_value);	
				
				
				// Speed is shown only when status1 passes the GPS-valid check, as the speed text
				// followed by the getHuangXiangString text in parentheses.
				if (GpsUtil.isGpsValid(status.getStatus1())) {
					String str_speed = GpsUtil.getSpeedString(gViewerApp, status.getSpeed(), status.getStatus1());
					String str_huangxiang = GpsUtil.getHuangXiangString(gViewerApp, status.getHuangXiang());
					textView.setText(str_speed+" ("+str_huangxiang+")");
				}
			}
			// The oil row is hidden unless the vehicle has an oil sensor and a reading. With a
			// water sensor the raw integer is shown unchanged.
			if (vehicle.hasOilSensor() && status.getYouLiang() != null) {
				textView = (TextView) findViewById(R.id.vehi_detail_oil_value);
								
				if (vehicle.hasWaterSensor()) {
					textView.setText(String.valueOf(status.getYouLiang()));
				}
				else {
					// Without a water sensor the raw reading is in hundredths: 1234 becomes 12.34,
					// printed as "12" + "." + "34", and 1205 as "12" + "." + "05". The Locale.US
					// format and the comma swap keep a dot separator on every device locale.
					double fTemp = status.getYouLiang() / 100.0;
					
					NumberFormat numberFormat = NumberFormat.getNumberInstance(java.util.Locale.US);
					numberFormat.setGroupingUsed(false);

			        double fInt = (int) fTemp;
			        double fFloat = Math.abs(fTemp)*100 % 100;
			        String str = numberFormat.format((long)fInt) + "." + GViewerApp.formatInt((int) Math.round(fFloat), 2);
			        str = str.replace(',', '.');
	
					textView.setText(str);
				}
			}
			else {
				LinearLayout linearLayout = (LinearLayout) findViewById(R.id.vehi_detail_oil);
				linearLayout.setVisibility(View.GONE);
			}
			// The temperature row is hidden unless getTempCount() is above zero. The loop stops at
			// four sensors, so a count of 6 still lists four readings.
			if (vehicle.getTempCount() != null && vehicle.getTempCount() > 0) {
				textView = (TextView) findViewById(R.id.vehi_detail_temp_value);
				
				StringBuilder strTempBuilder = new StringBuilder();
				// Index i holds sensor i+1, and getTemperatureName(i) labels the same index.
				Integer[] tempArray = {status.getTempSensor1(), status.getTempSensor2(), status.getTempSensor3(), status.getTempSensor4()};
				boolean first = true; 
				for (int i = 0; i < vehicle.getTempCount() && i < 4; ++i) {
					if (!first) {
						strTempBuilder.append(",");
					}
					else {
						first = false;
					}
					
					// Readings are in tenths: 253 becomes 25.3, printed as "25.3". Math.abs keeps
					// the fraction digit positive, so -53 prints "-5.3" rather than "-5.-3", and -5
					// prints "-0.5", the sign coming from the reading when the integer part is 0.
					double fTemp = tempArray[i] / 10.0;
					
					NumberFormat numberFormat = NumberFormat.getNumberInstance(java.util.Locale.US);
					numberFormat.setGroupingUsed(false);

			        double fInt = (int) fTemp;
			        double fFloat = Math.abs(fTemp)*10 % 10;
			        String str_temp = (tempArray[i] < 0 && fInt == 0 ? "-" : "") + numberFormat.format((long)fInt) + "." + numberFormat.format(fFloat);
			        str_temp = str_temp.replace(',', '.');
					
				    // Entries are joined by commas. Two sensors named T1 and T2 reading 253 and
				    // -53 give "T1:25.3,T2:-5.3".
				    strTempBuilder.append(String.format("%s:%s", vehicle.getTemperatureName(i), str_temp));
				}
				textView.setText(strTempBuilder.toString());
			} else {
				LinearLayout tempLayout = (LinearLayout) findViewById(R.id.vehi_detail_temp);
				tempLayout.setVisibility(View.GONE);
			}
			
			// The driver text is the name with the phone in parentheses when both exist, so "N"
			// and "P" give "N(P)". It is the phone alone without a name, and a single space when
			// neither exists.
			String driver = "";
			if (vehicle.getDriverName() != null) {
				driver = vehicle.getDriverName();
			}
			
			if (vehicle.getDriverPhone() != null) {
				if (!driver.equals("")) {
					driver += "(" + vehicle.getDriverPhone() + ")";
				}
				else {
					driver = vehicle.getDriverPhone();
				}
			}
			if (driver.equals("")) {
				driver = " ";
			}
			textView = (TextView) findViewById(R.id.vehi_detail_driver_value);
			textView.setText(driver);
						
			// Each of the three parsers returns an array whose [0] feeds the alarm row and [1] the
			// status row. The parts are joined with commas even when empty, so three empty parts
			// show ",,".
			String[] strState = GpsUtil.parseStatusInfo(getApplication(), status.getStatus1(), status.getStatus2(),
					status.getStatus3(), status.getStatus4(), status.getParkTime(), status.getSpeed(),
					status.isGpsDevice(), vehicle.getChnCount(), vehicle.getIoCount());

			String[] strStateSB = GpsUtil.parseStatusInfoSB(getApplication(), status.getSensor1(),
					status.getSensor2(), status.getSensor3(), status.getSensor4(), status.getExtraFlag());
			
			String[] strStateNew = GpsUtil.parseStatusInfoNewAddStatus(getApplication(), status);
			
			textView = (TextView) findViewById(R.id.vehi_detail_alarm_value);	
			textView.setText(strState[0] + "," + strStateSB[0] + "," + strStateNew[0]);
			textView = (TextView) findViewById(R.id.vehi_detail_status_value);	
			textView.setText(strState[1] + "," + strStateSB[1] + "," + strStateNew[1]);
					
			// Runs last, after every field is filled, because it may start the asynchronous
			// address request.
			parsePosition(status);
		}
	}

	/**
	 * The time and phone are written only inside the status check, so a null status leaves both at
	 * the layout's defaults. A non-GPS-valid status sends no address request.
	 */
	private void showPersonInfo(VehicleInfo vehicle) {
		mViewPerson.setVisibility(View.VISIBLE);

		setTextViewBold(R.id.person_time_label);
		setTextViewBold(R.id.person_tele_label);
		setTextViewBold(R.id.person_position_label);
		
		DeviceStatusInfo status = vehicle.getStatus();
		if (status != null) {
			
			if (status.getGpsTime() != null) {
				TextView textView = (TextView) findViewById(R.id.person_time_value);	
				textView.setText(status.getGpsTime());
			}
			if (vehicle.getPhone() != null) {
				TextView textView = (TextView) findViewById(R.id.person_tele_value);	
				textView.setText(vehicle.getPhone());
			}
				
			parsePosition(status);
		}
	}
	
	/**
	 * Only bolds the DVR labels. No values are filled and no position is requested on this path.
	 */
	private void showDvrInfo(VehicleInfo vehicle) {
		mViewDvr.setVisibility(View.VISIBLE);

		setTextViewBold(R.id.dvr_linkman_label);
		setTextViewBold(R.id.dvr_tele_label);
		setTextViewBold(R.id.dvr_sim_label);
		setTextViewBold(R.id.dvr_address_label);
		setTextViewBold(R.id.dvr_remark_label);
	}
	
	/**
	 * Splits a value scaled by one million into a whole part, formatted in US locale without
	 * grouping, and a six-digit fraction from geo % 1000000. For example, 113952000 gives "113" +
	 * "." + "952000". A null input returns "".
	 */
	public static String decoderGeo(Integer geo) {
        String res = "";
        if (geo != null) {
			
        	NumberFormat numberFormat = NumberFormat.getNumberInstance(java.util.Locale.US);
			numberFormat.setGroupingUsed(false);

			double degrees = geo.doubleValue() / 1000000.0;
	        double fInt = (int) degrees;

	        String strFloat = GViewerApp.formatInt( geo % 1000000, 6);
	        res = numberFormat.format((long)fInt) + "." + strFloat;
		}
        return res;
    }

	/**
	 * Without a GPS-valid status1 the coordinates stay unset and no request is sent. Otherwise
	 * MapWebView.getGeoPoint applies the app's GPS fix setting before the address lookup starts.
	 */
	private void parsePosition(DeviceStatusInfo status) {
		if (GpsUtil.isGpsValid(status.getStatus1())) {
			GeoPoint location = MapWebView.getGeoPoint(status, gViewerApp.getGpsFix());
			
			mJingDu = location.jingDu;
			mWeiDu = location.weiDu;
		
			requestAddress();
		}
	}
}
