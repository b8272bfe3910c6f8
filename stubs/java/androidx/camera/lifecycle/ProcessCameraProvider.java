/*
 * Stand-in for CameraX's camera-lifecycle ProcessCameraProvider (androidx.camera:camera-lifecycle),
 * which is not served (camera-core is, and is used for ImageAnalysis/ImageProxy). The camera is a
 * device: this stand-in opens none. It holds only what CameraPreview calls (getInstance,
 * bindToLifecycle, unbindAll) and plays the camera from image files: every PNG/JPEG in the folder
 * named by the setting gallalor.camera.frames (a system property), in name order and over again,
 * one frame every FRAME_INTERVAL_MS on the main looper while the lifecycle owner is started,
 * handed as a YUV_420_888 ImageProxy (NV21 layout: plane 2 holds V and U interleaved) to the
 * analyzer set on each bound ImageAnalysis, through the executor it was set with. No folder or no
 * files: no frames, as with a camera that sees nothing. A frame still open when the next is due
 * is skipped (ImageAnalysis' keep-only-latest).
 */
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

public final class ProcessCameraProvider {
    public static final String FRAMES_SETTING = "gallalor.camera.frames";
    static final long FRAME_INTERVAL_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageAnalysis> bound = new ArrayList<>();
    private LifecycleOwner owner;
    private LifecycleEventObserver destroyObserver;
    private File[] frames;
    private int next;
    private volatile boolean frameOpen;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            deliverFrame();
            handler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    };

    private ProcessCameraProvider() {
    }

    /**
     * Each call builds a new provider, unlike CameraX, which gives every caller the same
     * process-wide instance, so use cases bound through one provider here are not seen by another.
     */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(new ProcessCameraProvider());
    }

    /**
     * The camera selector is ignored and nothing is returned, unlike CameraX, which picks a camera
     * by the selector, throws when none matches, and returns the Camera it bound.
     */
    public void bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector,
            UseCase... useCases) {
        // Any second lifecycle owner is refused here, while CameraX lets other use cases bind to
        // another owner and throws only for a use case already bound elsewhere.
        if (owner != null && owner != lifecycleOwner) {
            throw new IllegalStateException("Use cases are bound to another lifecycle owner");
        }
        if (owner == null) {
            owner = lifecycleOwner;
            destroyObserver = (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    unbindAll();
                }
            };
            owner.getLifecycle().addObserver(destroyObserver);
            handler.postDelayed(tick, FRAME_INTERVAL_MS);
        }
        // Only ImageAnalysis use cases are kept; a Preview or other use case passed in is dropped,
        // where CameraX would run it on the camera.
        for (UseCase useCase : useCases) {
            if (useCase instanceof ImageAnalysis && !bound.contains(useCase)) {
                bound.add((ImageAnalysis) useCase);
            }
        }
    }

    public void unbindAll() {
        bound.clear();
        handler.removeCallbacks(tick);
        if (owner != null) {
            owner.getLifecycle().removeObserver(destroyObserver);
            owner = null;
        }
    }

    private void deliverFrame() {
        if (owner == null || frameOpen
                || !owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        if (frames == null) {
            frames = listFrames();
        }
        if (frames.length == 0) {
            return;
        }
        Bitmap bitmap;
        try {
            byte[] bytes = Files.readAllBytes(frames[next++ % frames.length].toPath());
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            return;
        }
        if (bitmap == null) {
            return;
        }
        for (ImageAnalysis analysis : new ArrayList<>(bound)) {
            Object[] subscriber = analyzerOf(analysis);
            if (subscriber == null) {
                continue;
            }
            ImageAnalysis.Analyzer analyzer = (ImageAnalysis.Analyzer) subscriber[0];
            FrameProxy frame = new FrameProxy(new FrameImage(bitmap));
            frameOpen = true;
            ((Executor) subscriber[1]).execute(() -> analyzer.analyze(frame));
        }
    }

    private static File[] listFrames() {
        String folder = System.getProperty(FRAMES_SETTING);
        File[] files = folder == null ? null : new File(folder).listFiles((dir, name) -> {
            String lower = name.toLowerCase();
            return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg");
        });
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    /** The analyzer and executor an ImageAnalysis was given by setAnalyzer (camera-core keeps them private). */
    private static Object[] analyzerOf(ImageAnalysis analysis) {
        try {
            Object analyzer = field("mSubscribedAnalyzer").get(analysis);
            Object executor = field("mSubscribedAnalyzerExecutor").get(analysis);
            return analyzer == null || executor == null ? null : new Object[]{analyzer, executor};
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("camera-core's ImageAnalysis is not the one this stand-in reads", e);
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = ImageAnalysis.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** One camera frame as an android.media.Image in YUV_420_888 with NV21 memory layout. */
    private static final class FrameImage extends Image {
        private final int width;
        private final int height;
        private final long timestamp = System.nanoTime();
        private final Plane[] planes;

        FrameImage(Bitmap bitmap) {
            width = bitmap.getWidth() & ~1;
            height = bitmap.getHeight() & ~1;
            int[] argb = new int[width * height];
            bitmap.getPixels(argb, 0, width, 0, 0, width, height);
            byte[] y = new byte[width * height];
            byte[] vu = new byte[width * height / 2];
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    int c = argb[row * width + col];
                    int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                    y[row * width + col] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                    if ((row & 1) == 0 && (col & 1) == 0) {
                        int i = (row / 2) * width + col;
                        vu[i] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                        vu[i + 1] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    }
                }
            }
            ByteBuffer vuBuffer = ByteBuffer.wrap(vu);
            ByteBuffer uBuffer = ((ByteBuffer) vuBuffer.duplicate().position(1)).slice();
            planes = new Plane[]{
                    new FramePlane(ByteBuffer.wrap(y), width, 1),
                    new FramePlane(uBuffer, width, 2),
                    new FramePlane(vuBuffer, width, 2)};
        }

        private static int clamp(int v) {
            return Math.max(0, Math.min(255, v));
        }

        @Override public int getFormat() { return ImageFormat.YUV_420_888; }
        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        @Override public long getTimestamp() { return timestamp; }
        @Override public int getTransform() { return 0; }
        @Override public int getScalingMode() { return 0; }
        @Override public Plane[] getPlanes() { return planes; }
        @Override public void close() { }
    }

    private static final class FramePlane extends Image.Plane {
        private final ByteBuffer buffer;
        private final int rowStride;
        private final int pixelStride;

        FramePlane(ByteBuffer buffer, int rowStride, int pixelStride) {
            this.buffer = buffer;
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        @Override public int getRowStride() { return rowStride; }
        @Override public int getPixelStride() { return pixelStride; }
        @Override public ByteBuffer getBuffer() { return buffer; }
    }

    private final class FrameProxy implements ImageProxy {
        private final FrameImage image;
        private Rect cropRect;

        FrameProxy(FrameImage image) {
            this.image = image;
            this.cropRect = new Rect(0, 0, image.getWidth(), image.getHeight());
        }

        @Override public void close() { frameOpen = false; }
        @Override public Rect getCropRect() { return cropRect; }
        @Override public void setCropRect(Rect rect) { cropRect = rect; }
        @Override public int getFormat() { return image.getFormat(); }
        @Override public int getHeight() { return image.getHeight(); }
        @Override public int getWidth() { return image.getWidth(); }
        @Override public Image getImage() { return image; }

        @Override
        public PlaneProxy[] getPlanes() {
            PlaneProxy[] proxies = new PlaneProxy[3];
            for (int i = 0; i < 3; i++) {
                Image.Plane plane = image.getPlanes()[i];
                proxies[i] = new PlaneProxy() {
                    @Override public int getRowStride() { return plane.getRowStride(); }
                    @Override public int getPixelStride() { return plane.getPixelStride(); }
                    @Override public ByteBuffer getBuffer() { return plane.getBuffer(); }
                };
            }
            return proxies;
        }

        @Override
        public ImageInfo getImageInfo() {
            // CameraX gives every ImageProxy an ImageInfo with its rotation and timestamp; here
            // any call throws.
            throw new UnsupportedOperationException("the camera stand-in delivers no ImageInfo");
        }
    }
}
