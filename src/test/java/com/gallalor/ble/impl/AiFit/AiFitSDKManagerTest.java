/*
 * Feeds aicare broadcast readings straight to AiFitSDKManager and records what it posts on the
 * default EventBus, to which the test subscribes itself. Each test unregisters in finally, since
 * the default bus is shared by the whole process and would keep delivering to this instance.
 */
package com.gallalor.ble.impl.AiFit;

import static org.junit.Assert.assertEquals;

import aicare.net.cn.iweightlibrary.entity.BroadData;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AiFitSDKManagerTest {
    private final List<String> posted = new ArrayList<>();

    @Subscribe
    public void onDevice(BroadDataEvent event) {
        // EventBus delivers on the posting thread by default, so posted is filled before
        // getAicareDevice returns.
        posted.add("device " + event.getAddress());
    }

    @Subscribe
    public void onWeight(WeightDataEvent event) {
        posted.add("weight " + event.getWeight());
    }

    /** A BM15 reading: unit type 5 (lb), 68.5 kg. */
    private static BroadData bm15(int tenthsKg) {
        // tenthsKg is split high byte first into bytes 2 and 3: 685 gives 2 and 0xAD.
        return new BroadData("BM15", "AA:BB:CC:DD:EE:02", 15, new byte[]{1, 5, (byte) (tenthsKg >> 8), (byte) tenthsKg, 0, 0, 20});
    }

    @Test
    public void aWeightIsPostedInTheScalesUnitOnceItHeldForTwoSeconds() throws Exception {
        AiFitSDKManager manager = new AiFitSDKManager(Robolectric.setupActivity(Activity.class));
        EventBus.getDefault().register(this);
        try {
            manager.getAicareDevice(bm15(0));
            manager.getAicareDevice(bm15(685));
            manager.getAicareDevice(bm15(685));
            // Readings not yet held for 2 s post nothing.
            assertEquals(new ArrayList<String>(), posted);
            Thread.sleep(2100);
            manager.getAicareDevice(bm15(685));
            // After the hold, the device and the weight in lb are posted: 151.0 for 68.5 kg.
            assertEquals(List.of("device AA:BB:CC:DD:EE:02", "weight 151.0"), posted);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    /** A BM09 (device type 9) reading: 60.0 kg. */
    @Test
    public void aBm09WeightIsPostedToo() throws Exception {
        AiFitSDKManager manager = new AiFitSDKManager(Robolectric.setupActivity(Activity.class));
        // The two bytes form 600, one tenth of a kilogram each.
        BroadData bm09 = new BroadData("BM09", "AA:BB:CC:DD:EE:09", 9, new byte[]{0x02, 0x58});
        EventBus.getDefault().register(this);
        try {
            manager.getAicareDevice(bm09);
            Thread.sleep(2100);
            manager.getAicareDevice(bm09);
            assertEquals(List.of("device AA:BB:CC:DD:EE:09", "weight 60.0"), posted);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
