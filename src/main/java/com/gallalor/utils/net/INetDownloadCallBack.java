package com.gallalor.utils.net;

import java.io.File;

/**
 * 上传/下载回调, 在请求线程回调
 */
public interface INetDownloadCallBack {
  void success(File file);

  /**
   * @param progress 进度 0-100
   */
  void progress(int progress);

  void failed(Throwable throwable);
}
