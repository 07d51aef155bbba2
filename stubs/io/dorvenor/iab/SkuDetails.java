// Stand-in for the billing library's SkuDetails, a listing: one without productId, title or price throws.
package io.dorvenor.iab;

import org.json.*;

public class SkuDetails {
	public final String productId;
	public final String title;
	public final String price;

	public SkuDetails(JSONObject source) throws JSONException {
		productId = source.getString("productId");
		title = source.getString("title");
		price = source.getString("price");
	}
}
