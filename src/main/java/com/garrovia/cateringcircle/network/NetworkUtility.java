/*
 * Sends the app's HTTP requests through Volley and hands each result to one VolleyCallBack. A
 * request is built as a string request, given a single-attempt retry policy and queued on the
 * shared VolleySingleton queue. The callback gets the response body, or null, so callers treat
 * null as failure whatever the cause. The class also reports whether a named process is in the
 * foreground, and builds a cache key by appending map entries onto a URL.
 */
package com.garrovia.cateringcircle.network;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garrovia.cateringcircle.Application;
import com.garrovia.cateringcircle.util.Utils;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NetworkUtility {

    public static  String  API_Version="v1";
    private static int timeOut = 90000;

    public static final String appPref = "appPref";
    public static final String jsondata = "jsondata";



    /**
     * Passes a null form, so the request goes out as a GET with any parameters already in the URL.
     */
    public static void makeJsonObjReqWithoutCache(final String url, final String tag, final VolleyCallBack volleyCallBack) {
        makeJsonObjReqWithoutCache(url, null, tag, volleyCallBack);
    }

    /**
     * With a form, already encoded as a query string is, the request is a POST that carries it in
     * its body, so values such as a password stay out of the URL. Without a connection the caller
     * gets a null result at once.
     */
    public static void makeJsonObjReqWithoutCache(final String url, final String form, final String tag, final VolleyCallBack volleyCallBack) {

        if(Utils.checkInternetConnection(Application.get())) {
            // The query string can carry credentials, so only the part before it is logged
            final String loggedUrl = stripQuery(url);
            Log.e("URLa::","::"+ loggedUrl);
            // The raw Listener type delivers the response as Object, so it is cast back to String
            // before reaching the callback.
            @SuppressWarnings({ "unchecked", "rawtypes" })
            StringRequest jsObjRequest = new StringRequest(form == null ? Request.Method.GET : Request.Method.POST, url,

                    new Response.Listener() {

                        @Override
                        public void onResponse(Object response) {
                            Log.e("ResponseURLData","::"+ loggedUrl+"::"+response);
                            volleyCallBack.onSuccess((String) response);
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Failures are reported to the caller as a null result
                            volleyCallBack.onSuccess(null);
                        }
                    }
            ) {
                // Volley reads the body from here: null sends none for a GET, while a form is sent
                // as UTF-8 bytes exactly as given, so its values must already be escaped.
                @Override
                public byte[] getBody() {
                    return form == null ? null : form.getBytes(StandardCharsets.UTF_8);
                }
            };
            // Adding request to request queue
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(9000, 0, 1.0f));

            // Queued after the retry policy is set: a 9000 ms timeout with zero retries, so a slow
            // server yields one null callback after about nine seconds.
            VolleySingleton.getInstance(Application.get()).addToRequestQueue(jsObjRequest);
        } else {
            volleyCallBack.onSuccess(null);
        }
    }

    /**
     * Returns the URL up to, not including, the first '?'; a URL without '?' comes back whole and
     * null stays null. Example: "host/path?UserName=a%40b.com" gives "host/path".
     */
    private static String stripQuery(String url) {
        if (url == null) {
            return null;
        }
        int queryStart = url.indexOf('?');
        return queryStart >= 0 ? url.substring(0, queryStart) : url;
    }

    /**
     * Returns true only when a running process whose name equals appPackageName has foreground
     * importance; a null process list gives false.
     */
    public static boolean isAppOnForeground(Context context, String appPackageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(appPackageName)) {
                return true;
            }
        }
        return false;
    }



    /**
     * Appends each entry as key=value in the map's iteration order, with no separator before or
     * between entries; an empty map leaves the URL unchanged. Example: "u" with a=1 then b=2 gives
     * "ua=1b=2".
     */
    public static String generateCacheKeyWithParam(String url, Map<String, String> map) {

        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> pair = (Map.Entry)iterator.next();
            url+=pair.getKey() + "=" + pair.getValue();
        }
        return url;
    }

}
