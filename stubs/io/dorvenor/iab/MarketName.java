// Stand-in for the billing library's MarketName, which can't be had here.
package io.dorvenor.iab;

public enum MarketName {
	CAFE_BAZAAR, MYKET
}
