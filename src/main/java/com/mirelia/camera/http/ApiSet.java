/*
 * Wraps one shared asynchronous HTTP client: each method builds a GET request to address plus a
 * path, puts the page and key values in the query, and hands the answer to the given callback.
 */
package com.mirelia.camera.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * The subtitle service's calls and its translation. Answers come to the handler on the calling
 * thread's looper.
 */
public class ApiSet {

    /** Address of the subtitle service (and its translation); this machine by default. */
    public static String address = "http://127.0.0.1:8760/";

    /**
     * One client serves every call, so all calls share its settings and its thread pool.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    /** The newest lines, page by page (1-based). */
    public static void new_subtitles(int page, BaseAsyncHttpCallBack callBack) {
        RequestParams params = new RequestParams();
        // The page number is sent as decimal text, for example 2 as "2"; RequestParams encodes the
        // values.
        params.put("page", String.valueOf(page));
        // Paths are appended directly to address, so address must end with a slash.
        client.get(address + "subtitle/new", params, callBack);
    }

    /** A category's lines, page by page. */
    public static void subtitle_category(String id, int page, BaseAsyncHttpCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("page", String.valueOf(page));
        client.get(address + "subtitle/category", params, callBack);
    }

    /** Lines whose Chinese or second-language text holds key, page by page. */
    public static void subtitle_search(String key, int page, BaseAsyncHttpCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("key", key);
        params.put("page", String.valueOf(page));
        client.get(address + "subtitle/search", params, callBack);
    }

    /** The categories the service adds to the fixed ones. */
    public static void subtitle_type(BaseAsyncHttpCallBack callBack) {
        client.get(address + "subtitle/type", callBack);
    }

    /**
     * Translates text (already URL-encoded) into lang: jp, en, kor or fra.
     */
    public static void baidu_tr(String text, String lang, BaseAsyncHttpCallBack callBack) {
        // text and lang go into the query as given, without RequestParams, so nothing here encodes
        // them.
        client.get(address + "translate?from=auto&to=" + lang + "&q=" + text, callBack);
    }
}
