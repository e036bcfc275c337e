/*
 * Shows the login form, fills it from saved preferences, pushes app-wide settings into GViewerApp
 * and may log in at once. Credentials passed as intent extras are saved before the form is filled,
 * so they are used right away. doLogin checks the fields, copies them into GViewerApp and opens
 * SplashActivity with request code 1. On RESULT_OK, onActivityResult stores the credentials
 * encrypted and opens MainActivity. The direct-connect panel opens DeviceSearchActivity with
 * request code 2 instead, and its success goes straight to MainActivity.
 */
package net.renvonia.cmsv6.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvonia.cmsv6baidu.R;
import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;

import net.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.view.DeviceSearchActivity;
import net.renvonia.common.util.BitmapUtil;
import net.renvonia.common.util.PermissionUtils;

public class LoginActivity extends Activity  {
	private static final Logger logger = LoggerFactory.getLogger();
	private EditText mEditTextAccount;
	private EditText mEditTextPwd;
	private EditText mEditTextServer;

	/**
	 * Loaded in onCreate only to fill the form and decide auto-login; doLogin reads the text
	 * fields, not these.
	 */
	private String mAccount;
	private String mPassword;
	private String mServer;

	private SharedPreferences mPreferences;

	private TextView mTvLogin;
	private RelativeLayout mLyLogin;
	private RelativeLayout mLyLan;
	private GViewerApp gViewerApp;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PropertyConfigurator.getConfigurator(this).configure();
		gViewerApp = (GViewerApp)getApplication();

		mPreferences = getSharedPreferences("com.babelstart.cmsv6", Activity.MODE_PRIVATE);
        setContentView(R.layout.login);
        mEditTextAccount = (EditText) findViewById(R.id.login_editview_account);
        mEditTextPwd = (EditText) findViewById(R.id.login_edittext_pwd);
        mEditTextServer = (EditText) findViewById(R.id.login_edittext_server);

        mTvLogin = (TextView) findViewById(R.id.lyLogin_tvSave);
        mLyLogin = (RelativeLayout) findViewById(R.id.lyLogin_lySave);
        mLyLogin.setOnClickListener(new LoginClickListener());

		mLyLan = (RelativeLayout) findViewById(R.id.lyLogin_lyLan);
		mLyLan.setOnClickListener(new LoginClickListener());

        // Must run before the preference reads below, since it may write the encrypted keys from
        // intent extras; commit() writes before returning, so those reads already see the new
        // values.
        getActivityData();

		// Defaults to true, so once a password is stored the app logs in on the next start unless
		// this is turned off.
		boolean autoLogin = mPreferences.getBoolean("auto_login", true);

		//账号密码都加密表示新版本
		mAccount = mPreferences.getString("account_3des", "");
		mPassword = mPreferences.getString("password_3des", "");
		mServer = mPreferences.getString("server_3des", GViewerApp.PREFERENCES_DEFAULT_SERVER);

		// An empty encrypted account means no encrypted credentials were stored, so the plain
		// "account", "password" and "server" keys are used instead; otherwise all three encrypted
		// values are decrypted.
		if(!mAccount.isEmpty()){
			mAccount = GViewerApp.decryptThreeDESECB(mAccount);
			mPassword = GViewerApp.decryptThreeDESECB(mPassword);
			mServer = GViewerApp.decryptThreeDESECB(mServer);
		} else {
			mAccount = mPreferences.getString("account", "");
			mPassword = mPreferences.getString("password", "");
			mServer = mPreferences.getString("server", GViewerApp.PREFERENCES_DEFAULT_SERVER);
		}

		mEditTextAccount.setText(mAccount);
		mEditTextPwd.setText(mPassword);
		mEditTextServer.setText(mServer);

		gViewerApp.setServer(mServer);

		gViewerApp.setCountry(getResources().getConfiguration().locale.getCountry());
		gViewerApp.setLanguage(getResources().getConfiguration().locale.getLanguage());
		// True only when the locale country is exactly "CN".
		gViewerApp.setCn(getResources().getConfiguration().locale.getCountry().equals("CN"));
		gViewerApp.setGeoAddress(mPreferences.getBoolean("geo_address", true));
		gViewerApp.setGpsFix(mPreferences.getBoolean("gps_fix", true));
		gViewerApp.setServerMap(mPreferences.getBoolean("map_server", false));

		gViewerApp.setSpeedUnit(mPreferences.getInt("speed_unit", 0));

		gViewerApp.setIsCleanAlarmInfo(false);
        // The stored alarm_push flag wins; only its default depends on the build flag, false when
        // IS_HAVE_NOT_ALARMPUSH is set and true otherwise.
        if(GViewerApp.IS_HAVE_NOT_ALARMPUSH){
			gViewerApp.setAlarmPush(mPreferences.getBoolean("alarm_push", false));
		} else {
			gViewerApp.setAlarmPush(mPreferences.getBoolean("alarm_push", true));
		}

		String per[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET, "phone", Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION};
		// Both callbacks of permissionsResult are empty, so granting or refusing does not change
		// the login flow.
		PermissionUtils.getInstance().chekPermissions(this, per,permissionsResult);	

		mImgLogo = (ImageView)findViewById(R.id.lyLogin_imgLogo);
		// The logo is replaced only when the bitmap loads; otherwise the layout's own image stays.
		Bitmap bitmap = BitmapUtil.getLocalBitmap(gViewerApp.getLogoFile());
		if (bitmap != null){
			mImgLogo.setImageBitmap(bitmap);
		}
		boolean isAutoLogin = getIntent().getBooleanExtra("auto_login", true);
		// Auto-login needs three things: the intent extra is not false (default true), the stored
		// flag is true, and the password is not empty. For example, a caller passing
		// auto_login=false gets a filled form but no login.
		if(isAutoLogin && autoLogin && !mPassword.equals("")) {
			doLogin();
		}
    }

	private ImageView mImgLogo;
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	PermissionUtils.IPermissionsResult permissionsResult = new PermissionUtils.IPermissionsResult() {
		@Override
		public void passPermissons() {
		}

		@Override
		public void forbitPermissons() {
		}
	};
	/**
	 * Account and server are trimmed but the password is not, so spaces in it count. Fields are
	 * checked in order account, password, server, and only the first empty one is reported.
	 * Nothing is saved here; that happens in onActivityResult once SplashActivity returns
	 * RESULT_OK.
	 */
	protected void doLogin(){
		String server = mEditTextServer.getText().toString().trim();
		String pwd = mEditTextPwd.getText().toString();
		String account = mEditTextAccount.getText().toString().trim();

		if (account.length() == 0) {
			Toast.makeText(this, getResources().getString(R.string.login_account_empty), Toast.LENGTH_SHORT).show();
			return;
		} else if (pwd.length() == 0) {
			Toast.makeText(this, getResources().getString(R.string.login_pwd_empty), Toast.LENGTH_SHORT).show();
			return;
		} else if (server.length() == 0) {
			Toast.makeText(this, getResources().getString(R.string.login_server_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		GViewerApp viewerApp = (GViewerApp)getApplication();
		viewerApp.setServer(server);
		viewerApp.setAccount(account);
		viewerApp.setPassword(pwd);
		// Used only when no map_type is stored: 2 for a CN locale, 1 otherwise.
		int defaultMapType = 1;
		if(getResources().getConfiguration().locale.getCountry().equals("CN")){
			defaultMapType = 2;
		}
		gViewerApp.setMapType(mPreferences.getInt("map_type", defaultMapType));
		gViewerApp.setMapDevCount(mPreferences.getInt("map_dev_count", 1));
		gViewerApp.setVideoMode(mPreferences.getInt("video_mode", 1));
		gViewerApp.setVideoViewNum(mPreferences.getInt("video_view_num", 4));
		Intent intent=new Intent();
		intent.setClass(LoginActivity.this, SplashActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// 2: the find-device screen has set direct mode; nothing of a server login to remember
		if(resultCode==RESULT_OK && requestCode==2){
			startActivity(new Intent(LoginActivity.this, MainActivity.class));
			finish();
		}else if(resultCode==RESULT_OK){
			GViewerApp viewerApp = (GViewerApp)getApplication();
			String server = viewerApp.getServer();
			String account = viewerApp.getAccount();
			String pwd = viewerApp.getPassword();
			SharedPreferences.Editor editorPreferences = mPreferences.edit();
			editorPreferences.putBoolean("save_pwd", true);
			editorPreferences.putBoolean("auto_login", true);
			editorPreferences.putString("server_3des", GViewerApp.encryptThreeDESECB(server));
			editorPreferences.putString("account_3des", GViewerApp.encryptThreeDESECB(account));
			editorPreferences.putString("password_3des", GViewerApp.encryptThreeDESECB(pwd));
			editorPreferences.commit();
			gViewerApp.setDirectMode(false);
			Intent intent=new Intent();
			intent.setClass(LoginActivity.this, MainActivity.class);
			LoginActivity.this.startActivity(intent);
			LoginActivity.this.finish();
		}else if(resultCode==RESULT_CANCELED){
			if(data!=null)
				LoginActivity.this.finish();
		}
	}
	/**
	 * initDevIDNO is reset to empty on every call. Only when all four extras (userName, pwd, ip,
	 * imei) are present are they saved encrypted, with imei becoming the initial device id. The
	 * log line runs whether or not they are present.
	 */
	private void getActivityData(){
		gViewerApp.setInitDevIDNO("");
		Intent intent = this.getIntent();
		if(intent != null){
			String userName = intent.getStringExtra("userName");
			String pwd = intent.getStringExtra("pwd");
			String ip = intent.getStringExtra("ip");
			String imei = intent.getStringExtra("imei");
			if(userName != null && pwd != null && ip != null && imei != null) {
				gViewerApp.setInitDevIDNO(imei);
				SharedPreferences.Editor editorPreferences = mPreferences.edit();
				editorPreferences.putBoolean("save_pwd", true);
				editorPreferences.putBoolean("auto_login", true);
				editorPreferences.putString("server_3des", GViewerApp.encryptThreeDESECB(ip));
				editorPreferences.putString("account_3des", GViewerApp.encryptThreeDESECB(userName));
				editorPreferences.putString("password_3des", GViewerApp.encryptThreeDESECB(pwd));
				editorPreferences.commit();
			}
			logger.log(Level.INFO,"getActivityData userName = "+userName + ",imei = " + imei);
		}
	}

	/**
	 * Button BindListen
	 */
	final class LoginClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// One listener class serves both panels, so any view other than mLyLogin (here mLyLan)
			// starts device search.
			if(v.equals(mLyLogin)){
				doLogin();
			}else
			{
				//设备直连
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, DeviceSearchActivity.class);
				startActivityForResult(intent, 2);
			}
		}

	}
}
