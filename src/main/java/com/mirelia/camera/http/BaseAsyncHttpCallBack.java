/*
 * A subclass overrides onSuccess, calls this one first and then reads result; result stays null
 * until a success arrives, and a failure leaves it as it was.
 */
package com.mirelia.camera.http;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;

/**
 * Answer handler for the service's calls: onSuccess keeps the body as UTF-8 text in result
 * before the subclass reads it.
 */
public class BaseAsyncHttpCallBack extends AsyncHttpResponseHandler {

    protected String result;

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            // A missing body gives an empty string rather than null.
            result = responseBody == null ? "" : new String(responseBody, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch only keeps result non-null.
            result = "";
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    }
}
