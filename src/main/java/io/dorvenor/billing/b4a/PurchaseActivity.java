/*
 * Reads the type, id and webhook_payload extras of its starting intent and passes them on the
 * static bp, to subscribe when type is "subs" and to purchase otherwise. A false return closes the
 * activity at once.
 */
package io.dorvenor.billing.b4a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Runs the one request of BillingProcessorWrapper.purchase or subscribe on the shared processor. */
public class PurchaseActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		String payload = i.getStringExtra("webhook_payload");
		// false: no market screen is waiting for a result.
		if (!("subs".equals(i.getStringExtra("type"))
				? BillingProcessorWrapper.bp.subscribe(this, i.getStringExtra("subscription_id"), payload)
				: BillingProcessorWrapper.bp.purchase(this, i.getStringExtra("product_id"), payload))) {
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes to bp whatever its request code, and the activity closes whether or not
		// bp claimed it.
		BillingProcessorWrapper.bp.handleActivityResult(requestCode, resultCode, data);
		finish();
	}
}
