package com.gallalor.utils.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp 网络请求, 结果回调到主线程
 */
public class OkHttpNetManager {

  private static volatile OkHttpNetManager instance;

  private final OkHttpClient client = new OkHttpClient();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  private OkHttpNetManager() {
  }

  public static OkHttpNetManager getInstance() {
    if (instance == null) {
      synchronized (OkHttpNetManager.class) {
        if (instance == null) {
          instance = new OkHttpNetManager();
        }
      }
    }
    return instance;
  }

  /**
   * 参数拼接成 key=value&key=value
   */
  public static String map2Body(Map<String, String> params) {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, String> entry : params.entrySet()) {
      if (sb.length() > 0) {
        sb.append('&');
      }
      try {
        sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
          .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
      } catch (UnsupportedEncodingException e) {
        throw new IllegalStateException(e);
      }
    }
    return sb.toString();
  }

  public void get(String url, final INetCallBack callBack, Object tag) {
    Request request = new Request.Builder().url(url).tag(tag).get().build();
    client.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        mainHandler.post(() -> callBack.failed(e));
      }

      @Override
      public void onResponse(Call call, Response response) {
        try {
          if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
          }
          String body = response.body().string();
          mainHandler.post(() -> callBack.success(body));
        } catch (IOException e) {
          mainHandler.post(() -> callBack.failed(e));
        } finally {
          response.close();
        }
      }
    });
  }
}
