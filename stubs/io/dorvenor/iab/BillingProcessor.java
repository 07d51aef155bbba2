// Stand-in for the billing client and its market (static), which can't be had here: unpaid unless a test sets paid,
// no screen or signature; the settings steer nothing.
package io.dorvenor.iab;

import android.app.Activity;
import android.content.*;
import android.os.*;

import java.util.*;
import java.util.stream.*;

import org.json.*;

public class BillingProcessor {
	public interface IBillingHandler {
		void onProductPurchased(String productId, TransactionDetails details);
		void onPurchaseHistoryRestored();
		void onBillingError(int errorCode, Throwable error);
		void onBillingInitialized();
	}

	public static final int PURCHASE_FLOW_REQUEST_CODE = 32459;
	/** Product id to listing JSON; purchases recorded, by type. */
	public static final Map<String, String> listings = new HashMap<>();
	public static final Map<String, TransactionDetails> products = new HashMap<>(), subscriptions = new HashMap<>();
	public static boolean paid;

	private final Map<String, TransactionDetails> ownedProducts = new HashMap<>(), ownedSubscriptions = new HashMap<>();
	private final IBillingHandler handler;
	private boolean initialized, released, pendingSubscription;
	private boolean checkDeveloperPayload, useVerifyPermanentCache;
	private int retryCount;

	public BillingProcessor(Context context, String licenseKey, String applicationId, String applicationSecret,
			MarketName marketName, final IBillingHandler handler) {
		this.handler = handler;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!released) {
				initialized = true;
				handler.onBillingInitialized();
			}
		});
	}

	public void release() {
		released = true;
		initialized = false;
	}

	public boolean isInitialized() { return initialized; }
	public boolean isPurchased(String productId) { return ownedProducts.containsKey(productId); }
	public boolean isSubscribed(String productId) { return ownedSubscriptions.containsKey(productId); }
	public List<String> listOwnedProducts() { return new ArrayList<>(ownedProducts.keySet()); }
	public List<String> listOwnedSubscriptions() { return new ArrayList<>(ownedSubscriptions.keySet()); }
	public TransactionDetails getPurchaseTransactionDetails(String productId) { return ownedProducts.get(productId); }
	public TransactionDetails getSubscriptionTransactionDetails(String productId) { return ownedSubscriptions.get(productId); }

	public void clearCaches() {
		ownedProducts.clear();
		ownedSubscriptions.clear();
	}

	public boolean loadOwnedPurchasesFromBazaar() {
		clearCaches();
		ownedProducts.putAll(products);
		ownedSubscriptions.putAll(subscriptions);
		handler.onPurchaseHistoryRestored();
		return true;
	}

	public boolean purchase(Activity activity, String productId, String payload) { return startFlow(false, productId, payload); }
	public boolean subscribe(Activity activity, String productId, String payload) { return startFlow(true, productId, payload); }

	private boolean startFlow(boolean subscription, String productId, String developerPayload) {
		pendingSubscription = subscription;
		String json = "{\"productId\":" + JSONObject.quote(productId) + ",\"developerPayload\":"
				+ JSONObject.quote(developerPayload) + ",\"purchaseTime\":" + System.currentTimeMillis() + "}";
		Intent data = new Intent().putExtra("INAPP_PURCHASE_DATA", json);
		handleActivityResult(PURCHASE_FLOW_REQUEST_CODE, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
		return false;
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != PURCHASE_FLOW_REQUEST_CODE) {
			return false;
		}
		if (resultCode != Activity.RESULT_OK) {
			handler.onBillingError(1, null); // the market's code for a cancelled purchase
			return true;
		}
		try {
			TransactionDetails details = new TransactionDetails(new PurchaseInfo(data.getStringExtra("INAPP_PURCHASE_DATA"), null));
			(pendingSubscription ? subscriptions : products).put(details.productId, details);
			(pendingSubscription ? ownedSubscriptions : ownedProducts).put(details.productId, details);
			handler.onProductPurchased(details.productId, details);
		} catch (JSONException e) {
			handler.onBillingError(102, e);
		}
		return true;
	}

	public boolean consumePurchase(String productId) {
		return ownedProducts.remove(productId) != null && products.remove(productId) != null;
	}

	public SkuDetails getPurchaseListingDetails(String productId) {
		try {
			return listings.containsKey(productId) ? new SkuDetails(new JSONObject(listings.get(productId))) : null;
		} catch (JSONException e) {
			return null;
		}
	}

	public SkuDetails getSubscriptionListingDetails(String productId) { return getPurchaseListingDetails(productId); }

	public List<SkuDetails> getPurchaseListingDetails(ArrayList<String> productIdList) {
		return productIdList.stream().map(this::getPurchaseListingDetails).filter(Objects::nonNull).collect(Collectors.toList());
	}

	public List<SkuDetails> getSubscriptionListingDetails(ArrayList<String> ids) { return getPurchaseListingDetails(ids); }

	public boolean isValid(TransactionDetails details) {
		return Stream.concat(products.values().stream(), subscriptions.values().stream())
				.anyMatch(purchase -> purchase.purchaseInfo.responseData.equals(details.purchaseInfo.responseData));
	}

	public void setCheckDeveloperPayload(boolean value) { checkDeveloperPayload = value; }
	public boolean getCheckDeveloperPayload() { return checkDeveloperPayload; }
	public void setRetryCount(int value) { retryCount = value; }
	public int getRetryCount() { return retryCount; }
	public void setUseVerifyPermanentCache(boolean value) { useVerifyPermanentCache = value; }
	public boolean getUseVerifyPermanentCache() { return useVerifyPermanentCache; }
}
