/*
 * Binds an RDNordicBLE to a NordicWatch played on Robolectric's Bluetooth shadows and drives the
 * protocol from both ends. watch.notify and notifyRaw feed bytes to the app's parser, and the
 * listener collects its typed beans. RDNordicSendUtils calls write frames, which watch.sent()
 * splits back into payloads after checking each header and CRC. bind leaves every test on an
 * authenticated link, and unbind destroys it. sent() drains what was written since its last call,
 * so tests call it first to drop the handshake's writes.
 */
package app.nordic;

import static app.nordic.NordicWatch.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import app.nordic.parser.NordicProtocol;
import com.rd.rdnordic.RDNordicBase;
import com.rd.rdnordic.RDNordicSendUtils;
import com.rd.rdnordic.bean.agreement.NordicAlarmClockBean;
import com.rd.rdnordic.bean.agreement.NordicBean;
import com.rd.rdnordic.bean.agreement.NordicBpBean;
import com.rd.rdnordic.bean.agreement.NordicBpPartBean;
import com.rd.rdnordic.bean.agreement.NordicHeartRatePartBean;
import com.rd.rdnordic.bean.agreement.NordicSleepBean;
import com.rd.rdnordic.bean.agreement.NordicSyncBean;
import com.rd.rdnordic.bean.other.NordicAddressBookBean;
import com.rd.rdnordic.bean.other.NordicClockBean;
import com.rd.rdnordic.bean.other.NordicNotifyBean;
import com.rd.rdnordic.bean.other.NordicUserBean;
import com.rd.rdnordic.bean.type.NordicBeanEnum;
import com.rd.rdnordic.bean.type.RDNordicStateEnum;
import com.rd.rdnordic.listener.NordicListener;
import com.rd.rdnordic.main.RDNordicBLE;
import com.rd.rdutils.DateUtils;
import com.rd.rdutils.bluetooth.BleUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * The Nordic protocol's rules, on a watch bound through RDNordicBLE: frames and their CRC, the
 * parser's reassembly and paging, the history decoders, the frames the senders build.
 */
@RunWith(RobolectricTestRunner.class)
public class NordicProtocolTest {
    /**
     * Filled by the listener in arrival order; tests take results with remove(0) so later
     * assertions see only newer beans, and isEmpty() shows nothing was decoded yet.
     */
    private final List<NordicBean> beans = new ArrayList<>();
    private final NordicWatch watch = new NordicWatch();
    private RDNordicBLE ble;

    @Before
    public void bind() {
        ble = new RDNordicBLE(RuntimeEnvironment.getApplication(), new NordicListener() {
            @Override
            public void onConnectChange(RDNordicStateEnum state) {
            }

            @Override
            public void onReceive(NordicBean bean) {
                // Beans of the base NordicBean type are not kept, so the list holds only typed
                // results.
                if (bean.getBeanEnum() != NordicBeanEnum.NordicBean) {
                    beans.add(bean);
                }
            }
        });
        // binding must come first: accept takes the last gatt the device opened and then plays
        // connection, service discovery, notifications and MTU on the looper.
        ble.binding(watch.device);
        watch.accept();
        assertEquals(RDNordicStateEnum.Authenticated, ble.getRdNordicState());
    }

    @After
    public void unbind() {
        ble.onDestroy();
    }

    private static List<byte[]> list(byte[]... frames) {
        return Arrays.asList(frames);
    }

    /**
     * Sizes are compared first, so a missing or extra frame shows as a count mismatch before any
     * byte comparison; each frame's index is named in its failure message.
     */
    private static void assertFrames(List<byte[]> expected, List<byte[]> actual) {
        assertEquals(expected.size(), actual.size());
        for (int i = 0; i < expected.size(); i++) {
            assertArrayEquals("frame " + i, expected.get(i), actual.get(i));
        }
    }

    @Test
    public void crcIsCrc8EbuAndFramesFitTheMtu() {
        // the catalogue check value of CRC-8/EBU (poly 0x1D reflected, init 0xFF)
        assertEquals(0x97, NordicProtocol.computeCrc("123456789".getBytes(StandardCharsets.US_ASCII)));
        // A lone 0xFF cancels the 0xFF initial value on its first XOR, and shifting a zero
        // register leaves 0.
        assertEquals(0x00, NordicProtocol.computeCrc(bytes(0xFF)));
        // MTU 209 asked and granted: 206 bytes per write
        assertEquals(206, ble.getMtuSize());
        byte[] dial = new byte[400];
        // The 400-byte dial goes out as one frame: 6 header bytes plus a 402-byte payload make
        // 408, written as 206 then 202.
        RDNordicSendUtils.pushWatchDial(dial);
        assertEquals(Arrays.asList(206, 202), watch.writeSizes().subList(watch.writeSizes().size() - 2, watch.writeSizes().size()));
        assertEquals(2 + 400, watch.sent().get(0).length);
    }

    @Test
    public void parserReassemblesSplitAndFragmentedFrames() {
        // Each record is three date bytes, then hour, minute, second and heart rate: rec1 decodes
        // to 08:30:00 at 72, as historyDecoders checks for the same bytes, and rec2 to 09:00:00 at
        // 80.
        byte[] rec1 = bytes(24, 5, 1, 8, 30, 0, 72);
        byte[] rec2 = bytes(24, 5, 1, 9, 0, 0, 80);
        // one frame over two notifications
        byte[] frame = NordicWatch.frame(concat(bytes(0x0A, 0x05), rec1), false);
        // Two command bytes plus the 7-byte record make a 9-byte payload, so the frame is 15 bytes
        // and this notification holds the 6-byte header and 4 payload bytes.
        watch.notifyRaw(Arrays.copyOf(frame, 10));
        assertTrue(beans.isEmpty());
        watch.notifyRaw(Arrays.copyOfRange(frame, 10, frame.length));
        assertEquals(1, ((NordicHeartRatePartBean) beans.remove(0)).getList().size());
        // a part in two fragments (bit 7 set on the first)
        watch.notify(concat(bytes(0x0A, 0x05), rec1), true);
        // The first fragment carries flag 0xC0 and emits nothing; the 0x40 fragment that follows
        // completes it, and both records land in one bean, so entry 1 is rec2 with 80.
        assertTrue(beans.isEmpty());
        watch.notify(concat(bytes(0x0A, 0x05), rec2), false);
        List<NordicHeartRatePartBean.HeartRate> list = ((NordicHeartRatePartBean) beans.remove(0)).getList();
        assertEquals(80, list.get(1).getHeartRate());
        // one notification with the end of a frame and the start of the next
        byte[] next = NordicWatch.frame(concat(bytes(0x0A, 0x05), rec2), false);
        watch.notifyRaw(Arrays.copyOf(frame, 10));
        // This notification ends the first frame and carries only 4 bytes of the next, fewer than
        // its 6-byte header, so the parser has to keep a partial header between notifications.
        watch.notifyRaw(concat(Arrays.copyOfRange(frame, 10, frame.length), Arrays.copyOf(next, 4)));
        assertEquals(1, ((NordicHeartRatePartBean) beans.remove(0)).getList().size());
        watch.notifyRaw(Arrays.copyOfRange(next, 4, next.length));
        assertEquals(80, ((NordicHeartRatePartBean) beans.remove(0)).getList().get(0).getHeartRate());
        // bytes that don't start a frame are dropped, and the next frame parses
        watch.notifyRaw(bytes(0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07));
        // A 0x0A 0x0A payload decodes to a HeartRate bean, showing the parser picks up again after
        // the junk.
        watch.notify(0x0A, 0x0A, 75);
        assertEquals(NordicBeanEnum.HeartRate, beans.remove(0).getBeanEnum());
    }

    @Test
    public void historyIsFetchedPageByPage() {
        watch.sent();
        RDNordicSendUtils.getHistoryHeartData();
        // The request asks for the header of type 0x03, the heart data in fullSync's order.
        assertFrames(list(bytes(0x0A, 0x01, 0x03)), watch.sent());
        // The answer's last two bytes give 2 pages; the app then asks for page 0, and once page 0
        // arrives, for page 1.
        watch.notify(0x0A, 0x01, 0x03, 0x00, 0x02);
        assertFrames(list(bytes(0x0A, 0x05, 0x00)), watch.sent());
        watch.notify(0x0A, 0x05, 24, 5, 1, 8, 30, 0, 72);
        assertFrames(list(bytes(0x0A, 0x05, 0x01)), watch.sent());
        watch.notify(0x0A, 0x05, 24, 5, 1, 9, 30, 0, 70);
        // After the last page no further request is written, and each page produced one bean.
        assertTrue(watch.sent().isEmpty());
        assertEquals(2, beans.size());
    }

    @Test
    public void fullSyncWalksEveryTypeThenFinishes() {
        watch.sent();
        // A header for type 0x0F starts the full sync, which then asks for each type's header in
        // turn.
        watch.notify(0x0A, 0x01, 0x0F, 0x00, 0x04);
        // step, sleep, sport, heart headers in turn; bp/bo/temp only when the watch has them
        int[] types = {0x01, 0x02, 0x04, 0x03};
        for (int type : types) {
            assertFrames(list(bytes(0x0A, 0x01, type)), watch.sent());
            // Each header is answered with zero pages, so the app moves to the next type at once.
            watch.notify(0x0A, 0x01, type, 0x00, 0x00);
        }
        assertTrue(watch.sent().isEmpty());
        NordicSyncBean last = lastSync();
        // Status reads 1 while a sync runs, as checked right after the next start, and 2 once all
        // types are done.
        assertEquals(2, last.getStatus());
        assertEquals(1, last.getProgress());
        // a sync the watch stops answering ends after 10 s with 100
        watch.notify(0x0A, 0x01, 0x0F, 0x00, 0x04);
        assertEquals(1, lastSync().getStatus());
        NordicWatch.idle(10_000);
        assertEquals(100, lastSync().getProgress());
        // a late answer after the timeout starts nothing again
        watch.sent();
        // A step header arriving after the timeout triggers no request and leaves the progress at
        // 100.
        watch.notify(0x0A, 0x01, 0x01, 0x00, 0x00);
        assertTrue(watch.sent().isEmpty());
        assertEquals(100, lastSync().getProgress());
    }

    @Test
    public void connectionStepsEndWithTheLink() {
        // the watch drops within a second of a connect: nothing follows the Disconnect
        shadowOf(watch.gatt()).notifyConnection(NordicWatch.MAC);
        // The connection is reported and dropped before the looper runs any of the follow-up
        // steps; 3 s later the state is still Disconnect.
        watch.drop();
        NordicWatch.idle(3000);
        assertEquals(RDNordicStateEnum.Disconnect, ble.getRdNordicState());
        // binding anew closes the old gatt; a watch without the notify characteristic ends unbound
        BluetoothGatt old = watch.gatt();
        ble.binding(watch.device);
        // 600 ms lets the pending connect run, as in accept, and closes the gatt of the earlier
        // binding.
        NordicWatch.idle(600);
        assertTrue(shadowOf(old).isClosed());
        List<BluetoothGatt> gatts = shadowOf(watch.device).getBluetoothGatts();
        ShadowBluetoothGatt bare = shadowOf(gatts.get(gatts.size() - 1));
        // The newest gatt offers only the service with no characteristics, so discovery finds no
        // notify characteristic.
        bare.addDiscoverableService(new BluetoothGattService(RDNordicBase.RX_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY));
        bare.notifyConnection(NordicWatch.MAC);
        NordicWatch.idle(3000);
        assertEquals(RDNordicStateEnum.Unbind, ble.getRdNordicState());
    }

    @Test
    public void historyDecoders() {
        long t = DateUtils.Time2Long("2024-05-01 08:30:00");
        NordicHeartRatePartBean heart = new NordicHeartRatePartBean(bytes(24, 5, 1, 8, 30, 0, 72));
        assertEquals(72, heart.getList().get(0).getHeartRate());
        assertEquals(t, heart.getList().get(0).getWatchDate());
        assertTrue(new NordicHeartRatePartBean(new byte[8]).getList().isEmpty());
        // Blood pressure records carry the same time fields followed by the high and low
        // pressures, 128 and 82.
        NordicBpPartBean bp = new NordicBpPartBean(bytes(24, 5, 1, 8, 30, 0, 128, 82));
        assertEquals(128, bp.getList().get(0).getHp());
        assertEquals(82, bp.getList().get(0).getLp());
        assertEquals(t, bp.getList().get(0).getWatchDate());
        // sleep records from 21:00 belong to the night before the header date
        NordicSleepBean sleep = new NordicSleepBean(bytes(24, 5, 2, 1, 22, 15, 2, 6, 40));
        // The second record, 2, 6, 40, decodes to 06:40 on the header's own day with mode 2.
        assertEquals(DateUtils.Time2Long("2024-05-01 22:15:00"), sleep.getList().get(0).getWatchDate());
        assertEquals(DateUtils.Time2Long("2024-05-02 06:40:00"), sleep.getList().get(1).getWatchDate());
        assertEquals(2, sleep.getList().get(1).getMode());
        // b2int turns the frame into ints; the live pressures follow the 0x0A 0x0C command, high
        // then low.
        NordicBpBean live = new NordicBpBean(BleUtils.b2int(bytes(0x0A, 0x0C, 135, 85)));
        assertEquals(135, live.getHp());
        assertEquals(85, live.getLp());
    }

    @Test
    public void sendersBuildTheirFrames() throws Exception {
        watch.sent();
        NordicUserBean user = new NordicUserBean();
        user.setSex(1);
        user.setAge(30);
        user.setHeight_cm(175);
        user.setWeight_kg(70);
        user.setStep_goal(10000);
        RDNordicSendUtils.setUser(user);
        NordicClockBean clock = new NordicClockBean();
        clock.setHours(7);
        clock.setMinutes(30);
        clock.setWeeks(0x1F);
        clock.setClockLabel(2);
        clock.setClockCheck(true);
        RDNordicSendUtils.setClock(new ArrayList<>(Arrays.asList(clock)));
        NordicNotifyBean notify = new NordicNotifyBean();
        notify.setPageName("com.tencent.mm");
        notify.setText("Hi");
        RDNordicSendUtils.setNotify(notify);
        List<byte[]> frames = watch.sent();
        // The user frame gives sex, age, height and weight one byte each, then the step goal in
        // four bytes, high first: 0x2710 is 10000.
        assertArrayEquals(bytes(0x02, 0x07, 1, 30, 175, 70, 0, 0, 0x27, 0x10), frames.get(0));
        // five alarm slots; the free ones are left out when the watch's alarm list is read
        byte[] alarms = frames.get(1);
        // A 3-byte prefix plus five 5-byte alarm slots; decoding it as the watch's list yields
        // only the one set alarm.
        assertEquals(3 + 25, alarms.length);
        NordicAlarmClockBean back = new NordicAlarmClockBean(BleUtils.b2int(alarms));
        assertEquals(1, back.getClockBeans().size());
        assertEquals(30, back.getClockBeans().get(0).getMinutes());
        // the watch's list of two alarms reads as two
        watch.notify(0x02, 0x11, 2, 7, 30, 0x9F, 2, 1, 8, 0, 0x9F, 1, 0);
        // The watch's list is a count of 2 followed by two 5-byte alarms; the second starts with
        // hour 8.
        assertEquals(8, ((NordicAlarmClockBean) beans.remove(0)).getClockBeans().get(1).getHours());
        // The notification text goes out at two bytes per character, low byte first, after 0x03
        // 0x31 0x03.
        assertArrayEquals(bytes(0x03, 0x31, 0x03, 'H', 0, 'i', 0), frames.get(2));
        // requests and calls: none goes out empty
        RDNordicSendUtils.findWatch();
        RDNordicSendUtils.getBattery();
        RDNordicSendUtils.getWatchSetting();
        RDNordicSendUtils.setHandBright(true);
        // phoneStart puts the number after 0x03 0x31 0x00 in the same two-byte characters.
        RDNordicSendUtils.phoneStart("10");
        RDNordicSendUtils.phoneHangUp();
        assertFrames(list(bytes(0x04, 0x01), bytes(0x04, 0x0A), bytes(0x02, 0x01), bytes(0x02, 0x09, 1),
                bytes(0x03, 0x31, 0x00, '1', 0, '0', 0), bytes(0x04, 0x0C, 0x00)), watch.sent());

        // address book: a header with the count and the CRC of all entries, then one frame each
        NordicAddressBookBean a = new NordicAddressBookBean();
        a.setPhoneName("Al");
        a.setPhoneNumber("12");
        RDNordicSendUtils.sendAddressBook(Arrays.asList(a));
        Thread.sleep(400);
        frames = watch.sent();
        byte[] entry = bytes('A', 0, 'l', 0, '1', 0, '2', 0);
        // The header ends with the CRC of the entry bytes, computed with the same
        // NordicProtocol.computeCrc used for the frames.
        assertArrayEquals(bytes(0x03, 0x38, 0, 0, 0, 1, NordicProtocol.computeCrc(entry)), frames.get(0));
        // The 4, 4 before the entry equal the byte lengths of "Al" and "12", two characters at two
        // bytes each.
        assertArrayEquals(concat(bytes(0x03, 0x38, 0, 1, 4, 4), entry), frames.get(1));
    }

    /**
     * Walks back from the newest bean with no lower bound: if the list holds no sync bean,
     * beans.get(-1) throws and the test fails.
     */
    private NordicSyncBean lastSync() {
        for (int i = beans.size() - 1; ; i--) {
            if (beans.get(i) instanceof NordicSyncBean) {
                return (NordicSyncBean) beans.get(i);
            }
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
