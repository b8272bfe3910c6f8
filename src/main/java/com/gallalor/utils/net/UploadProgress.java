package com.gallalor.utils.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 包装 RequestBody, 写出时回调已上传的字节数
 */
public class UploadProgress extends RequestBody {

  public interface UploadProgressListener {
    void onProgress(long total, long current);
  }

  private final RequestBody body;
  private final UploadProgressListener listener;

  public UploadProgress(RequestBody body, UploadProgressListener listener) {
    this.body = body;
    this.listener = listener;
  }

  @Override
  public MediaType contentType() {
    return body.contentType();
  }

  @Override
  public long contentLength() throws IOException {
    return body.contentLength();
  }

  @Override
  public void writeTo(BufferedSink sink) throws IOException {
    final long total = contentLength();
    BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
      long current = 0;

      @Override
      public void write(Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);
        current += byteCount;
        listener.onProgress(total, current);
      }
    });
    body.writeTo(counting);
    counting.flush();
  }
}
