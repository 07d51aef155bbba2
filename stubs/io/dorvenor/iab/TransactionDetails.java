// Stand-in for the billing library's TransactionDetails: JSON without productId throws.
package io.dorvenor.iab;

import org.json.*;

public class TransactionDetails {
	public final String productId;
	public final PurchaseInfo purchaseInfo;

	public TransactionDetails(PurchaseInfo purchaseInfo) throws JSONException {
		productId = new JSONObject(purchaseInfo.responseData).getString("productId");
		this.purchaseInfo = purchaseInfo;
	}
}
