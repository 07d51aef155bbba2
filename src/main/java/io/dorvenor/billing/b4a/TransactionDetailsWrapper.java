/*
 * Wraps a TransactionDetails built from a PurchaseInfo for B4A code, as sent with the purchased
 * event; a JSONException skips setObject and reaches the caller.
 */
package io.dorvenor.billing.b4a;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import io.dorvenor.iab.PurchaseInfo;
import io.dorvenor.iab.TransactionDetails;

import org.json.JSONException;

@BA.ShortName("TransactionDetails")
public class TransactionDetailsWrapper extends AbsObjectWrapper<TransactionDetails> {
	
	public void initialize(PurchaseInfo purchaseInfo) throws JSONException {
		setObject(new TransactionDetails(purchaseInfo));
	}
	
}
