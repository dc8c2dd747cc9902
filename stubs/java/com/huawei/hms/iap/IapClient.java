package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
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
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for HMS IAP's billing client. Every product id exists; a purchase intent's resolution
 * opens PaymentScreen, which answers unpaid. Owned purchases are the paid, unconsumed ones, kept
 * in memory by purchase token.
 */
public class IapClient {
    /** Purchase data by purchase token: paid and not consumed. */
    static final Map<String, String> OWNED = new LinkedHashMap<>();

    private final Activity activity;

    IapClient(Activity activity) {
        this.activity = activity;
    }

    public static final class PriceType {
        public static final int IN_APP_CONSUMABLE = 0;

        private PriceType() {
        }
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        return done(new IsEnvReadyResult("CN"));
    }

    /**
     * This stub ignores the price type and returns every unconsumed purchase made in this process,
     * signed with an unkeyed SHA-256 digest; HMS IAP filters by price type, keeps purchases on its
     * server across restarts and signs them with the app's key.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        synchronized (OWNED) {
            for (String purchase : OWNED.values()) {
                data.add(purchase);
                signatures.add(PaymentScreen.sign(purchase));
            }
        }
        return done(new OwnedPurchasesResult(data, signatures));
    }

    /**
     * Every requested id gets a product here without any lookup, while HMS IAP returns only
     * products configured for the app.
     */
    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> products = new ArrayList<>();
        for (String id : req.getProductIds()) {
            products.add(new ProductInfo(id));
        }
        return done(new ProductInfoResult(products));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent screen = new Intent(activity, PaymentScreen.class)
                .putExtra("productId", req.getProductId())
                .putExtra("developerPayload", req.getDeveloperPayload());
        return done(new PurchaseIntentResult(new Status(0, "success", screen), null, null));
    }

    public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req) {
        Intent screen = new Intent(activity, PaymentScreen.class)
                .putExtra("productId", req.getProductId())
                .putExtra("developerPayload", req.getDeveloperPayload())
                .putExtra("price", req.getAmount());
        return done(new PurchaseIntentResult(new Status(0, "success", screen), null, null));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        TaskCompletionSource<ConsumeOwnedPurchaseResult> source = new TaskCompletionSource<>();
        synchronized (OWNED) {
            if (OWNED.remove(req.getPurchaseToken()) != null) {
                source.setResult(new ConsumeOwnedPurchaseResult());
            } else {
                source.setException(new IapApiException(new Status(1, "purchase not owned")));
            }
        }
        return source.getTask();
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", -1),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }

    private static <T> Task<T> done(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }
}
