package com.gallalor.utils.net;

/**
 * 网络请求回调, 在主线程回调
 */
public interface INetCallBack {
  void success(String resultStr);

  void failed(Throwable error);
}
