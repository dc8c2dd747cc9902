/*
 * Gives SDK web pages JavaScript-callable actions: opening an in-SDK web view whose dismissal also
 * dismisses the popup, opening a link in an outside browsable app, and saving a remote image to
 * the gallery. Saving runs as a chain: a storage permission request, then a background OkHttp
 * download, then a MediaStore insert and JPEG write, with a toast on the UI thread for success or
 * failure. The activity passed at construction is the target for the UI calls, except the gallery
 * write and the toasts it raises, which use ActivityHolder.currentActivity.
 */
package com.valrovan.sdk.jsbridge.logic;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.valrovan.sdk.common.ActivityHolder;
import com.valrovan.sdk.jsbridge.reactive.annotation.ValroVanJavascriptInterface;
import com.valrovan.sdk.logic.PopupManager;
import com.valrovan.sdk.logic.WebViewManager;
import com.valrovan.sdk.permission.PermissionManager;
import com.valrovan.sdk.permission.PermissionRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * sdk内网页接口适配类
 */
public class SdkApiAdapter {
    protected static final String TAG = "js.method";
    protected Activity mActivity;
    public SdkApiAdapter(Activity activity) {
        mActivity = activity;
    }

    /**
     * 下载图片
     */
    private void downloadImage(String imgUrl){
        Log.d(TAG ,"downloadImage");
        // The request blocks, so it runs on a new thread; anything thrown by the download, or not
        // caught inside the save step, ends in the failure toast on mActivity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(imgUrl).build()).execute();
                    // A non-2xx response is closed and turned into an IOException so the catch
                    // below reports it; for example, a 404 gives "image request failed: 404".
                    if(!response.isSuccessful()){
                        response.close();
                        throw new IOException("image request failed: " + response.code());
                    }
                    byte[] imgData = response.body().bytes();
                    // The save also runs on this worker thread, which keeps the disk write off the
                    // UI thread; its toasts are posted back to the UI thread.
                    saveImageToGallery(ActivityHolder.currentActivity, imgData);
                }catch (Exception e){
                    e.printStackTrace();
                    showSaveFailed(mActivity);
                }
            }
        }).start();
    }

    /**
     * 封装权限申请参数信息
     */
    private static PermissionRequest getRequestPermissionInfo(){
        // Builds one request covering external storage write and then read, each with the text
        // shown to the user, carrying 10015 as its request code.
        PermissionRequest request = new PermissionRequest();
        List<PermissionRequest.PermissionInfo> permissionInfoList = new ArrayList<>();
        PermissionRequest.PermissionInfo writeInfo = new PermissionRequest.PermissionInfo();
        writeInfo.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        writeInfo.setDescription("写入外部存储，用于保存vip客服二维码到本地。");
        permissionInfoList.add(writeInfo);
        //添加读取权限
        PermissionRequest.PermissionInfo readInfo = new PermissionRequest.PermissionInfo();
        readInfo.setPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        readInfo.setDescription("读取外部存储。");
        permissionInfoList.add(readInfo);
        request.setPermissionInfos(permissionInfoList);
        request.setRequestCode(10015);
        return request;
    }

    /**
     * 保存图片到系统相册
     */
    private void saveImageToGallery(final Activity context, byte[] data){
        Log.d(TAG ,"saveImageToGallery");
        // The bytes are decoded and then compressed again as JPEG at quality 100, so the stored
        // ln_vip.jpg is always JPEG, whatever format BitmapFactory decoded.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,data.length);
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "ln_vip.jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // MediaStore date columns are in seconds, hence the division of milliseconds by 1000.
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis()/1000L);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED,  System.currentTimeMillis()/1000L);
        // insert creates the gallery entry and returns its content URI, and openOutputStream then
        // writes the compressed image to that URI.
        Uri url = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream os = resolver.openOutputStream(url)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
            // A toast must be shown on the UI thread, and this method runs on the download thread.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "二维码已保存到相册中,请使用微信扫一扫添加客服。", Toast.LENGTH_LONG).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            showSaveFailed(context);
        }
    }

    /**
     * Posts the failure toast to the given activity's UI thread, so it can be called from the
     * worker thread.
     */
    private static void showSaveFailed(final Activity context) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "二维码保存失败，请稍后重试。", Toast.LENGTH_LONG).show();
            }
        });
    }

    @ValroVanJavascriptInterface
    public void openCenterWebView(final String url) {
        Log.d(TAG ,"openCenterWebView");
        if(null != mActivity){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dismiss callback ties the page to the popup: closing this web view also
                    // dismisses the PopupManager popup for the same activity, and show does
                    // nothing.
                    WebViewManager.getInstance().openWebView(mActivity, url, new WebViewManager.PopupCallback(){

                        @Override
                        public void show() {

                        }

                        @Override
                        public void dismiss() {
                            PopupManager.getInstance().dismiss(mActivity);
                        }
                    });
                }
            });
        }
    }

    @ValroVanJavascriptInterface
    public void openUrl(String url) {
        // After CATEGORY_BROWSABLE is added, the component and selector are cleared, so only the
        // URI and category decide which app handles the view intent.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        mActivity.startActivity(intent);
    }

    @ValroVanJavascriptInterface
    public void saveImg(final String imgUrl) {
        Log.d(TAG , "saveImg:"+imgUrl);
        PermissionRequest request = getRequestPermissionInfo();
        // The download starts only from onPermissionGranted, so without the storage permissions
        // nothing is fetched.
        PermissionManager.getInstance().requestPermissions(mActivity, request, true, new PermissionManager.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                downloadImage(imgUrl);
            }

            @Override
            public void onPermissionDenied(String[] permissions, Boolean[] needShowRationale) {
                // Only the first rationale flag decides whether the settings hint is shown; when
                // it is false, a denial gives no message.
                if(needShowRationale[0]){
                    Toast.makeText(mActivity, "您还尚未授予存储权限，无法获取专属客服二维码，您可以在【设置】-【隐私】-【权限管理】-【存储】应用列表中选择该应用并打开存储权限。", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}
