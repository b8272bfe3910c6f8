/*
 * Gives JS synchronous methods that report and clear the app's HTTP, cache-directory and image
 * caches. The OkHttp cache is reached through React Native's shared client provider, and the
 * Fresco disk caches through ImagePipelineFactory. The cache directory is measured and emptied by
 * recursive walks over its file tree. Units differ: getCacheSize returns megabytes, while
 * getHttpCacheSize and getImageCacheSize return bytes.
 */
package com.gallalor.react.modules;

import android.util.Log;

import com.facebook.cache.disk.DiskStorageCache;
import com.facebook.cache.disk.FileCache;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.network.OkHttpClientProvider;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import okhttp3.Cache;

public class HttpCacheModule extends ReactContextBaseJavaModule {
  private final static String TAG = HttpCacheModule.class.getSimpleName();

  public HttpCacheModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "HttpCache";
  }

  /**
   * Blocking synchronous methods return straight to the JS caller, which waits until the eviction
   * and file deletion finish.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public void clearCache() {
    try {
      Cache cache = OkHttpClientProvider.getOkHttpClient().cache();
      if (cache != null) {
        // evictAll can throw IOException; the catch logs it, and the cache-directory deletion on
        // the next line is then skipped.
        cache.evictAll();
      }
      // Passing false keeps the cache directory itself and deletes only its contents.
      deleteFolderFile(getReactApplicationContext().getCacheDir(), false);
    } catch (IOException e) {
      Log.e(TAG, e.getMessage());
    }
  }

  /**
   * Depth-first: children are deleted before their parent, so a directory is removed only after it
   * is emptied. Any exception, such as a null listing, ends this branch and is printed, while
   * sibling branches continue.
   */
  private void deleteFolderFile(File file, boolean isDeleteSelf) {
    try {
      if (file.isDirectory()) {
        File fileArray[] = file.listFiles();
        for (int i = 0; i < fileArray.length; i++) {
          deleteFolderFile(fileArray[i], true);
        }
      }
      if (isDeleteSelf) {
        if (!file.isDirectory()) {
          file.delete();// 如果是文件，删除
        } else {
          // A directory goes only if all its children were deleted, so one undeletable file keeps
          // every directory above it.
          if (file.listFiles().length == 0) {
            file.delete();// 目录此时为空，可以删除 
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public double getCacheSize() {
    File file = getReactApplicationContext().getCacheDir();
    double size = 0;
    try {
      size = getFolderSize(file);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Bytes to megabytes, since 1048576 = 1024 × 1024; for example 5242880 bytes returns 5.0.
    return size / 1048576;
  }

  /**
   * Sums file lengths recursively; an exception is printed and not rethrown, so the partial sum
   * gathered so far is returned.
   */
  private static long getFolderSize(File file) throws Exception {
    long size = 0;
    try {
      File fileList[] = file.listFiles();
      for (int i = 0; i < fileList.length; i++) {
        if (fileList[i].isDirectory()) {
          size = size + getFolderSize(fileList[i]);
        } else {
          size = size + fileList[i].length();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return size;
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public double getHttpCacheSize() {
    double size = 0;
    try {
      Cache cache = OkHttpClientProvider.getOkHttpClient().cache();
      if (cache != null) {
        // Bytes currently stored in the OkHttp disk cache.
        size = cache.size();
      }
    } catch (Exception e) {
      Log.e(TAG, e.getMessage());
    }
    return size;
  }

  /**
   * Calls DiskStorageCache's private maybeUpdateFileCacheSize through reflection so that getSize
   * afterwards returns a computed value.
   */
  private void updateCacheSize(DiskStorageCache cache) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
    Method maybeUpdateFileCacheSize = DiskStorageCache.class.getDeclaredMethod("maybeUpdateFileCacheSize");
    maybeUpdateFileCacheSize.setAccessible(true);
    maybeUpdateFileCacheSize.invoke(cache);
  }

  // 获取图片缓存大小
  @ReactMethod(isBlockingSynchronousMethod = true)
  public double getImageCacheSize() {

    FileCache mainFileCache
            = ImagePipelineFactory.getInstance().getMainFileCache();
    long size = mainFileCache.getSize();

    // A negative size is treated as not yet computed, and the cache is asked to recompute once.
    // Any failure, including a cast to DiskStorageCache that does not fit, returns 0 for the whole
    // call.
    if (size < 0) {
      try {
        updateCacheSize((DiskStorageCache) mainFileCache);
        size = mainFileCache.getSize();
      } catch (Exception e) {
        Log.e(TAG, e.getMessage());
        return 0;
      }
    }

    FileCache smallImageFileCache =
            ImagePipelineFactory.getInstance().getSmallImageFileCache();

    long smallSize = smallImageFileCache.getSize();
    if (smallSize < 0) {
      try {
        updateCacheSize((DiskStorageCache) smallImageFileCache);
        smallSize = smallImageFileCache.getSize();
      } catch (Exception e) {
        Log.e(TAG, e.getMessage());
        return 0;
      }
    }
    // Total in bytes; for example 2000000 from the main cache plus 500000 from the small-image
    // cache returns 2500000.
    size += smallSize;
    return size;
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public void clearImageCache() {
    // Clears both Fresco disk caches; this method does not touch the memory caches.
    ImagePipelineFactory.getInstance().getMainFileCache().clearAll();
    ImagePipelineFactory.getInstance().getSmallImageFileCache().clearAll();
  }
}
