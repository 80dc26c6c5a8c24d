/*
 * Receives a response body, or null when the request failed or never ran.
 */
package com.garrovia.cateringcircle.network;

public interface VolleyCallBack {

	void onSuccess(String result);
}
