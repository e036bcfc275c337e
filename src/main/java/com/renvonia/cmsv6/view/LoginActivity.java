/*
 * Shows a sign-in form prefilled from saved preferences, checks the entered account, password and
 * server, copies them and some display settings into the shared GViewerApp, and opens
 * SplashActivity with request code 1. onActivityResult handles what comes back: request 2 from
 * DeviceSearchActivity opens MainActivity at once, while another successful result first saves the
 * credentials through GViewerApp.encrypt. onCreate can take credentials passed as intent extras
 * and stores them before reading preferences. It then asks for runtime permissions, loads a logo
 * bitmap and, when allowed, calls login() straight away.
 */
package com.renvonia.cmsv6.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.app.GViewerApp;
import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import activityhelper.ActivityPermissions;
import contexthelper.ContextPermissions;
import permission.PermissionHelper;

public class LoginActivity extends Activity {

	public static final Logger logger = LoggerFactory.getLogger();

	/**
	 * Assigned in onCreate; it is the same Application object that login() and onActivityResult
	 * fetch with getApplication().
	 */
	public GViewerApp viewerApp;

	public EditText userNameInput;

	public EditText passwordInput;

	public EditText serverInput;

	public RelativeLayout loginButton;

	public ImageView snapshotView;

	/**
	 * The one preferences file holding saved credentials and settings; onCreate and login() read
	 * it, onCreate and onActivityResult write it.
	 */
	public SharedPreferences prefs;

	/**
	 * With password and server, filled in onCreate from either the encoded or the plain keys; a
	 * non-empty password there is one of the conditions for auto-login.
	 */
	public String account;

	public String password;

	public String server;

	public PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
	};

	/**
	 * Both buttons share this listener; any view other than loginButton is treated as the
	 * find-device button, started with request code 2, which onActivityResult checks.
	 */
	public final class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			if (v.equals(loginButton)) {
				login();
			} else {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, DeviceSearchActivity.class);
				startActivityForResult(intent, 2);
			}
		}
	}

	/**
	 * Checks account, password and server in that order; the first empty one shows its toast and
	 * returns before anything is written to the app. The password is not trimmed, so a password of
	 * only spaces passes while an account of only spaces fails.
	 */
	public void login() {

		String svrAddr = serverInput.getText().toString().trim();

		String password = passwordInput.getText().toString();

		String userName = userNameInput.getText().toString().trim();

		if (userName.length() == 0) {
			Toast.makeText(LoginActivity.this,
					getResources().getString(R.string.account_by_input),
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (password.length() == 0) {
			Toast.makeText(LoginActivity.this,
					getResources().getString(R.string.pwd_by_input),
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (svrAddr.length() == 0) {
			Toast.makeText(LoginActivity.this,
					getResources().getString(R.string.ip_by_input),
					Toast.LENGTH_SHORT).show();
			return;
		}

		GViewerApp app = (GViewerApp) getApplication();

		app.setServer(svrAddr);
		app.account = userName;
		app.password = password;

		// The default depends on the locale country: "CN" gives 2 and any other gives 1, for
		// example en_US with nothing saved gives 1; a saved "map_type" overrides both.
		int mapType;

		String country = getResources().getConfiguration().locale.getCountry();

		if (country.equals("CN")) {
			mapType = 2;

		} else {
			mapType = 1;
		}
		app.setMapTypeId(prefs.getInt("map_type", mapType));
		// Defaults when nothing is saved: 1 device on the map, video mode 1 and 4 video views.
		app.mapDevCount = prefs.getInt("map_dev_count", 1);

		app.videoMode = prefs.getInt("video_mode", 1);

		app.videoViewNum = prefs.getInt("video_view_num", 4);

		// The splash result comes back to onActivityResult with request code 1, and only its
		// RESULT_OK branch persists the credentials.
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, SplashActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 2: the find-device screen has set direct mode; nothing of a server login to remember
		if (resultCode == RESULT_OK && requestCode == 2) {
			startActivity(new Intent(LoginActivity.this, MainActivity.class));
			finish();
		} else if (resultCode == RESULT_OK) {

			// The values are read back from the app, not from the input fields, so what gets saved
			// is what login() copied.
			GViewerApp appContext = (GViewerApp) getApplication();

			String svrAddr = appContext.serverAddress;
			String userName = appContext.account;
			String password = appContext.password;

			SharedPreferences.Editor editor = prefs.edit();

			// Both flags are set so the next onCreate fills the fields and logs in on its own.
			editor.putBoolean("save_pwd", true);

			editor.putBoolean("auto_login", true);

			editor.putString("server_3des", GViewerApp.encrypt(svrAddr));
			editor.putString("account_3des", GViewerApp.encrypt(userName));
			editor.putString("password_3des", GViewerApp.encrypt(password));

			// commit writes synchronously, so the values are on disk before finish() closes this
			// screen.
			editor.commit();

			viewerApp.directMode = false;
			// a new session: its logout is not sent yet
			viewerApp.loggedOut = false;

			Intent intent = new Intent();

			intent.setClass(LoginActivity.this, MainActivity.class);

			startActivity(intent);

			finish();

		} else if (resultCode == RESULT_CANCELED) {
			// A cancel closes this screen only when the called screen sent data back; with null
			// data the form stays visible.
			if (data != null) {
				finish();
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Logging is configured here, before logger.log is used further down in this method.
		PropertyConfigurator.getConfigurator(this).configure();

		viewerApp = (GViewerApp) this.getApplication();

		prefs = getSharedPreferences("com.babelstart.cmsv6",
				MODE_PRIVATE);

		setContentView(R.layout.cmsv6_login);

		userNameInput = findViewById(R.id.id_input_username);

		passwordInput = findViewById(R.id.id_input_password);

		serverInput = findViewById(R.id.id_input_server);

		TextView v = findViewById(R.id.id_textview_codeuid);

		loginButton = findViewById(R.id.id_button_login);
		RelativeLayout findDevButton = findViewById(R.id.id_btn_finddev);


		loginButton.setOnClickListener(new ButtonClickListener());
		findDevButton.setOnClickListener(new ButtonClickListener());

		// Cleared on every start; a complete set of extras replaces it with the imei below.
		viewerApp.selectedId = "";

		//获取远程传递过来的参数。
		Intent intent = this.getIntent();

		if (intent != null) {
			String userName = intent.getStringExtra("userName");
			String pwd = intent.getStringExtra("pwd");
			String ip = intent.getStringExtra("ip");
			String imei = intent.getStringExtra("imei");

			// All four extras are required, and if any is missing the saved preferences stay
			// untouched. Because they are written before the reads below, they fill the fields and
			// can trigger auto-login.
			if(userName != null && pwd != null && ip != null && imei != null){

				viewerApp.selectedId = imei;

				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("save_pwd", true);
				editor.putBoolean("auto_login", true);
				editor.putString("server_3des", GViewerApp.encrypt(ip));
				editor.putString("account_3des", GViewerApp.encrypt(userName));
				editor.putString("password_3des", GViewerApp.encrypt(pwd));
				editor.commit();
			}

			logger.log(Level.INFO,"getActivityData userName = " + userName + ",imei = " + imei);
		}

		String defaultServer = GViewerApp.defaultServer;

		// Defaults to true when the flag was never saved.
		boolean autoLogin = prefs.getBoolean("auto_login", true);

		account = prefs.getString("account_3des", "");
		password = prefs.getString("password_3des", "");
		server = prefs.getString("server_3des", defaultServer);

		// Fall back to the unencrypted keys
		if (account.isEmpty()) {
			// Only an empty "account_3des" leads here, and then all three values come from the
			// plain keys, even if an encoded password or server is stored.
			account = prefs.getString("account", "");
			password = prefs.getString("password", "");
			server = prefs.getString("server", defaultServer);

		} else {
			// Each stored value is passed through GViewerApp.decrypt before it is shown.
			account = GViewerApp.decrypt(account);
			password = GViewerApp.decrypt(password);
			server = GViewerApp.decrypt(server);
		}

		userNameInput.setText(account);
		passwordInput.setText(password);
		serverInput.setText(server);

		viewerApp.setServer(server);

		viewerApp.country = getResources().getConfiguration().locale.getCountry();
		viewerApp.language = getResources().getConfiguration().locale.getLanguage();
		viewerApp.chinaLocale = getResources().getConfiguration().locale.getCountry().equals("CN");
		viewerApp.monitorService.initialize();
		viewerApp.geoAddress = prefs.getBoolean("geo_address", true);
		viewerApp.gpsFix = prefs.getBoolean("gps_fix", true);
		viewerApp.serverMap = prefs.getBoolean("map_server", false);
		viewerApp.speedUnit = prefs.getInt("speed_unit", 0);

		viewerApp.loggedIn = false;

		// The static flag only picks the default; a saved "alarm_push" value wins either way.
		if (GViewerApp.alarmPushOffByDefault) {
			GViewerApp.alarmPush = prefs.getBoolean("alarm_push", false);
		} else {
			GViewerApp.alarmPush = prefs.getBoolean("alarm_push", true);
		}

		// 申请必要的权限
		String[] permissions = { android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.READ_PHONE_STATE,
				android.Manifest.permission.RECORD_AUDIO,
				android.Manifest.permission.INTERNET,
				"phone",
				android.Manifest.permission.CAMERA,
				android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION
		};

		// Created only once and then kept for every later start.
		if(PermissionHelper.instance == null)
            PermissionHelper.instance = new PermissionHelper();

		// Runtime checks run only from Android 6.0 up. If any permission is missing, the whole
		// list is requested with code 100, not just the missing ones.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ArrayList<String> deniedPermissions = new ArrayList<>();
			for (String permission : permissions) {
				if (ContextPermissions.checkPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
					deniedPermissions.add(permission);
				}
			}
			if (deniedPermissions.size() > 0) {
				ActivityPermissions.requestPermissions(this, permissions, 100);
			}
		}

		snapshotView = findViewById(R.id.id_snapshot);

		String imgPath = viewerApp.getLogoFile();

		Bitmap bitMap = null;

		// try-with-resources closes the stream. An IOException, which includes a missing file,
		// leaves bitMap null, and decodeStream also returns null for data it cannot decode, so the
		// layout's image is kept.
		try (FileInputStream in = new FileInputStream(imgPath)) {
			bitMap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (bitMap != null) {
			snapshotView.setImageBitmap(bitMap);
		}

		// Auto-login needs three things: the intent extra is absent or true, the saved flag is
		// true, and the password is not empty. For example, an extra of false stops it even when
		// the saved flag is true.
		boolean bAutologin = getIntent().getBooleanExtra("auto_login", true);

		// 自动登录
		if (bAutologin && autoLogin && !password.equals("")) {
			login();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
