/*
 * Runs BillingProcessorWrapper under Robolectric against the stub BillingProcessor, whose static
 * maps and paid flag stand for the market and are reset before each test. The BA subclass records
 * each raised event by name in events. It keeps the params only when the sender is the shared
 * BillingProcessorWrapper.bp, so a key mapped to null means another sender raised it. Each
 * purchase or subscribe is finished by launch, which plays the started PurchaseActivity.
 */
package io.dorvenor.billing.b4a;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import anywheresoftware.b4a.BA;
import io.dorvenor.iab.*;
import java.util.*;
import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BillingProcessorWrapperTest {
	Map<String, Object[]> events = new HashMap<>();
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	BillingProcessorWrapper billing = new BillingProcessorWrapper();
	static final String VIP = "{productId:vip,title:VIP,price:2}";

	BA ba = new BA(activity) {
		public Object raiseEvent(Object sender, String event, Object... params) {
			// A later event of the same name overwrites the earlier one, so assertions see only
			// its latest params.
			return events.put(event, sender == BillingProcessorWrapper.bp ? params : null);
		}
	};

	@Before
	public void connect() {
		// These maps and the flag are static, so anything one test bought would otherwise still be
		// owned in the next.
		BillingProcessor.products.clear();
		BillingProcessor.subscriptions.clear();
		BillingProcessor.paid = false;
		billing.initialize(ba, "key", "id", "secret");
		// The stub reports initialization from a task posted to the main looper, so nothing is
		// initialized until the looper is idled.
		ShadowLooper.idleMainLooper();
	}

	void launch() {
		// The stub answers inside purchase or subscribe and returns false, so a started
		// PurchaseActivity must already be finishing after create.
		assertTrue(Robolectric.buildActivity(PurchaseActivity.class, shadowOf(activity).getNextStartedActivity()).create().get().isFinishing());
	}

	@Test
	public void connects() {
		// Removing the event lets the next check prove that the second initialize raised it again.
		assertNotNull(events.remove("nivadbilling_initialized"));
		billing.initialize(ba, "key", "id", "secret", "MyKeT");
		ShadowLooper.idleMainLooper();
		assertTrue(events.get("nivadbilling_initialized") != null && billing.isInitialized());
		billing.release();
		assertFalse(billing.isInitialized());
		try {
			// A null market name is expected to be rejected rather than defaulted.
			billing.initialize(ba, "key", "id", "secret", null);
			fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void buys() {
		billing.purchase("coins", "p1");
		launch();
		// With paid still false, the stub answers with a cancelled result, and error code 1
		// arrives as the first param.
		assertEquals(1, events.get("nivadbilling_error")[0]);
		// A result that isn't OK never reads data in the stub, so null data is enough, and the
		// flow's request code makes it count as handled.
		assertTrue(billing.handleActivityResult(BillingProcessor.PURCHASE_FLOW_REQUEST_CODE, 0, null));
		BillingProcessor.paid = true;
		billing.purchase("gems", "p1");
		launch();
		Object[] purchased = events.get("nivadbilling_product_purchased");
		assertEquals("gems", purchased[0]);
		assertTrue(((TransactionDetailsWrapper) purchased[1]).getObject().purchaseInfo.responseData.contains("p1"));
		assertEquals(Arrays.asList("gems"), billing.listOwnedProducts());
		TransactionDetails details = billing.getPurchaseTransactionDetails("gems");
		// Consuming removes the purchase from both the owned and the static map. isValid searches
		// the static maps, so afterwards it fails, a second consume fails and the product is no
		// longer owned.
		assertTrue(billing.isValid(details) && billing.consumePurchase("gems"));
		assertFalse(billing.isValid(details) || billing.consumePurchase("gems") || billing.isPurchased("gems"));
		billing.purchase("coins");
		launch();
		assertTrue(billing.isPurchased("coins"));
	}

	@Test
	public void subscribesAndRestores() {
		BillingProcessor.paid = true;
		billing.subscribe("vip", "p2");
		launch();
		billing.subscribe("gold");
		launch();
		assertTrue(billing.isSubscribed("gold") && billing.listOwnedSubscriptions().contains("vip"));
		assertFalse(billing.isPurchased("vip"));
		// Only the owned maps are emptied. The static maps that purchases wrote to survive, so the
		// reload refills vip from them.
		billing.clearCaches();
		assertFalse(billing.isSubscribed("vip"));
		assertTrue(billing.loadOwnedPurchasesFromBazaar() && billing.getSubscriptionTransactionDetails("vip") != null);
		assertNotNull(events.get("nivadbilling_purchase_history_restored"));
	}

	@Test
	public void readsListings() {
		BillingProcessor.listings.put("vip", VIP);
		assertEquals("VIP", billing.getSubscriptionListingDetails("vip").title);
		// "none" has no listing and is filtered out, leaving one of the two ids.
		assertEquals(1, billing.getPurchaseListingDetails(new ArrayList<>(Arrays.asList("none", "vip"))).size());
	}

	@Test
	public void wrappersNeedEachField() throws JSONException {
		SkuDetailsWrapper sku = new SkuDetailsWrapper();
		sku.initialize(new JSONObject(VIP));
		assertNotNull(sku.getObject());
		try {
			// Renaming title makes the listing lack a required field, so initialize is expected to
			// throw.
			sku.initialize(new JSONObject(VIP.replace("title", "name")));
			fail();
		} catch (JSONException e) {
		}
		try {
			new TransactionDetailsWrapper().initialize(new PurchaseInfo(VIP.replace("productId", "id"), null));
			fail();
		} catch (JSONException e) {
		}
	}
}
