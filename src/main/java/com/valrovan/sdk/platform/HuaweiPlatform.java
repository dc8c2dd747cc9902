package com.valrovan.sdk.platform;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.ads.installreferrer.api.InstallReferrerClient;
import com.huawei.hms.ads.installreferrer.api.InstallReferrerStateListener;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.analytics.HiAnalyticsTools;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.valrovan.sdk.exception.NetworkError;
import com.valrovan.sdk.common.ActivityHolder;
import com.valrovan.sdk.common.ApiCallback;
import com.valrovan.sdk.common.BasePlatform;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.dto.LoginResponse;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.util.PreferencesHelper;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.PayResult;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private platform whose lifecycle, login, pay and role methods override BasePlatform; the
 * instance keeps the state of the latest order and the latest role.
 */
class HuaweiPlatform extends BasePlatform {
    private static final String TAG = "HuaweiPlatform";

    /**
     * Request codes given to startActivityForResult or startResolutionForResult; onActivityResult
     * tells the pay, IAP-check and login flows apart only by these values, so each must stay
     * distinct.
     */
    private static final int LOGIN_CODE = 8888;
    private static final int PAY_CODE = 7777;
    private static final int CHECK_IAP_CODE = 6666;

    /** Times init runs again while the game service answers 907135003 or -10. */
    private static final int MAX_INIT_RETRIES = 3;
    /**
     * Counts init retries; it is reset to 0 on success and again after the final failure is
     * reported, so a later init starts with the full allowance.
     */
    private int mInitRetries = 0;

    /**
     * Set in onCreate, or by getAdverExt from ActivityHolder when still null; every IAP client,
     * the pay notify task and the LOGIN_CODE follow-up use it.
     */
    private Activity mActivity;

    /**
     * Assigned only in login; logout(Activity) signs out through it.
     */
    private AccountAuthService mAccountAuthService;

    /**
     * Listener of the latest order; parseOrderAndPay replaces it only with a non-null one, so a
     * null argument keeps the earlier listener, which then also gets results from timers and
     * resent purchases.
     */
    private CallbackHandler.OnChargeListener mOnChargeListener;

    /**
     * Read from init's properties with "" as default and handed back to the game only through
     * invokeMethod's "huaweiGPM" call.
     */
    String mHuaweiAppId, mHuaweiClientId, mHuaweiClientSecret;

    /**
     * State of the most recent order: mOrderId is the fallback when a purchase carries no usable
     * developer payload, and mSku is read by both pay paths; queryGood sets mSku to null once the
     * id is in its request.
     */
    private String mOrderId, mSku;
    /**
     * Last role passed to setRoleData; logout and onDestroy send a sign-out role event for it when
     * it is set.
     */
    private GameRoleBean mGameRoleBean;

    /**
     * Set from the player in getGamePlayer and later handed to lnFusionLogin and invokeMethod;
     * null until a player has been fetched.
     */
    private String mPlayerId;

    /**
     * Caches getTrackId's result. getTrackId returns "" rather than null when nothing is found, so
     * the provider is queried at most once per instance once an activity is known.
     */
    private String mTrackId;

    /**
     * Column positions in the cursor returned for PROVIDER_URI; getTrackId reads them only when
     * the cursor has more than INDEX_TRACKID columns, that is at least five.
     */
    private static final int INDEX_ENTER_AG_TIME = 1;
    private static final int INDEX_START_DOWNLOAD_TIME = 2;
    private static final int INDEX_TRACKID = 4;
    private static final String PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5";

    /**
     * Replaced on each connect call, which ends the previous connection first.
     */
    private InstallReferrerClient mReferrerClient;

    /**
     * Created in onCreate; every analytics event below is sent through it.
     */
    private HiAnalyticsInstance mAnalyticsInstance;

    /**
     * Created in onCreate; onResume and onPause show and hide its float window, and a successful
     * init shows it as well.
     */
    private BuoyClient mBuoyClient;

    /**
     * Chooses the pay path in parseOrderAndPay: true, also the default when the property is
     * absent, uses productIdPay, false uses goldPay.
     */
    boolean mIsProductIdPay;

    /**
     * Keys of the JSON saved per order; checkOrder reads back the ORDER_ID, PURCHASE_DATA and
     * PURCHASE_SIGN keys that doPayNotify writes, so writer and reader must change together.
     */
    private static final String SKU = "sku";
    private static final String ORDER_ID = "order_id";
    private static final String PURCHASE_DATA = "purchase_data";
    private static final String PURCHASE_TIME = "purchase_time";
    private static final String PURCHASE_SIGN = "purchase_sign";
    /**
     * API path of the game-server call that reports a purchase; set on every HuaweiComsumeRequest.
     */
    public static final String HUAWEI_PAY_CONSUME = "/sdk/huawei/notify";

    /**
     * Store named "huawei_order", created in init, holding one entry per order still waiting for
     * the server: the key is the order id, the value the JSON built in doPayNotify.
     */
    private PreferencesHelper preferencesHelper;

    /**
     * Built with new Handler(), so it posts to the looper of the thread that constructs this
     * object; parseOrderAndPay and onDestroy remove every message on it.
     */
    private Handler handle = new Handler();
    // Delays after which owned purchases and stored orders are checked again
    private int[] timeArray = {60 * 1000, 5 * 60 * 1000, 10 * 60 * 1000};

    /**
     * Package-private, so instances can only be made from code in this package.
     */
    HuaweiPlatform() {

    }

    /**
     * Starts one payment from the server's order JSON, which must hold config.sku, order_id,
     * cp_roleName and gold; the order id and sku go into fields that later callbacks read instead
     * of the arguments.
     */
    @Override
    protected void parseOrderAndPay(final Context context,
                                    JsonObject payInfo,
                                    CallbackHandler.OnChargeListener onChargeListener) {
        if (null != onChargeListener) {
            mOnChargeListener = onChargeListener;
        }
        // The sku sits inside the nested config object, while order_id, cp_roleName and gold sit
        // at the top level.
        mSku = payInfo.get("config").getAsJsonObject().get(SKU).getAsString();
        mOrderId = payInfo.get("order_id").getAsString();
        //发起验证订单逻辑
        String roleName = payInfo.get("cp_roleName").getAsString();

        // Clears the timers of an earlier order before scheduling new ones, so at most three
        // checks are pending; each check covers every stored and owned purchase, not only this
        // order.
        handle.removeCallbacksAndMessages(null);
        // With delays of 60 000, 300 000 and 600 000 ms the owned-purchase query and the
        // stored-order resend run 1, 5 and 10 minutes after the order starts.
        for (int i = 0; i < timeArray.length; i++) {
            final int time = timeArray[i];
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "parseOrderAndPay time:" + time);
                    oWnedPurchase();
                    checkOrder();
                }
            }, time);
        }

        // Used only for the checkout analytics event: gold "30" gives 30, and a value that doesn't
        // parse as an int leaves 0.
        int amount = 0;
        try {
            amount = Integer.parseInt(payInfo.get("gold").getAsString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The checkout event goes out before either pay path starts, so it is recorded even when
        // the purchase later fails.
        startPay(roleName, amount, mOrderId);

        if (mIsProductIdPay) {
            productIdPay(context, payInfo, onChargeListener);
        } else {
            goldPay(context, payInfo, onChargeListener);
        }
    }

    /**
     * Resends every order saved in the preferences store, one doPayNotify per non-empty entry; a
     * successful resend removes the entry, while a failed one leaves it for the next timer or the
     * next init. Exceptions are printed and not passed on.
     */
    private void checkOrder() {
        try {
            Map<String, ?> maps = preferencesHelper.getAll();
            if (maps != null && maps.size() > 0) {
                Set<String> keys = maps.keySet();
                for (String key : keys) {
                    String orderInfo = preferencesHelper.getString(key, "");
                    // Skipping empty values keeps "" away from the JSON parser.
                    if (!orderInfo.isEmpty()) {
                        JSONObject orderInfoObj = new JSONObject(preferencesHelper.getString(key, ""));
                        Log.d(TAG, "checkOrder");
                        doPayNotify(orderInfoObj.getString(PURCHASE_DATA),
                                orderInfoObj.getString(PURCHASE_SIGN),
                                orderInfoObj.getString(ORDER_ID));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks that IAP is usable for the current account before asking for the product; on success
     * it continues with queryGood on the mSku and mOrderId that parseOrderAndPay set, not on the
     * payInfo passed here.
     */
    private void productIdPay(final Context context,
                              final JsonObject payInfo,
                              final CallbackHandler.OnChargeListener onChargeListener) {
        final Activity activity = (Activity) context;
        Task<IsEnvReadyResult> task = Iap.getIapClient(activity).isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                //获取country code
                String country = result.getCarrierId();
                Log.d(TAG, "queryGood");
                queryGood(mSku, mOrderId);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    // For 60050, logged as ORDER_HWID_NOT_LOGIN, the resolution screen opens with
                    // CHECK_IAP_CODE and onActivityResult reports a failure if it returns a
                    // nonzero code; the payment itself is not started again here.
                    if (status.getStatusCode() == 60050) {
                        if (status.hasResolution()) {
                            try {
                                Log.d(TAG, "ORDER_HWID_NOT_LOGIN");
                                status.startResolutionForResult(activity, CHECK_IAP_CODE);
                            } catch (IntentSender.SendIntentException exp) {
                                exp.printStackTrace();
                            }
                        }
                    } else if (status.getStatusCode() == 60054) {
                        Log.d(TAG, "ORDER_ACCOUNT_AREA_NOT_SUPPORTED");
                    }
                } else {
                    Log.d(TAG, "Other external errors in iap.");
                }
            }
        });
    }

    /**
     * Asks IAP for every consumable the account owns but hasn't consumed and sends each one
     * through doPayNotify, which consumes it once the server accepts it. Purchase data and
     * signature lists are paired by position, so entry i of one must belong to entry i of the
     * other.
     */
    private void oWnedPurchase() {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);

        Task<OwnedPurchasesResult> task = Iap.getIapClient(mActivity).obtainOwnedPurchases(req);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(final OwnedPurchasesResult result) {
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        String inAppSignature = result.getInAppSignature().get(i);
                        Log.d(TAG, "oWnedPurchase");

                        try {
                            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                            String orderId = inAppPurchaseDataBean.getDeveloperPayload();
                            // The developer payload is the order id that purchase and goldPay put
                            // into the request; when it is null, empty or "purchase" the current
                            // mOrderId is used, so such a purchase is reported under the latest
                            // order started by this instance.
                            if (orderId == null || orderId.isEmpty() || "purchase".equals(orderId)) {
                                orderId = mOrderId;
                            }
                            doPayNotify(inAppPurchaseData, inAppSignature, orderId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failures here are only logged; the charge listener is not told.
                if (e instanceof IapApiException) {
                    IapApiException iapApiException = (IapApiException) e;
                    Status status = iapApiException.getStatus();
                    Log.d(TAG, "oWnedPurchase error: " + status.getStatusMessage() + " : "
                            + status.getStatusCode());
                } else {
                    Log.d(TAG, "oWnedPurchase other error.");
                }
            }
        });
    }


    /**
     * Looks up the one product id and starts purchase for each product the query returns, all
     * under the same orderId; an empty result list starts nothing and calls no listener.
     */
    private void queryGood(String productId, final String orderId) {
        mSku = null;
        List<String> productIdList = new ArrayList<>();
        productIdList.add(productId);
        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        req.setProductIds(productIdList);
        Task<ProductInfoResult> task = Iap.getIapClient(mActivity).obtainProductInfo(req);
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(final ProductInfoResult result) {
                Log.d(TAG, "ProductInfoResult.onSuccess");
                List<ProductInfo> proList = result.getProductInfoList();
                for (final ProductInfo productinfoItem : proList) {
                    purchase(productinfoItem.getProductId(), orderId);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException iapApiException = (IapApiException) e;
                    Status status = iapApiException.getStatus();
                    // Failures reach the charge listener with the IAP status code, or with -203
                    // when the exception is not an IapApiException.
                    if (null != mOnChargeListener) {
                        mOnChargeListener.onFailure(status.getStatusCode(), "query good: " + status.getStatusMessage() + " : "
                                + status.getStatusCode());
                    }
                } else {
                    Log.d(TAG, "Other external errors in query good.");
                    if (null != mOnChargeListener) {
                        mOnChargeListener.onFailure(-203, "query good error.");
                    }
                }
            }
        });
    }

    /**
     * Creates the purchase intent for a product configured in the store, with the order id as
     * developer payload so it returns inside the purchase data read by onActivityResult and
     * oWnedPurchase.
     */
    private void purchase(String productId, final String orderId) {
        PurchaseIntentReq req = new PurchaseIntentReq();

        req.setProductId(productId);
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        req.setDeveloperPayload(orderId);

        Task<PurchaseIntentResult> task = Iap.getIapClient(mActivity).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                Log.d(TAG, "PurchaseIntentResult.onSuccess");
                Status status = result.getStatus();
                // The payment screen opens only through the status resolution, started with
                // PAY_CODE; without a resolution the listener gets -203 and the order stops here.
                if (status.hasResolution()) {
                    try {
                        Log.d(TAG, "startResolutionForResult");
                        status.startResolutionForResult(mActivity, PAY_CODE);
                    } catch (IntentSender.SendIntentException exp) {
                        if (null != mOnChargeListener) {
                            mOnChargeListener.onFailure(-203, "start resolution error.");
                        }
                    }
                } else {
                    if (null != mOnChargeListener) {
                        mOnChargeListener.onFailure(-203, "start resolution error: no hasResolution.");
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException iapApiException = (IapApiException) e;
                    Status status = iapApiException.getStatus();
                    if (null != mOnChargeListener) {
                        mOnChargeListener.onFailure(status.getStatusCode(), "purchase: " + status.getStatusMessage() + " : "
                                + status.getStatusCode());
                    }
                } else {
                    Log.d(TAG, "Other external errors in purchase.");
                    if (null != mOnChargeListener) {
                        mOnChargeListener.onFailure(-203, "purchase error.");
                    }
                }
            }
        });
    }

    /**
     * Creates a purchase by amount instead of by configured product: the name comes from
     * cp_goodName and the price from gold with ".00" appended, so gold "6" becomes "6.00", and
     * currency and country are fixed to CNY and CN. mOrderId rides along as developer payload and
     * the screen opens through the status resolution with PAY_CODE.
     */
    private void goldPay(Context context,
                         JsonObject payInfo,
                         CallbackHandler.OnChargeListener onChargeListener) {

        PurchaseIntentWithPriceReq req = new PurchaseIntentWithPriceReq();
        req.setCurrency("CNY");
        req.setDeveloperPayload(mOrderId);
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        req.setSdkChannel("1");
        req.setProductName(payInfo.get("cp_goodName").getAsString());
        req.setAmount(payInfo.get("gold").getAsString() + ".00");
        req.setProductId(mSku);
        req.setServiceCatalog("X6");
        req.setCountry("CN");
        final Activity activity = mActivity;
        Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntentWithPrice(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                // 从返回结果中获取对应信息。
                String orderStr = result.getPaymentData();
                String signature = result.getPaymentSignature();
                Log.d(TAG, "createPurchaseIntentWithPrice.onSuccess");
                Status status = result.getStatus();
                Log.d(TAG, status.getStatusMessage() + ":" + status.getStatusCode());
                // 开始支付
                if (status.hasResolution()) {
                    try {
                        status.startResolutionForResult(activity, PAY_CODE);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();
                    Status status = apiException.getStatus();
                    // 60050 and 60055 open the resolution with CHECK_IAP_CODE; 60051, logged as
                    // ORDER_PRODUCT_OWNED, reports a failure and then reruns oWnedPurchase so an
                    // owned item that was paid but not consumed gets reported and consumed; every
                    // other code goes straight to the listener.
                    switch (returnCode) {
                        case 60050:
                        case 60055: {
                            if (status != null && status.hasResolution()) {
                                try {
                                    Log.d(TAG, "ORDER_HWID_NOT_LOGIN");
                                    status.startResolutionForResult(activity, CHECK_IAP_CODE);
                                } catch (IntentSender.SendIntentException exp) {
                                    exp.printStackTrace();
                                }
                            }
                            break;
                        }
                        case 60051: {
                            Log.d(TAG, "ORDER_PRODUCT_OWNED");
                            if (null != mOnChargeListener) {
                                mOnChargeListener.onFailure(status.getStatusCode(), "owned: " + status.getStatusMessage() + " : "
                                        + status.getStatusCode());
                            }
                            oWnedPurchase();
                            break;
                        }
                        default: {
                            // Processing of other error statuses.
                            if (null != mOnChargeListener) {
                                mOnChargeListener.onFailure(status.getStatusCode(), status.getStatusMessage() + " : "
                                        + status.getStatusCode());
                            }
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Reports one purchase to the game server. Before sending it saves order id, data and
     * signature under the order id, so a network error or a killed process leaves a copy for
     * checkOrder to resend; a null or empty order id skips the save but still sends.
     */
    private void doPayNotify(final String inAppPurchaseData, final String inAppSignature, final String orderId) {

        if (null != orderId && !orderId.isEmpty()) {
            JSONObject orderInfoObj = new JSONObject();
            try {
                orderInfoObj.put(ORDER_ID, orderId);
                orderInfoObj.put(PURCHASE_DATA, inAppPurchaseData);
                orderInfoObj.put(PURCHASE_SIGN, inAppSignature);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Keying by order id means a second report of the same order overwrites the earlier
            // copy instead of adding another entry.
            preferencesHelper.putString(orderId, orderInfoObj.toString());
        }
        // On completion the listener gets a PayResult with amount 0 and identify "huawei", the
        // saved copy is removed, and only then is the purchase consumed, so consumePurchase never
        // runs before the server has answered. On error the listener gets the network code and
        // message and the saved copy stays.
        OkHttpAsyncTask task = new OkHttpAsyncTask<BaseResponse>(new ApiCallback<BaseResponse>() {
            @Override
            public void onError(NetworkError error) {
                Log.d(TAG, "doPayNotify.onError");
                if (null != mOnChargeListener) {
                    mOnChargeListener.onFailure(error.getCode(), error.getMessage());
                }
            }

            @Override
            public void onStart() {
                Log.d(TAG, "doPayNotify.onStart");
            }

            @Override
            public void onComplete(BaseResponse result) {
                if (null != mOnChargeListener) {
                    PayResult payResult = new PayResult();
                    payResult.setAmount(0L);
                    payResult.setPayIdentify("huawei");
                    mOnChargeListener.onSuccess(payResult);
                }
                Log.d(TAG, "doPayNotify.onComplete");
                preferencesHelper.remove(orderId);
                consumePurchase(inAppPurchaseData);
            }
        }, BaseResponse.class, mActivity);
        task.setCancelAble(false);
        task.execute(getPayNotifyRequest(inAppPurchaseData, inAppSignature, orderId));
    }

    /**
     * Builds the notify request from the session's access token, the app secret held in
     * ActivityHolder and the current time in milliseconds as a string.
     */
    private BaseRequest getPayNotifyRequest(String inAppPurchaseData, String inAppSignature, String order_id) {
        HuaweiComsumeRequest request = new HuaweiComsumeRequest();

        request.setAccess_token(ActivityHolder.session.getAccessToken());
        request.setApiUrl(HUAWEI_PAY_CONSUME);
        request.setAppsecret(ActivityHolder.appSecret);
        request.setPurchase_data(inAppPurchaseData);
        request.setOrder_id(order_id);
        request.setPurchase_sign(inAppSignature);
        request.setTime(String.valueOf(System.currentTimeMillis()));
        return request;
    }

    /**
     * Request for HUAWEI_PAY_CONSUME; only the five fields below go into the key-value map, while
     * the API path and app secret are set on the base request.
     */
    class HuaweiComsumeRequest extends BaseRequest {

        private String access_token;
        private String order_id;
        private String purchase_data;
        private String purchase_sign;
        private String time;

        public String getAccess_token() {
            return access_token;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getPurchase_data() {
            return purchase_data;
        }

        public String getPurchase_sign() {
            return purchase_sign;
        }

        public String getTime() {
            return time;
        }

        @Override
        public TreeMap<String, String> makeUpKeyValueMap() {
            TreeMap<String, String> paramTree = new TreeMap<>();
            paramTree.put("time", time);
            paramTree.put("access_token", access_token);
            paramTree.put("purchase_sign", purchase_sign);
            paramTree.put("purchase_data", purchase_data);
            paramTree.put("order_id", order_id);
            return paramTree;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setPurchase_data(String purchase_data) {
            this.purchase_data = purchase_data;
        }

        public void setPurchase_sign(String purchase_sign) {
            this.purchase_sign = purchase_sign;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * Consumes a purchase through the purchase token inside its data, which lets the same
     * consumable be bought again; the outcome is logged at most.
     */
    private void consumePurchase(String purchaseData) {
        ConsumeOwnedPurchaseReq consumeOwnedPurchaseReq = new ConsumeOwnedPurchaseReq();
        String purchaseToken = "";
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(purchaseData);
            purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
        } catch (JSONException e) {
        }
        consumeOwnedPurchaseReq.setPurchaseToken(purchaseToken);
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(mActivity).consumeOwnedPurchase(consumeOwnedPurchaseReq);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException iapApiException = (IapApiException) e;
                    Status status = iapApiException.getStatus();
                    int returnCode = iapApiException.getStatusCode();
                } else {
                    Log.d(TAG, "Other external errors in consume.");
                }
            }
        });
    }

    /**
     * Must run before any IAP call, since those build their client from mActivity; it also creates
     * the buoy client and the analytics instance that every analytics event here uses.
     */
    @Override
    public void onCreate(Activity activity) {

        mActivity = activity;
        mBuoyClient = Games.getBuoyClient(activity);
        HiAnalyticsTools.enableLog();
        mAnalyticsInstance = HiAnalytics.getInstance(activity);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // The float window follows the activity: shown on resume, hidden on pause.
        if (mBuoyClient != null) mBuoyClient.showFloatWindow();
    }

    @Override
    public void onPause(Activity activity) {
        if (mBuoyClient != null) mBuoyClient.hideFloatWindow();
    }

    @Override
    public void onStop(Activity activity) {

    }

    /**
     * Sends the sign-out role event for the current role and drops the pending purchase checks, so
     * no timer fires after the activity is gone.
     */
    @Override
    public void onDestroy(Activity activity) {
        if (mGameRoleBean != null) logout(mGameRoleBean);
        handle.removeCallbacksAndMessages(null);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Routes results by request code: PAY_CODE for payment screens, CHECK_IAP_CODE for the IAP
     * environment resolution and LOGIN_CODE for the sign-in screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PAY_CODE) {
            // A missing result intent counts as a failed payment with -203.
            if (null == data) {
                Log.e(TAG, "onActivityResult data is null");
                if (null != mOnChargeListener) {
                    mOnChargeListener.onFailure(-203, "pay error.");
                }
                return;
            }
            PurchaseResultInfo purchaseIntentResult =
                    Iap.getIapClient(mActivity).parsePurchaseResultInfoFromIntent(data);
            // Return code 0 reports the purchase through doPayNotify; 60051 and -1 rerun
            // oWnedPurchase so a purchase that went through anyway is still reported; 60000
            // reports a failure with -203; other codes do nothing.
            switch (purchaseIntentResult.getReturnCode()) {
                case 60000:
                    // User cancel payment.
                    if (null != mOnChargeListener) {
                        mOnChargeListener.onFailure(-203, "pay cancel.");
                    }
                    break;
                case 60051:
                    // Check if there are any owned products that have not been delivered.
                    oWnedPurchase();
                    break;
                case -1:
                    oWnedPurchase();
                    break;
                case 0:
                    String inAppPurchaseData = purchaseIntentResult.getInAppPurchaseData();
                    String inAppSignature = purchaseIntentResult.getInAppDataSignature();
                    Log.d(TAG, "支付发货");
                    try {
                        InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                        String orderId = inAppPurchaseDataBean.getDeveloperPayload();
                        // Same payload fallback as in oWnedPurchase.
                        if (orderId == null || orderId.isEmpty() || "purchase".equals(orderId)) {
                            orderId = mOrderId;
                        }
                        doPayNotify(inAppPurchaseData, inAppSignature, orderId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } else if (requestCode == CHECK_IAP_CODE) {
            if (data == null) {
                return;
            }
            int errCode = IapClientHelper.parseRespCodeFromIntent(data);
            String countryCode = IapClientHelper.parseCarrierIdFromIntent(data);

            // Any nonzero code from the resolution screen is reported as a location without IAP
            // support, whatever the code was.
            if (errCode != 0) {
                if (null != mOnChargeListener) {
                    mOnChargeListener.onFailure(-203, "The service location does not support IAP.");
                }
            }
        } else if (requestCode == LOGIN_CODE) {
            // 此处的requestCode需要与请求登录授权时的requestCode相一致
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            // Success continues the way a silent sign-in does, through getGamePlayer; failure
            // reads the status code of the ApiException and reports it, with a separate message
            // for 7021.
            if (authAccountTask.isSuccessful()) {
                // 登录成功
                AuthAccount authAccount = authAccountTask.getResult();
                Log.i(TAG, "idToken received");
                Log.i(TAG, "accountFlag:" + authAccount.getAccountFlag());
                //登录成功之后
                getGamePlayer(mActivity);
            } else {
                // 登录失败
                ApiException apiException = (ApiException) authAccountTask.getException();
                int code = apiException.getStatusCode();
                Log.e(TAG, "sign in failed : " + code);
                if (code == 7021)
                    CallbackHandler.onLoginFailure(code, "未实名用户");
                else
                    CallbackHandler.onLoginFailure(code, "Login failed");
            }
        }
    }

    /**
     * Only "huaweiGPM" is handled: it sends app id, client id, client secret, an empty access
     * token and the player id to the game through compatCallback and returns true; any other
     * method returns null.
     */
    @Override
    public Object invokeMethod(Activity activity, String method, String params) {
        if ("huaweiGPM".equals(method)) {
            JSONObject huaweiParams = new JSONObject();
            try {
                huaweiParams.put("appId", mHuaweiAppId);
                huaweiParams.put("clientId", mHuaweiClientId);
                huaweiParams.put("clientSecret", mHuaweiClientSecret);
                huaweiParams.put("accessToken", "");
                huaweiParams.put("playerId", mPlayerId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CallbackHandler.compatCallback("huawei", TAG, "huaweiGPM", huaweiParams);
            return true;
        }
        return null;
    }

    /**
     * Parameters for the game sign-in scope, built fresh on each call.
     */
    public AccountAuthParams getHuaweiIdParams() {
        return new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams();
    }

    /**
     * Tries a silent sign-in first. Success goes to getGamePlayer; an ApiException opens the
     * sign-in screen with LOGIN_CODE, and onActivityResult carries on from the result.
     */
    @Override
    public void login(final Activity activity) {
        mAccountAuthService = AccountAuthManager.getService(activity, getHuaweiIdParams());
        Task<AuthAccount> task = mAccountAuthService.silentSignIn();
        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                // 免密登录成功。
                getGamePlayer(activity);

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // 免密登录失败，处理后续逻辑。
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    Log.d(TAG, "silentSignIn failed: " + apiException.getMessage() + " : " + apiException.getStatusCode());
                    Intent intent = AccountAuthManager.getService(activity, getHuaweiIdParams()).getSignInIntent();
                    activity.startActivityForResult(intent, LOGIN_CODE);
                }
            }
        });
    }

    /**
     * Fetches the current player, then its extra info, and calls lnFusionLogin with the player
     * fields and an adult flag: "2" when extra info says not adult, "1" when it says adult. If
     * extra info fails with 7022, with 7006, or with 7002 while the network is up, login still
     * goes on with "1"; any other ApiException becomes a login failure, and a null extra info does
     * nothing.
     */
    public void getGamePlayer(final Activity activity) {
        final PlayersClient client = Games.getPlayersClient(activity);
        Task<Player> playerTask = client.getGamePlayer(true);
        playerTask.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                final String openId = player.getOpenId();
                final String accessToken = player.getAccessToken();
                final String displayName = player.getDisplayName();
                final String level = String.valueOf(player.getLevel());
                // Only the player sign goes through urlencode; openIdSign and the other fields are
                // passed as they come.
                final String sign = urlencode(player.getPlayerSign());
                final String openIdSign = player.getOpenIdSign();
                final String ts = player.getSignTs();
                final String unionId = player.getUnionId();
                // Kept in the field so invokeMethod can hand it to the game later.
                mPlayerId = player.getPlayerId();
                client.getPlayerExtraInfo(null)
                        .addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
                            @Override
                            public void onSuccess(PlayerExtraInfo playerExtraInfo) {
                                if (playerExtraInfo != null) {
                                    Log.d(TAG, "IsRealName: " + playerExtraInfo.getIsRealName()
                                            + ", IsAdult: " + playerExtraInfo.getIsAdult()
                                            + ", PlayerId: " + playerExtraInfo.getOpenId()
                                            + ", PlayerDuration: " + playerExtraInfo.getPlayerDuration());
                                    if (!playerExtraInfo.getIsAdult()) {
                                        lnFusionLogin(activity, mPlayerId, displayName, openId, accessToken, level, sign, openIdSign, ts, "2", unionId);
                                    } else {
                                        lnFusionLogin(activity, mPlayerId, displayName, openId, accessToken, level, sign, openIdSign, ts, "1", unionId);
                                    }
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                if (e instanceof ApiException) {
                                    ApiException apiException = (ApiException) e;
                                    if (apiException.getStatusCode() == 7022) {
                                        lnFusionLogin(activity, mPlayerId, displayName, openId, accessToken, level, sign, openIdSign, ts, "1", unionId);
                                    } else if ((apiException.getStatusCode() == 7002 && NetworkUtil.isNetworkAvailable(activity)) || apiException.getStatusCode() == 7006) {
                                        lnFusionLogin(activity, mPlayerId, displayName, openId, accessToken, level, sign, openIdSign, ts, "1", unionId);
                                    } else {
                                        CallbackHandler.onLoginFailure(apiException.getStatusCode(), apiException.getStatusCode() + ":" + apiException.getStatusMessage());
                                    }
                                }
                            }
                        });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    CallbackHandler.onLoginFailure(apiException.getStatusCode(), "player: " + apiException.getStatusCode() + " : " + apiException.getStatusMessage());
                }
            }
        });
    }

    /**
     * Handles the install-referrer connection that connect starts: code 0 asks for the referrer, 1
     * and 2 are logged by name and other codes by number. RemoteException and IOException are
     * logged, not thrown.
     */
    private InstallReferrerStateListener installReferrerStateListener = new InstallReferrerStateListener() {
        @Override
        public void onInstallReferrerSetupFinished(int responseCode) {
            switch (responseCode) {
                case 0:
                    // Connection established.
                    Log.i(TAG, "connect ads kit ok");
                    try {
                        mReferrerClient.getInstallReferrer().getInstallReferrer();
                    } catch (RemoteException e) {
                        Log.i(TAG, "getInstallReferrer RemoteException: " + e.getMessage());
                    } catch (IOException e) {
                        Log.i(TAG, "getInstallReferrer IOException: " + e.getMessage());
                    }
                    break;
                case 2:
                    Log.i(TAG, "FEATURE_NOT_SUPPORTED");
                    break;
                case 1:
                    Log.i(TAG, "SERVICE_UNAVAILABLE");
                    // Connection couldn't be established.
                    break;
                default:
                    Log.i(TAG, "responseCode: " + responseCode);
            }
        }

        @Override
        public void onInstallReferrerServiceDisconnected() {
            Log.i(TAG, "onInstallReferrerServiceDisconnected");
        }
    };

    /**
     * Runs on the thread that init starts.
     */
    private void connect(Activity activity) {
        // A new init replaces the connection of the previous one.
        if (mReferrerClient != null) {
            mReferrerClient.endConnection();
        }
        mReferrerClient = InstallReferrerClient.newBuilder(activity).build();
        mReferrerClient.startConnection(installReferrerStateListener);
    }

    /**
     * Queries the app market data provider for this package and returns the text in column
     * INDEX_TRACKID, or "" when the provider, the row or the column is missing or the query
     * throws. The cursor is closed in finally, and the JSON parse afterwards only logs its
     * channel, callback and taskid members.
     */
    private String getTrackId(Activity activity, String packageName) {
        String trackListStr = "";
        Uri uri = Uri.parse(PROVIDER_URI);
        ContentResolver contentResolver = activity.getContentResolver();
        String whereArgs[] = new String[]{packageName};

        Log.i(TAG, "getTrackId");
        Cursor cursor = null;
        try {
            // The package name goes in as a selection argument with a null selection; how it is
            // applied is up to the provider.
            cursor = contentResolver.query(uri, null, null, whereArgs,
                    null);
            if (null != cursor) {
                cursor.moveToFirst();
                Log.i(TAG, "packageName=" + packageName);
                if (cursor.getColumnCount() > INDEX_TRACKID) {
                    Log.i(TAG, "enter appgallery time=" + cursor.getString(INDEX_ENTER_AG_TIME));
                    Log.i(TAG, "donwload time=" + cursor.getString(INDEX_START_DOWNLOAD_TIME));
                    Log.i(TAG, "track id=" + cursor.getString(INDEX_TRACKID));
                    trackListStr = cursor.getString(INDEX_TRACKID);

                } else {
                    Log.e(TAG, "appgallery not support");
                }
            }
        } catch (Throwable e) {
            Log.i(TAG, "Exception.Exception:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        if (!TextUtils.isEmpty(trackListStr)) {
            try {
                JSONObject trackJsObj = new JSONObject(trackListStr);
                Log.i(TAG, "json channel id=" + trackJsObj.getString("channel"));
                Log.i(TAG, "json callback=" + trackJsObj.get("callback"));
                Log.i(TAG, "json taskid=" + trackJsObj.get("taskid"));
            } catch (JSONException jsonEx) {
                jsonEx.printStackTrace();
            }
        }
        return trackListStr;
    }

    /**
     * Returns the cached track id and fetches it on first use; with no activity it falls back to
     * ActivityHolder.activity, and with neither it returns "" without caching anything.
     */
    @Override
    public String getAdverExt() {
        if (null == mActivity) {
            mActivity = ActivityHolder.activity;
        }
        if (null != mActivity) {
            if (null == mTrackId) {
                mTrackId = getTrackId(mActivity, mActivity.getPackageName());
            }
            return mTrackId;
        }
        return "";
    }

    /**
     * Static, so it holds no reference to the platform, only to the activity that shows the
     * dialog; when the update intent carries an ApkUpgradeInfo under "updatesdk_update_info" the
     * update dialog is shown, and other results are logged or ignored.
     */
    private static class UpdateCallBack implements CheckUpdateCallBack {

        private Activity mApiActivity;

        private UpdateCallBack(Activity activity) {
            mApiActivity = activity;
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            if (intent != null) {
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                if (info instanceof ApkUpgradeInfo) {
                    JosApps.getAppUpdateClient(mApiActivity).showUpdateDialog(mApiActivity, (ApkUpgradeInfo) info, false);
                } else {
                    Log.d(TAG, "check update failed");
                }
            }
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {

        }

        @Override
        public void onMarketStoreError(int responseCode) {

        }

        @Override
        public void onUpdateStoreError(int responseCode) {

        }
    }

    /**
     * The preferences store is created first because checkOrder at the end reads it right away and
     * oWnedPurchase reaches it through doPayNotify. The referrer connection runs on its own
     * thread, the game-service init reports through initListener, and the update check and
     * purchase resends start without waiting for it; the properties are read last, still before
     * init returns.
     */
    @Override
    public void init(final Activity activity, Properties props, final CallbackHandler.OnInitListener initListener) {
        Log.i(TAG, "init");
        preferencesHelper = new PreferencesHelper(activity, "huawei_order");
        Thread installReferrTask = new Thread() {
            public void run() {
                connect(activity);
            }
        };
        installReferrTask.start();

        AccountAuthParams HuaweiIdParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        JosAppsClient appsClient = JosApps.getJosAppsClient(activity);
        ResourceLoaderUtil.setmContext(activity);
        Task<Void> task = appsClient.init(new AppParams(HuaweiIdParams, new AntiAddictionCallback() {
            @Override
            public void onExit() {
            }
        }));

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Success clears the retry count, shows the float window when onCreate has created
                // the buoy client, and tells the game.
                mInitRetries = 0;
                if (null != mBuoyClient) {
                    mBuoyClient.showFloatWindow();
                }
                if (initListener != null) {
                    initListener.onSuccess();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    int ret = ((ApiException) e).getStatusCode();
                    Log.e(TAG, "华为初始化状态码-" + ret);
                    // On these codes init runs again in full, up to MAX_INIT_RETRIES times, which
                    // means another referrer connection, another update check and another resend of
                    // purchases. The failure is reported only once the retries are used up.
                    if (ret == 907135003 && initListener != null && mInitRetries++ < MAX_INIT_RETRIES) {
                        init(activity, props, initListener);
                        return;
                    }
                    if (ret == -10 && initListener != null && mInitRetries++ < MAX_INIT_RETRIES) {
                        init(activity, props, initListener);
                        return;
                    }
                    // 7401 finishes the activity and ends the process, so no failure callback runs
                    // for it.
                    if (ret == 7401) {
                        activity.finish();
                        System.exit(0);
                    }
                    // Reset before reporting, so a later init call has the full three retries
                    // again.
                    mInitRetries = 0;
                    if (initListener != null) {
                        initListener.onFailure(-201, "SDK初始化失败:" + ret);
                    }
                } else if (initListener != null) {
                    initListener.onFailure(-201, "SDK初始化失败");
                }
            }
        });

        JosApps.getAppUpdateClient(activity).checkAppUpdate(activity, new UpdateCallBack(activity));
        oWnedPurchase();
        checkOrder();
        mHuaweiAppId = props.getProperty("huawei_appid", "");
        mHuaweiClientId = props.getProperty("huawei_client_id", "");
        mHuaweiClientSecret = props.getProperty("huawei_client_secret", "");
        // Any value other than "true" selects goldPay; the property defaults to "true".
        mIsProductIdPay = "true".equals(props.getProperty("huawei_is_productid_pay", "true"));
    }

    /**
     * Maps ten positional arguments to named login fields in the order lnFusionLogin passes them;
     * args[8] is the adult flag, "1" or "2" from getGamePlayer, stored as channel_is_adult, and
     * fewer than ten arguments throw ArrayIndexOutOfBoundsException.
     */
    @Override
    protected JSONObject getLoginParam(String... args) throws JSONException {
        final JSONObject params = new JSONObject();
        params.put("playerId", args[0]);
        params.put("displayName", args[1]);
        params.put("openId", args[2]);
        params.put("accessToken", args[3]);
        params.put("level", args[4]);
        params.put("sign", args[5]);
        params.put("openIdSign", args[6]);
        params.put("ts", args[7]);
        params.put("channel_is_adult", args[8]);
        params.put("unionId", args[9]);
        return params;
    }

    /**
     * Shows no dialog of its own; the game is told to exit at once.
     */
    @Override
    public void exit(Activity activity, CallbackHandler.OnExitListener onExitListener) {
        if (null != onExitListener) {
            onExitListener.onGameExit();
        }
    }

    /**
     * Keeps the role for the later sign-out event and, only for type "1", sends the create-role
     * analytics event.
     */
    @Override
    public void setRoleData(Context context, GameRoleBean grb) {
        mGameRoleBean = grb;
        String type = mGameRoleBean.getType();
        if ("1".equals(type)) {
            createRole(mGameRoleBean.getRolename(), mGameRoleBean.getServer_id());
        }
    }

    /**
     * Sends the role sign-out event, then signs out through mAccountAuthService, which only login
     * assigns, so login must have run first. Logout success is reported when the sign-out task
     * completes, whether it succeeded or not.
     */
    @Override
    public void logout(Activity activity) {
        if (mGameRoleBean != null) logout(mGameRoleBean);
        Task<Void> task = mAccountAuthService.signOut();
        task.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Log.d(TAG, "signOut complete");
                CallbackHandler.onLogoutSuccess();
            }
        });
    }

    /**
     * Sends $CreateRole with the role name and server id; class, first-create and gender go as
     * empty strings.
     */
    private void createRole(String roleName, String server) {
        Bundle params = new Bundle();
        params.putString("$RoleClass", "");//职业值
        params.putString("$RoleName", roleName);//游戏通过接口获取角色名称值
        params.putString("$FirstCreate", "");//该角色是否首次创建角色
        params.putString("$RoleGender", "");//角色性别
        //游戏Server内部编号，当游戏内有Server概念时可使用本属性，游戏Server指游戏内容中会分拨到不同的独立单元，不同的Server之间为相互隔开，互不相通。例如：DNFServer,WOWServer
        params.putString("$Server", server);
        mAnalyticsInstance.onEvent("$CreateRole", params);
    }

    /**
     * Sends $SignOutRole for the role; a level that doesn't parse as an int, such as "", goes out
     * as 0, and the duration is always 0.
     */
    private void logout(GameRoleBean roleBean) {
        if (roleBean == null)
            return;
        Bundle params = new Bundle();
        params.putString("$Combat", "");//该角色的战力值
        params.putString("$RoleGender", "");//角色性别
        params.putString("$Server", roleBean.getServer_id());//游戏Server内部编号，当游戏内有Server概念时可使用本属性，游戏Server指游戏内容中会分拨到不同的独立单元，不同的Server之间为相互隔开，互不相通。例如：DNFServer,WOWServer
        params.putLong("$Duration", 0);//该角色的在线时长
        params.putString("$RoleName", roleBean.getRolename());//游戏通过接口获取角色名称值
        int level = 0;
        try {
            level = Integer.parseInt(roleBean.getLevel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.putLong("$LevelId", level);//游戏通过接口上传该角色的等级
        params.putString("$RoleClass", "");//职业值
        mAnalyticsInstance.onEvent("$SignOutRole", params);
    }

    /**
     * Sends $StartCheckout with the role name, the amount as a double, currency RMB and the order
     * id as transaction id.
     */
    private void startPay(String roleName, int amount, String transactionId) {
        Bundle params = new Bundle();
        params.putString("$RoleName", roleName);//角色名称:游戏通过接口获取并上传
        params.putDouble("$Revenue", amount);//充值金额
        params.putString("$CurrName", "RMB");//币种
        params.putString("$TransactionId", transactionId);//订单号
        mAnalyticsInstance.onEvent("$StartCheckout", params);
    }

    /**
     * Builds $CompletePurchase for one item at the given amount, with discount and tax fee 0 and
     * empty pay type, first-pay and entry values.
     */
    private void payFinish(String productId, String productName, String level, String roleName, int amount) {
        Bundle params = new Bundle();
        params.putDouble("$Discount", 0);//折扣
        params.putString("$PayType", "");//支付方式
        params.putString("$FirstPay", "");//该角色是否首次充值
        params.putString("$ProductId", productId);//商品Id
        params.putString("$ProductName", productName);//商品名称
        params.putLong("$Quantity", 1);//商品数量
        params.putString("$CurrName", "RMB");//币种
        params.putDouble("$Revenue", amount);//充值金额
        params.putDouble("$TaxFee", 0);//TaxFee
        params.putString("$Level", level);//角色等级
        params.putString("$Entry", "");//角色接着点
        params.putString("$RoleName", roleName);//角色名称
        mAnalyticsInstance.onEvent("$CompletePurchase", params);
    }

    /**
     * Passes the player fields to doFusionSdkLogin in the order getLoginParam reads them; a
     * response with is_new_user 1 also sends the register event, while start and error are ignored
     * here.
     */
    private void lnFusionLogin(final Activity activity, String playerId, String displayName, String openId, String accessToken, String level, String sign, String openIdSign, String ts, String isAdult, String unionId) {
        doFusionSdkLogin(activity, new ApiCallback<LoginResponse>() {
            @Override
            public void onError(NetworkError error) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(LoginResponse result) {
                if (1 == result.data.getIs_new_user()) {
                    register();
                }
            }
        }, playerId, displayName, openId, accessToken, level, sign, openIdSign, ts, isAdult, unionId);
    }

    /**
     * Sends $RegisterAccount with fixed account type "ln", method "fusion" and an empty inviter.
     */
    private void register() {
        Bundle params = new Bundle();
        params.putString("$AcountType", "ln");//账户渠道
        params.putString("$RegistMethod", "fusion");//注册方式
        params.putString("$Inviter", "");//邀请人账号
        mAnalyticsInstance.onEvent("$RegisterAccount", params);
    }
}
