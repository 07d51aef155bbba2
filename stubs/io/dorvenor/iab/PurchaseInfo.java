// Stand-in for the billing library's PurchaseInfo: a purchase's JSON; its signature is checked nowhere here.
package io.dorvenor.iab;

public class PurchaseInfo {
	public final String responseData;

	public PurchaseInfo(String responseData, String signature) {
		this.responseData = responseData;
	}
}
