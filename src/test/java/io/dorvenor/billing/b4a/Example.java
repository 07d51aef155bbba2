/*
 * Plays the host's whole flow once. It seeds coins and vip listings into the stub, initializes the
 * wrapper for myket and idles the looper so initialization lands. It then logs each listing's
 * title and price and drives a coins purchase through PurchaseActivity. Whether coins ends up
 * owned depends on the stub's paid flag, which this test never sets.
 */
package io.dorvenor.billing.b4a;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import anywheresoftware.b4a.BA;
import io.dorvenor.iab.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

/** The host's part, as a B4A app plays it; the events print as they come. */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() {
		BillingProcessor.listings.put("coins", "{productId:coins,title:Coins,price:'9,000 Rials'}");
		BillingProcessor.listings.put("vip", "{productId:vip,title:VIP,price:'50,000 Rials'}");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BillingProcessorWrapper billing = new BillingProcessorWrapper();
		billing.initialize(new BA(activity), "key", "app", "secret", "myket");
		ShadowLooper.idleMainLooper();
		for (SkuDetails sku : billing.getPurchaseListingDetails(new ArrayList<>(Arrays.asList("coins", "vip")))) {
			BA.Log(sku.title + ": " + sku.price);
		}
		billing.purchase("coins", "order-1");
		// The wrapper's purchase only starts PurchaseActivity, so the test must create it from the
		// started intent for the purchase to happen at all.
		Robolectric.buildActivity(PurchaseActivity.class, shadowOf(activity).getNextStartedActivity()).create();
		BA.Log("coins owned: " + billing.isPurchased("coins"));
	}
}
