package net.renvonia.cmsv6.push.alarm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.JavascriptInterface;

import net.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.view.WebViewActivity;

public class MyPushAlarmJavascriptInterface {
	
	/**运行本接口的activity*/
	private WebViewActivity mWebViewActivity = null;
	
	/** 应用程序实例句柄 */
	private GViewerApp mGViewerApp =  null;
	
	/**数据库实例*/
	private SQLiteDatabase mDatabase;
	
	/**
	 * 
	 * @Title: MyPushAlarmJavascriptInterface
	 * @Description: 创建报警推送的JavascriptInterface
	 * @param webViewActivity    
	 */
	public MyPushAlarmJavascriptInterface(WebViewActivity webViewActivity){
		mWebViewActivity = webViewActivity;
		mGViewerApp = (GViewerApp)mWebViewActivity.getApplication();
	}
	
	
	/**
	 * 
	 * @Title: comment
	 * @Description: 更新报警的处理内容
	 * @param @param armGuid
	 * @param @param handle    
	 * @return void    返回类型
	 */
	@JavascriptInterface
	public void comment(String armGuid, String handle) {
		
		// The database is fetched on every call instead of once at construction. If it is null,
		// the call returns without doing anything.
		mDatabase = mGViewerApp.getDataBase();
		
		if(mDatabase == null)
			return;
		
		// Only alarm_log rows whose ArmGuid matches exactly get the new handle text. If no row
		// matches, nothing changes.
		ContentValues cv = new ContentValues();
		cv.put("handle", handle);
		
		//更新到数据库
		mDatabase.update("alarm_log", cv, "ArmGuid = ?", new String[] { armGuid });	
	}
	
	/**
	 * 
	 * @Title: getInterface 
	 * @Description: 获取JavascriptInterface的名称
	 * @param @return    设定文件
	 * @return String    返回类型
	 */
	@JavascriptInterface
	public String getInterface()
	{
		// Fixed name handed back to the page script.
		return "androidPush";
	}

}
