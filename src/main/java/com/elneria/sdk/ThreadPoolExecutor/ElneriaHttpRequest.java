/*
 * Builds OkHttp requests from a RequestEntity and enqueues them on the client from OkHttpHelp, so
 * the caller's Callback runs later on an OkHttp thread. In both methods the endpoint is the base
 * URL with the entity's method name appended. GET carries the parameters in the query string
 * through appendParams, and POST sends them as a form-encoded body made by mapToString. The string
 * constants name HTTP types, but HttpCallable dispatches only on GET and POST.
 */
package com.elneria.sdk.ThreadPoolExecutor;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.elneria.sdk.internet.RequestEntity;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ElneriaHttpRequest {
    public static final String GETFBC = "getFatBurningCamp";
    public static final String POSTFBC = "postFatBurningCamp";
    public static final String POSTFBCJSON = "postFatBurningCampJson";
    public static final String POST = "post";
    public static final String GET = "get";
    public static final String GETCOMMUNITY = "getCommunity";
    public static final String POSTCOMMUNITY = "postCommunity";
    public static final String POSTJSON="postJson";


    public static void elneriaGet(RequestEntity requestEntity,String defaultUrl, Context context, Callback callback) throws IOException {
        // For example, a base ending in api/, method login and params {a=1} give
        // .../api/login?a=1.
        String url =  appendParams(defaultUrl+requestEntity.getMethod(),requestEntity.getOkParams(context)) ;

        Log.i("nethttp","url="+url);

        Request request=new Request.Builder()
                .url(url)
                .get()
                .build();
        // enqueue returns at once; success or failure arrives only through the callback.
        OkHttpHelp.getInstance().getOkHttpClient().newCall(request).enqueue(callback);
    }

    public static void elneriaPost(RequestEntity requestEntity,String defaultUrl, Context context,  Callback callback) throws IOException {
        String url = defaultUrl+requestEntity.getMethod();

        MediaType MEDIA_TYPE_FORM
                = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
        // A null parameter map gives "", so the request body is empty rather than null.
        String content=mapToString(requestEntity.getOkParams(context));
        if (content != null)
            Log.i("nethttp","url="+url+"----"+content);
        Request request=new Request.Builder()
                .url(url)
                .post(RequestBody.create(MEDIA_TYPE_FORM,content))
                .build();
        OkHttpHelp.getInstance().getOkHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * Returns baseUrl unchanged when it is null or when params is null or empty; otherwise
     * Uri.Builder appends each pair, encoded, in the map's iteration order.
     */
    protected static String appendParams(String baseUrl, Map<String , String> params) {
        String url = baseUrl;
        if (null != baseUrl && params != null && !params.isEmpty()){
            Uri.Builder uriBuilder = Uri.parse(baseUrl).buildUpon();
            for (String key : params.keySet()) {
                uriBuilder.appendQueryParameter(key, params.get(key));
            }
            url = uriBuilder.build().toString();
        }
        return url;
    }
    /**
     * Joins entries as key=value with "&", in the map's iteration order, each key and value
     * URL-encoded as UTF-8. Null values become the text "null", so {a=1, b=null} gives
     * "a=1&b=null". An empty map gives "".
     */
    public static String mapToString(Map<String, String> map) {
        StringBuilder sb=new StringBuilder();
        if (map==null){
            return  "";
        }
        for (Iterator<String> iter = map.keySet().iterator(); iter.hasNext();) {
            String key = iter.next();
            Object valueObject = map.get(key);
            String value = "null";
            if (valueObject != null)
                value = valueObject.toString();
            sb.append(Uri.encode(key)).append("=").append(Uri.encode(value));
            if (iter.hasNext()) {
                sb.append("&");
            }
        }
        return sb.toString();
    }
}
