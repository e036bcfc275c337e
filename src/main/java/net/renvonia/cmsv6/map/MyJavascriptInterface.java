/*
 * Once registered on a WebView, page JavaScript can call these methods to mark the wrapped
 * MapWebView's map as loaded, show toasts for a menu click, or read the interface name.
 */
package net.renvonia.cmsv6.map;

import android.webkit.JavascriptInterface;

import net.renvonia.common.util.ToastUtil;

/**
 * JavaScript调用接口
 */
public class MyJavascriptInterface {

    private MapWebView mMapWebView;

    /**
     * 构造函数
     * @param mapWebView
     */
    public MyJavascriptInterface(MapWebView mapWebView) {
        mMapWebView = mapWebView;
    }

    /**
     * 设置地图加载成功
     */
    @JavascriptInterface
    public void  setLoadMapSuc() {
        mMapWebView.mIsLoadMapSuc = true;
    }

    @JavascriptInterface
    public void OnClickMenu(String vid, String iconId, String menuTitle) {
        ToastUtil.showToast(mMapWebView.getContext(), "hello world!");
        ToastUtil.showToast(mMapWebView.getContext(), vid + " - " + iconId +" - " + menuTitle);
    }

    @JavascriptInterface
    public String getInterface() {
        // Fixed name the page receives when it asks which host it is running in.
        return "android";
    }
}
