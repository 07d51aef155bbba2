/*
 * Wraps a SkuDetails parsed from a JSON object for B4A code; a JSONException from parsing reaches
 * the caller and no object is set.
 */
package io.dorvenor.billing.b4a;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import io.dorvenor.iab.SkuDetails;

import org.json.JSONException;
import org.json.JSONObject;

@BA.ShortName("SkuDetails")
public class SkuDetailsWrapper extends AbsObjectWrapper<SkuDetails> {
	
	public void initialize(JSONObject skuDetailsObject) throws JSONException {
		setObject(new SkuDetails(skuDetailsObject));
	}
	
}
