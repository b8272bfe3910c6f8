/*
 * Exercises the HttpCache module through JsPlayer calls. The first test checks three things: the
 * HTTP cache grows past a fetched body, the overall cache size also counts other files under the
 * app cache directory, and clearCache empties both while the shared OkHttp client keeps working
 * and caching. The second test writes entries straight into Fresco's main and small-image disk
 * caches. It checks that getImageCacheSize sums them and that clearImageCache zeroes the total.
 */
package com.gallalor.react.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.gallalor.JsPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quanoria.reactnative.baidumap.constant.Constants;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class HttpCacheModuleTest {

    @After
    public void tearDown() {
        Fresco.shutDown();
    }

    /**
     * Module results come back as JS numbers, so every size is read as a double whichever method
     * is asked.
     */
    private static double size(String method) {
        return (double) JsPlayer.call("HttpCache", method, "[]").returned();
    }

    private static String get() throws Exception {
        // The request goes through OkHttpClientProvider's shared client, the one whose cache the
        // module measures and clears.
        Request request = new Request.Builder().url(Constants.BASE_HOST_URL + Constants.GETVERSIONINFO).build();
        try (Response response = OkHttpClientProvider.getOkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void httpAndAppCacheSizesAndClearing() throws Exception {
        Backend.start();
        JsPlayer.context();
        String body = get();
        double httpBytes = size("getHttpCacheSize");
        // The cached entry holds headers and metadata as well as the body, so its byte count is
        // strictly larger than the body length.
        assertTrue(httpBytes > body.length());
        File extra = new File(RuntimeEnvironment.getApplication().getCacheDir(), "web/page.bin");
        extra.getParentFile().mkdirs();
        Files.write(extra.toPath(), new byte[3 * 1048576]);
        // getCacheSize answers in megabytes: with 3 MiB written and, say, 200000 HTTP bytes, it
        // must be at least 3 + 200000 / 1048576, about 3.19.
        assertTrue(size("getCacheSize") >= 3 + httpBytes / 1048576);

        JsPlayer.call("HttpCache", "clearCache", "[]");
        assertEquals(0, size("getHttpCacheSize"), 0);
        assertEquals(0, size("getCacheSize"), 0);
        // the client still works, and caches again
        assertEquals(body, get());
        assertTrue(size("getHttpCacheSize") > 0);
    }

    @Test
    public void imageCacheSizeAndClearing() throws Exception {
        JsPlayer.context();
        assertEquals(0, size("getImageCacheSize"), 0);
        // 1000 bytes in the main file cache plus 500 in the small-image cache give the 1500
        // expected below.
        ImagePipelineFactory.getInstance().getMainFileCache().insert(new SimpleCacheKey("a"), out -> out.write(new byte[1000]));
        ImagePipelineFactory.getInstance().getSmallImageFileCache().insert(new SimpleCacheKey("b"), out -> out.write(new byte[500]));
        assertEquals(1500, size("getImageCacheSize"), 0);

        JsPlayer.call("HttpCache", "clearImageCache", "[]");
        assertEquals(0, size("getImageCacheSize"), 0);
    }
}
