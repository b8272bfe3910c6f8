/*
 * Stand-in for SiliCompressor (com.iceteck:silicompressor), which no registry here serves: only the
 * members this app calls. Images are compressed for real (decoded with a power-of-two sample size
 * so the longer side is at most 1280 px, written as JPEG at quality 80). Videos are re-encoded for
 * real with JCodec (org.jcodec:jcodec): each frame is scaled down so the longer side is at most
 * 640 px (smaller videos keep their size) and written as H.264 MP4 at the source's frame rate; the
 * sound track is not kept. A source that can't be read fails through the URISyntaxException its
 * callers handle.
 */
package com.iceteck.silicompressorr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.JCodecException;
import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.LanczosResampler;

public class SiliCompressor {
    private static final int MAX_SIDE = 1280;
    private static final int MAX_VIDEO_SIDE = 640;

    private SiliCompressor() {
    }

    public static SiliCompressor with(Context context) {
        return new SiliCompressor();
    }

    /** Compresses the image at imagePath into destination and returns the new file's path. */
    public String compress(String imagePath, File destination) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        if (!new File(imagePath).isFile() || options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IllegalArgumentException("not a readable image: " + imagePath);
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        destination.mkdirs();
        File out = new File(destination, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }

    /** Re-encodes the video at videoFilePath into destinationDir and returns the new file's path. */
    public String compressVideo(String videoFilePath, String destinationDir) throws URISyntaxException {
        File destination = new File(destinationDir);
        destination.mkdirs();
        File out = new File(destination, "VID_" + System.currentTimeMillis() + ".mp4");
        try (SeekableByteChannel source = NIOUtils.readableChannel(new File(videoFilePath))) {
            FrameGrab grab = FrameGrab.createFrameGrab(source);
            DemuxerTrackMeta meta = grab.getVideoTrack().getMeta();
            int fps = meta.getTotalDuration() > 0
                    ? Math.max(1, (int) Math.round(meta.getTotalFrames() / meta.getTotalDuration())) : 25;
            SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(out, fps);
            // Every frame of the track has the same size, so one resampler serves them all.
            LanczosResampler resampler = null;
            Picture frame;
            while ((frame = grab.getNativeFrame()) != null) {
                frame = frame.cropped();
                int width = frame.getWidth();
                int height = frame.getHeight();
                int longer = Math.max(width, height);
                if (longer > MAX_VIDEO_SIDE) {
                    width = width * MAX_VIDEO_SIDE / longer & ~1;
                    height = height * MAX_VIDEO_SIDE / longer & ~1;
                    if (resampler == null) {
                        resampler = new LanczosResampler(new Size(frame.getWidth(), frame.getHeight()), new Size(width, height));
                    }
                    Picture scaled = Picture.create(width, height, frame.getColor());
                    resampler.resample(frame, scaled);
                    frame = scaled;
                }
                Picture rgb = Picture.create(width, height, ColorSpace.RGB);
                ColorUtil.getTransform(frame.getColor(), ColorSpace.RGB).transform(frame, rgb);
                encoder.encodeNativeFrame(rgb);
            }
            encoder.finish();
        } catch (IOException | JCodecException | RuntimeException e) {
            out.delete();
            throw new URISyntaxException(videoFilePath, "not a readable video: " + e);
        }
        return out.getAbsolutePath();
    }
}
