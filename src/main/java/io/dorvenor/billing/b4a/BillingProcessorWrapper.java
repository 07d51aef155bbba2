/*
 * Exposes a billing processor to B4A code: initialize picks a market from a string, builds one
 * processor with a handler that turns its callbacks into B4A events, and stores it in a static
 * field that most other methods forward to. Purchases and subscriptions do not go to the processor
 * directly; they launch PurchaseActivity, passing the product id, a purchase type and an optional
 * webhook payload as intent extras. initialize must run before any forwarding method, since each
 * one reads that field.
 */
package io.dorvenor.billing.b4a;

import android.app.Activity;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import io.dorvenor.iab.BillingProcessor;
import io.dorvenor.iab.MarketName;
import io.dorvenor.iab.SkuDetails;
import io.dorvenor.iab.TransactionDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

@BA.ShortName("BillingProcessor")
public class BillingProcessorWrapper {
	/**
	 * Set by initialize; used to raise events and to reach the activity that launches purchases.
	 */
	private BA ba;
	
	/**
	 * Static, so every wrapper instance shares the processor from the latest initialize call, and
	 * events are raised with it as the sender.
	 */
	static BillingProcessor bp;
	
	
	public void initialize(final BA ba, String licenseKey, String applicationId, String applicationSecret) {
		// Defaults the market to the first of the two accepted strings.
		this.initialize(ba, licenseKey, applicationId, applicationSecret, "cafe-bazaar");
	}
	public void initialize(final BA ba, String licenseKey, String applicationId, String applicationSecret, String marketName) {
		this.ba = ba;
		
		MarketName marketNameEnum;
		// Matching ignores case; any other string, including null, throws below before bp is
		// assigned, so an earlier processor stays in place.
		if ("cafe-bazaar".equalsIgnoreCase(marketName)) {
			marketNameEnum = MarketName.CAFE_BAZAAR;
		} else if ("myket".equalsIgnoreCase(marketName)) {
			marketNameEnum = MarketName.MYKET;
		} else {
			throw new IllegalArgumentException(marketName + " is not a valid market name. Acceptable values are \"cafe-bazaar\" and \"myket\"");
		}
		
		bp = new BillingProcessor(ba.context, 
				licenseKey, 
				applicationId, 
				applicationSecret, 
				marketNameEnum, 
				createHandler());
	}
	
	private BillingProcessor.IBillingHandler createHandler() {
		// Each callback raises an event whose name starts with nivadbilling_, passing bp as the
		// sender and the callback's values as arguments.
		return new BillingProcessor.IBillingHandler() {
			
			@Override
			public void onPurchaseHistoryRestored() {
				ba.raiseEvent(bp, "nivadbilling_purchase_history_restored");
			}
			
			@Override
			public void onProductPurchased(String productId,
					TransactionDetails details) {
				// If building the wrapper throws JSONException, the stack trace is printed and no
				// purchased event is raised.
				try {
					TransactionDetailsWrapper _details = new TransactionDetailsWrapper();
					_details.initialize(details.purchaseInfo);
					ba.raiseEvent(bp, "nivadbilling_product_purchased", productId, _details);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onBillingInitialized() {
				ba.raiseEvent(bp, "nivadbilling_initialized");
			}
			
			@Override
			public void onBillingError(int errorCode, Throwable error) {
				// The event carries only the error code; the Throwable's message goes to the log,
				// and that step is skipped when the Throwable is null.
				ba.raiseEvent(bp, "nivadbilling_error", errorCode);
				
				BA.Log("MESSAGE: ");
				if (error != null) {
					BA.Log(error.getMessage());
				}
			}
		};
	}

	
	public void release() {
		bp.release();
	}

	
	public boolean isInitialized() {
		return bp.isInitialized();
	}

	
	public boolean isPurchased(String productId) {
		return bp.isPurchased(productId);
	}

	
	public boolean isSubscribed(String productId) {
		return bp.isSubscribed(productId);
	}
	
	
	public void setCheckDeveloperPayload(boolean checkDeveloperPayload) {
		bp.setCheckDeveloperPayload(checkDeveloperPayload);
	}
	
	
	public boolean getCheckDeveloperPayload() {
		return bp.getCheckDeveloperPayload();
	}

	
	public int getRetryCount() {
		return bp.getRetryCount();
	}
	
	
	public void setRetryCount(int retryCount) {
		bp.setRetryCount(retryCount);
	}
	
	
	public boolean getUseVerifyPermanentCache() {
		return bp.getUseVerifyPermanentCache();
	}
	
	
	public void setUseVerifyPermanentCache(boolean useVerifyPermanentCache) {
		bp.setUseVerifyPermanentCache(useVerifyPermanentCache);
	}
	
	
	public List<String> listOwnedProducts() {
		return bp.listOwnedProducts();
	}

	
	public List<String> listOwnedSubscriptions() {
		return bp.listOwnedSubscriptions();
	}

	
	public boolean loadOwnedPurchasesFromBazaar() {
		return bp.loadOwnedPurchasesFromBazaar();
	}
	
	
	public boolean purchase(String productId, String webhookPayload) {
		
		// Takes the current activity of the shared process, and the purchase screen is started
		// from it rather than through the billing processor.
		Activity act = this.ba.sharedProcessBA.activityBA.get().activity;
		Common.Log("ACTIVITY = " + act);
		act.startActivity(new Intent(act, PurchaseActivity.class).putExtra("type", "inapp").putExtra("product_id", productId).putExtra("webhook_payload", webhookPayload));
		
		// True only reports that the launch call returned, not that anything was bought.
		return true;
	}
	
	
	public boolean subscribe(String subscriptionId, String webhookPayload) {
		
		Activity act = this.ba.sharedProcessBA.activityBA.get().activity;
		Common.Log("ACTIVITY = " + act);
		act.startActivity(new Intent(act, PurchaseActivity.class).putExtra("type", "subs").putExtra("subscription_id", subscriptionId).putExtra("webhook_payload", webhookPayload));
		
		return true;
	}
	
	
	public boolean purchase(String productId) {
		
		Activity act = this.ba.sharedProcessBA.activityBA.get().activity;
		Common.Log("ACTIVITY = " + act);
		// Unlike the other three launchers, this one sets only the product_id extra, with no type
		// or webhook_payload.
		act.startActivity(new Intent(act, PurchaseActivity.class).putExtra("product_id", productId));
		
		return true;
	}
	
	
	public boolean subscribe(String subscriptionId) {
		
		Activity act = this.ba.sharedProcessBA.activityBA.get().activity;
		Common.Log("ACTIVITY = " + act);
		act.startActivity(new Intent(act, PurchaseActivity.class).putExtra("type", "subs").putExtra("subscription_id", subscriptionId));
		
		return true;
	}

	
	public boolean consumePurchase(String productId) {
		return bp.consumePurchase(productId);
	}

	
	public void clearCaches() {
		bp.clearCaches();
	}

	
	public SkuDetails getPurchaseListingDetails(String productId) {
		return bp.getPurchaseListingDetails(productId);
	}

	
	public SkuDetails getSubscriptionListingDetails(String productId) {
		return bp.getSubscriptionListingDetails(productId);
	}

	
	/**
	 * The list overloads take many ids in one call and return the processor's list of details.
	 */
	public List<SkuDetails> getPurchaseListingDetails(ArrayList<String> productIdList) {
		return bp.getPurchaseListingDetails(productIdList);
	}

	
	public List<SkuDetails> getSubscriptionListingDetails(ArrayList<String> productIdList) {
		return bp.getSubscriptionListingDetails(productIdList);
	}

	
	public TransactionDetails getPurchaseTransactionDetails(String productId) {
		return bp.getPurchaseTransactionDetails(productId);
	}

	
	public TransactionDetails getSubscriptionTransactionDetails(String productId) {
		return bp.getSubscriptionTransactionDetails(productId);
	}

	
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return bp.handleActivityResult(requestCode, resultCode, data);
	}

	
	public boolean isValid(TransactionDetails transactionDetails) {
		return bp.isValid(transactionDetails);
	}
	

}
