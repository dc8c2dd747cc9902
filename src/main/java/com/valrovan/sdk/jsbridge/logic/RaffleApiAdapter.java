/*
 * Gives the raffle web page JavaScript-callable actions on the shared WebViewManager singleton:
 * hiding the web view, or closing it and reopening it for the activity held since construction.
 */
package com.valrovan.sdk.jsbridge.logic;

import android.app.Activity;

import com.valrovan.sdk.jsbridge.reactive.annotation.ValroVanJavascriptInterface;
import com.valrovan.sdk.logic.WebViewManager;

/**
 * 活动抽奖网页接口适配类
 */
public class RaffleApiAdapter {
    protected static final String TAG = "js.method";
    protected Activity mActivity;
    public RaffleApiAdapter(Activity activity) {
        mActivity = activity;
    }

    /**
     * 隐藏抽奖网页
     */
    @ValroVanJavascriptInterface
    public void closeRaffle(){
        WebViewManager.getInstance().close();
    }

    @ValroVanJavascriptInterface
    public void openLnWebView(){
        WebViewManager.getInstance().close();
        // A null activity leaves the view closed; the reopen is posted to the UI thread.
        if(null != mActivity){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebViewManager.getInstance().open(mActivity);
                }
            });
        }
    }
}
