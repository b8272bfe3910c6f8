/*
 * Drives RuWatchPushUtils over an RDNordicBLE connection bound to a simulated NordicWatch: the
 * test reads what was written with watch.sent() and answers with watch.notify(). Once the setup
 * traffic is drained, each call to sent() is expected to hold only packets written since the
 * previous call, which is how the test checks that one frame goes out per reply. The reassembled
 * payload is checked against the announced size and CRC32 and searched for the widget's position
 * and picture bytes, and a second push checks that a rejection is reported once.
 */
package com.rd.rdnordic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import app.nordic.NordicWatch;
import com.google.gson.Gson;
import com.rd.rdnordic.bean.agreement.NordicBean;
import com.rd.rdnordic.bean.type.RDNordicStateEnum;
import com.rd.rdnordic.listener.NordicListener;
import com.rd.rdnordic.listener.RuPushDialListener;
import com.rd.rdnordic.main.RDNordicBLE;
import com.rd.rdnordic.ruwatchdial.RuWatchPushUtils;
import com.rd.rdnordic.ruwatchdial.rudialbean.RuDialFormatBean;
import com.rd.rdnordic.ruwatchdial.rudialbean.RuDialInfoBean;
import com.rd.rdnordic.ruwatchdial.rudialbean.RuFileEntryBean;
import com.rd.rdnordic.ruwatchdial.rudialbean.RuWatchEntryBean;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The watch-face push: the dial is built and packed, announced in a start packet (frames, size,
 * CRC32), then sent one 194-byte frame per acknowledgement, with progress and the final result
 * going to RuPushDialListener.
 */
@RunWith(RobolectricTestRunner.class)
public class RuWatchPushTest {
    private final NordicWatch watch = new NordicWatch();
    /**
     * Listener callbacks in the order they arrive, compared as a whole at the end.
     */
    private final List<String> events = new ArrayList<>();
    private RDNordicBLE ble;

    @After
    public void unbind() {
        ble.onDestroy();
    }

    private List<byte[]> awaitSent() throws InterruptedException {
        // Polls up to 100 times at 20 ms, about 2 s, because the start packet is not written
        // synchronously by startPush.
        for (int i = 0; i < 100; i++) {
            List<byte[]> sent = watch.sent();
            if (!sent.isEmpty()) {
                return sent;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing sent");
    }

    @Test
    public void dialGoesOutFrameByFrameOnAcknowledgements() throws Exception {
        ble = new RDNordicBLE(RuntimeEnvironment.getApplication(), new NordicListener() {
            @Override
            public void onConnectChange(RDNordicStateEnum state) {
            }

            @Override
            public void onReceive(NordicBean bean) {
            }
        });
        ble.binding(watch.device);
        watch.accept();
        // Discards the packets written while binding, so the next sent() holds only push traffic.
        watch.sent();
        RuWatchPushUtils push = RuWatchPushUtils.getInstance();
        push.init(Robolectric.buildActivity(AppCompatActivity.class).create().get(), new RuPushDialListener() {
            @Override
            public void onPushDialSuccess() {
                events.add("success");
            }

            @Override
            public void onPushDialFail() {
                events.add("fail");
            }

            @Override
            public void onPushDialProgress(int position, int count) {
                events.add(position + "/" + count);
            }
        });
        Gson gson = new Gson();
        RuWatchEntryBean entry = new RuWatchEntryBean();
        // The info names a widget of type 3 with picture h.png; the format places type 3 at x 40,
        // y 60 under location 2, matching the 2 passed to startPush.
        entry.setRuDialInfoBean(gson.fromJson("{\"widget\":[{\"type\":\"3\",\"res\":[{\"file_name\":\"h.png\"}]}]}", RuDialInfoBean.class));
        entry.setRuDialFormatBean(gson.fromJson("{\"data\":[{\"location\":2,\"detail\":[{\"type\":\"3\",\"x\":40,\"y\":60}]}]}", RuDialFormatBean.class));
        RuFileEntryBean file = new RuFileEntryBean();
        file.setFileName("h.png");
        // 200 bytes of 0xAB, so the picture's hex form shows up as a run of AB.
        byte[] picture = new byte[200];
        Arrays.fill(picture, (byte) 0xAB);
        file.setDataBytes(picture);
        entry.getList().add(file);

        push.startPush(entry, null, 2);
        // ByteBuffer reads big-endian by default: two header bytes, then frame count, total size
        // and CRC as 32-bit ints, the CRC widened unsigned to compare with CRC32.getValue().
        ByteBuffer start = ByteBuffer.wrap(awaitSent().get(0));
        assertEquals(0x03, start.get());
        assertEquals(0x32, start.get());
        int frames = start.getInt();
        int size = start.getInt();
        long crc = start.getInt() & 0xFFFFFFFFL;
        // Frames carry at most 194 payload bytes, so the count is the size rounded up: 400 bytes
        // would need (400 + 193) / 194 = 3 frames.
        assertEquals((size + 193) / 194, frames);

        // No frame is expected until this reply to the start packet arrives.
        watch.notify(0x03, 0x32, 0xFF, 0xFF, 0xFF, 0xFD);
        ByteArrayOutputStream bin = new ByteArrayOutputStream();
        for (int i = 0; i < frames; i++) {
            List<byte[]> sent = watch.sent();
            assertEquals(1, sent.size());
            ByteBuffer frame = ByteBuffer.wrap(sent.get(0));
            // After a leading short the test skips come the frame index and the payload length;
            // the length is checked against the bytes left after those three shorts, and the
            // payload starts at offset 6.
            frame.getShort();
            assertEquals(i, frame.getShort());
            assertEquals(frame.remaining() - 2, frame.getShort());
            bin.write(sent.get(0), 6, frame.remaining());
            // The reply carrying i + 1 after frame i releases the next frame, and after the last
            // one nothing more is written.
            watch.notify(0x03, 0x32, 0xFF, 0xFF, 0x00, i + 1);
        }
        assertTrue(watch.sent().isEmpty());
        watch.notify(0x03, 0x32, 0xFF, 0xFF, 0xFF, 0xFF);

        assertEquals(size, bin.size());
        CRC32 crc32 = new CRC32();
        crc32.update(bin.toByteArray());
        assertEquals(crc, crc32.getValue());
        // the widget took its place from the format of location 2, and its picture as hex
        String packed = new String(bin.toByteArray(), StandardCharsets.UTF_8);
        assertTrue(packed.contains("\"x\":40,\"y\":60"));
        assertTrue(packed.contains("ABABAB"));
        List<String> expected = new ArrayList<>();
        // Progress is reported once per acknowledged frame, counting from 1, and success comes
        // after the last.
        for (int i = 1; i <= frames; i++) {
            expected.add(i + "/" + frames);
        }
        expected.add("success");
        assertEquals(expected, events);
        assertFalse(push.isPushDialIng());

        // a frame the watch rejects fails the push, reported once
        events.clear();
        push.startPush(entry, null, 2);
        awaitSent();
        watch.notify(0x03, 0x32, 0xFF, 0xFE, 0x00, 0x00);
        // The rejection is sent twice, yet only one fail callback may result.
        watch.notify(0x03, 0x32, 0xFF, 0xFE, 0x00, 0x00);
        assertArrayEquals(new Object[]{"fail"}, events.toArray());
        assertFalse(push.isPushDialIng());
    }
}
