/*
 * Drives the Elneria scale SDK, its BTBleForBroadcasDevice scanner, the demo MainActivity and the
 * app's ElneriaBlueSDK adapter. Each is fed built advertisements through every LE scan callback
 * registered on the shadow Bluetooth adapter, while Backend answers their HTTP requests. Because
 * those answers come on other threads, await alternates idling the main looper with real sleeps
 * until a condition holds. setUp starts Backend and clears the SDK singleton so each test builds a
 * new instance. Measurement and calculation outcomes are recorded as text by the recorder and
 * calculated listeners and compared as strings.
 */
package com.elneria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elneria.sdk.ThreadPoolExecutor.ExecutorInterface;
import com.elneria.sdk.ThreadPoolExecutor.SpriorityRunnable;
import com.elneria.sdk.bluetoothscan.AppInfo;
import com.elneria.sdk.bluetoothscan.BTBleForBroadcasDevice;
import com.elneria.sdk.internet.RequestEntity;
import com.elneria.sdk.model.CalculateListener;
import com.elneria.sdk.model.MeasureListener;
import com.elneria.sdk.model.RoleEntity;
import com.elneria.sdk.util.ElneriaSDK;
import com.elneria.sdk.util.HttpUtils;
import com.elneria.sdk.util.MD5Util;
import com.facebook.react.bridge.WritableMap;
import com.gallalor.R;
import com.gallalor.ble.callback.BleDataCallback;
import com.gallalor.ble.impl.elneria.ElneriaBlueSDK;
import com.gallalor.ble.resolver.PutOtherParamsResolver;
import com.gallalor.ble.utils.ReactDataHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * The Elneria scale SDK against the backend stand-in, the scale played through the Bluetooth
 * adapter's shadow: the demo screen's two buttons, then the SDK's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ElneriaTest {
    /**
     * The scale's address; advertisement repeats its six octets at the start of the manufacturer
     * payload.
     */
    static final String MAC = "AA:BB:CC:DD:EE:01";
    private Context context;
    /**
     * Filled by the recorder listeners; last() reads the newest entry.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Clears the singleton so getInstance builds a fresh SDK in every test.
        ElneriaSDK.instance = null;
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * An advertisement of the scale: flags, local name (the bytes BTBleForBroadcasDevice's parser checks at
     * data[5..12]), then the payload with its checksum.
     */
    public static byte[] advertisement(int kind, int... payload) {
        byte[] name = {0x50, 0x49, 0x43, 0x4F, 0x4F, 0x43, 0x2D, 0x4C};
        // The record is 62 bytes, zero-padded after the checksum: flags at 0-2, the name record's
        // length and type at 3-4, the name at 5-12, the manufacturer record's length at 13 and its
        // type 0xFF at 14.
        byte[] ad = new byte[62];
        int i = 0;
        for (int b : new int[]{2, 1, 6, name.length + 1, 9}) ad[i++] = (byte) b;
        for (byte b : name) ad[i++] = b;
        // The length counts the type byte, six address bytes, the kind byte, the payload and the
        // checksum: payload plus 9.
        ad[i++] = (byte) (payload.length + 9);
        ad[i++] = (byte) 0xFF;
        int sum = 0;
        int start = i;
        for (int b : new int[]{0xAA, 0xBB, 0xCC, 0xDD, 0xEE, 0x01, kind}) ad[i++] = (byte) b;
        for (int b : payload) ad[i++] = (byte) b;
        // Address, kind and payload are summed as signed bytes, and the complement's low 8 bits go
        // to index 22 plus the payload length: 30 for weightAd and 26 for heartRateAd, the bytes
        // the tests increment to break the record.
        for (int j = start; j < i; j++) sum += ad[j];
        ad[i] = (byte) ~sum;
        return ad;
    }

    /** 75.0 kg (1500 / 20), impedance 500 (5000 / 10). */
    public static byte[] weightAd() {
        return advertisement(0x39, 0, 0x05, 0xDC, 0x13, 0x88, 0, 0, 1);
    }

    /**
     * rate is split into high and low bytes; the tests send startStop 1 first, which the listener
     * reports as the start, then 2 with the rate as the result.
     */
    static byte[] heartRateAd(int rate, int startStop) {
        return advertisement(0x3c, 0, rate >> 8, rate & 0xFF, startStop);
    }

    public static void advertise(byte[] record) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        // the device name the scan's filter accepts; its advertised local name is the bytes above
        shadowOf(device).setName("ELNERIA-L");
        // Iterates a copy, so a callback that stops the scan while the record is delivered does
        // not change the list being walked.
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, -60, record);
        }
    }

    /** Runs the main looper until the condition holds; the backend answers on OkHttp's threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Allows 20 s of wall-clock time; a condition still false after that fails the test.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static boolean scanning() {
        return !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty();
    }

    private MeasureListener recorder() {
        return new MeasureListener() {
            public void onMeasureWeightSuccess(float weight, int weightId) { events.add("weight " + weight + " " + weightId); }
            public void onMeasureWeightFailure(String message) { events.add("weight failure " + message); }
            public void onMeasureHeartRateSuccess(int heartRate) { events.add("heart rate " + heartRate); }
            public void onMeasureHeartRateFailure(String message) { events.add("heart rate failure " + message); }
            public void onMeasureHeartRateStart() { events.add("heart rate start"); }
            public void onConnectionSuccess(String mac, String deviceName) { events.add("connected " + mac); }
            public void onConnectionTimeout(String message) { events.add("timeout " + message); }
        };
    }

    private String last() {
        // An empty string keeps startsWith checks false while nothing has been heard yet.
        return events.isEmpty() ? "" : events.get(events.size() - 1);
    }

    private CalculateListener calculated(List<String> out) {
        return new CalculateListener() {
            public void onCalculateSuccess(String json) { out.add(json); }
            public void onCalculateFailure(String message) { out.add("failure " + message); }
        };
    }

    @Test
    public void demoScreenWeighsThenShowsTheBodyCalculation() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.getWeight).performClick();
        // Clicking getWeight starts a scan; the advertisement is sent only once a callback is
        // registered.
        await(ElneriaTest::scanning);
        advertise(weightAd());
        // The weight result is read from the log; the text after "weightId = " is kept for the
        // body calculation.
        await(() -> !ShadowLog.getLogsForTag("-------------->weight ").isEmpty());
        String weighed = ShadowLog.getLogsForTag("-------------->weight ").get(0).msg;
        assertTrue(weighed, weighed.startsWith("体重：75.0,weightId = "));
        // A start record and then a result of 72 complete the heart-rate measurement, which the
        // screen shows as a toast.
        advertise(heartRateAd(0, 1));
        advertise(heartRateAd(72, 2));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("heartRate==72", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.getBody).performClick();
        // getBody's result is the second toast, the calculation's JSON.
        await(() -> ShadowToast.shownToastCount() == 2);
        // BMI is 75 / 1.70² = 25.95, shown as 26.
        String json = ShadowToast.getTextOfLatestToast();
        // 75 kg at 1.70 m: that weighing's figures
        assertTrue(json, json.contains("\"weightId\":" + weighed.substring(weighed.indexOf("= ") + 2) + ",")
                && json.contains("\"weight\":75,") && json.contains("\"bmi\":26,"));
    }

    @Test
    public void advertisementIsParsedAndChecked() throws Exception {
        ElneriaSDK sdk = ElneriaSDK.getInstance();
        sdk.initConfig("YOUR_APP_KEY", "YOUR_APP_SECRET");
        sdk.setConnectionCallBack(context, recorder());
        sdk.startScan();
        await(ElneriaTest::scanning);
        advertise(weightAd());
        await(() -> last().startsWith("weight "));
        // The connection callback fires before the weight.
        assertEquals("connected " + MAC, events.get(0));
        String[] weight = last().split(" ");
        assertEquals("75.0", weight[1]);
        // the cloud forgets the tokens it issued: the heart rate is uploaded after a fresh one
        java.lang.reflect.Field tokens = Backend.class.getDeclaredField("elneriaTokens");
        tokens.setAccessible(true);
        ((Set<?>) tokens.get(null)).clear();
        advertise(heartRateAd(0, 1));
        advertise(heartRateAd(72, 2));
        await(() -> last().startsWith("heart rate") && !last().equals("heart rate start"));
        assertEquals("heart rate 72", last());
        // the impedance went up with the weight: the cloud's calculation echoes it
        List<String> out = new ArrayList<>();
        // 75 kg at 1.75 m gives 75 / 3.0625 = 24.49, reported as 24.5; the weighing's weightId
        // selects the record with impedance 500.
        sdk.getCalculateData(context, "u1 & Zoë+1=100%", 1, 1.75f, "19900101", Integer.parseInt(weight[2]), calculated(out));
        await(() -> !out.isEmpty());
        assertTrue(out.get(0), out.get(0).contains("\"electric_resistance\":500") && out.get(0).contains("\"bmi\":24.5"));
        // the form body is URL-encoded: the cloud reads the user id as it was sent
        assertTrue(out.get(0), out.get(0).contains("\"userId\":\"u1 & Zoë+1=100%\""));

        byte[] broken = heartRateAd(72, 2);
        // Incrementing index 26, the heart-rate record's checksum, makes the check fail.
        broken[26]++;
        advertise(broken);
        await(() -> last().startsWith("heart rate failure"));
        assertEquals("heart rate failure 心率数据CS校验失败！", last());
        broken = weightAd();
        // Index 30 is weightAd's checksum.
        broken[30]++;
        advertise(broken);
        await(() -> last().startsWith("weight failure"));
        assertEquals("weight failure 体重数据CS校验失败！", last());
        // the broken record was not uploaded: the next weighing has the next weightId
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // 0x04B0 is 1200, which reads as 60.0 kg.
        advertise(advertisement(0x39, 0, 0x04, 0xB0, 0x13, 0x88, 0, 0, 1));
        await(() -> last().startsWith("weight 60.0"));
        assertEquals("weight 60.0 " + (Integer.parseInt(weight[2]) + 1), last());
    }

    @Test
    public void requestsAreSignedWithTimestampMethodVersionAndDevice() {
        RequestEntity request = new RequestEntity(HttpUtils.SDK_WEIGHTUPLOAD, null);
        Map<String, String> params = request.getOkParams(context);
        // The inner digest hashes the timestamp with the upper-case MD5 of the method and of the
        // app version; the sign is the MD5 of device_id plus that digest, upper-cased.
        String inner = MD5Util.getMD5String(params.get("timestamp")
                + MD5Util.getMD5String(HttpUtils.SDK_WEIGHTUPLOAD).toUpperCase()
                + MD5Util.getMD5String(RequestEntity.appverRequest).toUpperCase()).toUpperCase();
        assertEquals(MD5Util.getMD5String(params.get("device_id") + inner).toUpperCase(), params.get("sign"));
        // A fixed reference digest pins MD5Util to standard MD5 with upper-case hex.
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", MD5Util.getMD5String("123456").toUpperCase());
        // seconds, not milliseconds
        assertEquals(10, params.get("timestamp").length());
    }

    @Test
    public void staleTokenIsRefreshedOn4010AndTheRequestRepeated() throws Exception {
        // A stale token is stored under the app key in the access_token preferences before the
        // first request.
        context.getSharedPreferences("access_token", Context.MODE_PRIVATE).edit().putString("YOUR_APP_KEY", "stale").commit();
        ElneriaSDK sdk = ElneriaSDK.getInstance();
        sdk.initConfig("YOUR_APP_KEY", "YOUR_APP_SECRET");
        sdk.setConnectionCallBack(context, recorder());
        sdk.startScan();
        assertTrue(scanning());
        advertise(weightAd());
        await(() -> last().startsWith("weight "));
        String weightId = last().split(" ")[2];
        String token = context.getSharedPreferences("access_token", Context.MODE_PRIVATE).getString("YOUR_APP_KEY", null);
        // After the weighing a different token is stored, so the stale one was replaced.
        assertNotEquals("stale", token);

        context.getSharedPreferences("access_token", Context.MODE_PRIVATE).edit().putString("YOUR_APP_KEY", "stale").commit();
        // A new instance starts from the stale token again; the calculation still returns the
        // weighing's record, so the request was repeated with a refreshed token.
        ElneriaSDK.instance = null;
        ElneriaSDK.getInstance().initConfig("YOUR_APP_KEY", "YOUR_APP_SECRET");
        List<String> out = new ArrayList<>();
        ElneriaSDK.getInstance().getCalculateData(context, "u1", 0, 1.6f, "20000101", Integer.parseInt(weightId), calculated(out));
        await(() -> !out.isEmpty());
        assertTrue(out.get(0), out.get(0).contains("\"weightId\":" + weightId));
    }

    @Test
    public void scanAndHeartRateTimeOut() throws Exception {
        ElneriaSDK sdk = ElneriaSDK.getInstance();
        sdk.initConfig("YOUR_APP_KEY", "YOUR_APP_SECRET");
        sdk.setConnectionCallBack(context, recorder());
        // released before the first token arrives: no scan starts
        sdk.startScan();
        // Released right after startScan: once the token arrives, as the debug log shows, no scan
        // callback is registered.
        sdk.release();
        await(() -> ShadowLog.getLogsForTag("sdk_debug").stream().anyMatch(log -> log.msg.equals("access token received")));
        assertTrue(!scanning());
        sdk.setConnectionCallBack(context, recorder());
        sdk.startScan();
        await(ElneriaTest::scanning);
        // 15 s on the looper with no advertisement ends the scan with the connection timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("timeout 连接超时", last());
        assertTrue(!scanning());

        sdk.startScan();
        advertise(weightAd());
        await(() -> last().startsWith("weight "));
        // 8 s after a weight with no heart-rate start record, this failure is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("heart rate failure 连接超时，没有收到心率开始测量的指令,请下称重新测量", last());

        // the next person's weighing, then a new listener: the replaced one hears no late result
        advertise(advertisement(0x39, 0, 0x04, 0xB0, 0x13, 0x88, 0, 0, 1));
        await(() -> last().startsWith("weight 60.0"));
        int heard = events.size();
        // The new listener replaces the old one; 8 s later the event count is unchanged, and since
        // both write to the same list, neither heard anything.
        sdk.setConnectionCallBack(context, recorder());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(heard, events.size());
    }

    /** A stale token and a secret the cloud refuses: each request's failure reaches its listener. */
    @Test
    public void cloudFailuresAreReported() throws Exception {
        context.getSharedPreferences("access_token", Context.MODE_PRIVATE).edit().putString("YOUR_APP_KEY", "stale").commit();
        ElneriaSDK sdk = ElneriaSDK.getInstance();
        // A wrong secret makes the token refresh fail, and the cloud's message reaches the
        // calculation's listener.
        sdk.initConfig("YOUR_APP_KEY", "wrong");
        List<String> out = new ArrayList<>();
        sdk.getCalculateData(context, "u1", 1, 1.75f, "19900101", 10009, calculated(out));
        await(() -> !out.isEmpty());
        assertEquals("failure appId or appSecret error", out.get(0));
        sdk.setConnectionCallBack(context, recorder());
        sdk.startScan();
        advertise(weightAd());
        await(() -> last().startsWith("weight failure"));
        assertEquals("weight failure appId or appSecret error", last());
        // no cached token: the scan cannot start
        context.getSharedPreferences("access_token", Context.MODE_PRIVATE).edit().clear().commit();
        events.clear();
        sdk.startScan();
        await(() -> !events.isEmpty());
        assertEquals("weight failure appId or appSecret error", last());
        sdk.release();

        // the scanner's body calculation with a token the cloud refuses
        List<String> messages = new ArrayList<>();
        // Records each message's what and obj as text.
        Handler handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) { messages.add(msg.what + " " + msg.obj); }
        };
        BTBleForBroadcasDevice ble = new BTBleForBroadcasDevice(context, handler, BluetoothAdapter.getDefaultAdapter());
        ble.setAppInfo(new AppInfo("stale", "YOUR_APP_KEY", "YOUR_APP_SECRET"));
        RoleEntity role = new RoleEntity();
        role.setUserId("u1");
        role.setSex(1);
        role.setHeight(1.75f);
        role.setBirthday("19900101");
        ble.setRoleEntity(role);
        ble.scanLeDevice(true);
        advertise(weightAd());
        // Message 3 with a null obj comes after the weighing; postCalculateData with the stale
        // token then yields message 4 with the cloud's text.
        await(() -> messages.contains("3 null"));
        ble.setAppInfo(new AppInfo("stale", "YOUR_APP_KEY", "YOUR_APP_SECRET"));
        ble.postCalculateData();
        await(() -> messages.get(messages.size() - 1).startsWith("4 "));
        assertEquals("4 token invalid", messages.get(messages.size() - 1));
        ble.scanLeDevice(false);
    }

    /** A task built on a worker thread answers on the main thread, each through its own callback. */
    @Test
    public void tasksAnswerTheirOwnCallbackOnTheMainThread() throws Exception {
        // Each answer pairs the task's name with the result its own doSth returned.
        List<String> answers = new ArrayList<>();
        ExecutorInterface<String> first = task("first", answers);
        ExecutorInterface<String> second = task("second", answers);
        SpriorityRunnable<String> tasks = new SpriorityRunnable<>();
        List<Runnable> built = new ArrayList<>();
        // Both runnables are built on a worker thread and run on the test thread; their doUi calls
        // happen only when the main looper is idled.
        Thread worker = new Thread(() -> {
            built.add(tasks.getRunnable(null, 1, first));
            built.add(tasks.getRunnable(null, 1, second));
        });
        worker.start();
        worker.join();
        assertEquals(2, built.size());
        built.get(0).run();
        built.get(1).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[first first, second second]", answers.toString());
    }

    private static ExecutorInterface<String> task(String name, List<String> answers) {
        return new ExecutorInterface<String>() {
            public void doUi(String result) { answers.add(name + " " + result); }
            public String doSth() { return name; }
        };
    }

    /** Through the app's scale adapter: every getWeight gets an answer, each a new measurement. */
    @Test
    public void everyWeightRequestIsAnswered() throws Exception {
        ElneriaBlueSDK scale = new ElneriaBlueSDK();
        scale.onInit(context, null);
        List<String> answers = new ArrayList<>();
        BleDataCallback answer = new BleDataCallback() {
            public void onResult(WritableMap result, boolean hasBleData) { answers.add(result.toString()); }
            public void onFinish(String deviceName, PutOtherParamsResolver resolver) { }
        };
        // Each onGetBleData starts a new scan, so the test waits for one before advertising.
        scale.onGetBleData(MAC, ReactDataHelper.WEIGHT_TYPE, null, answer);
        await(ElneriaTest::scanning);
        advertise(weightAd());
        await(() -> answers.size() == 1);
        // the next person
        scale.onGetBleData(MAC, ReactDataHelper.WEIGHT_TYPE, null, answer);
        await(ElneriaTest::scanning);
        advertise(advertisement(0x39, 0, 0x04, 0xB0, 0x13, 0x88, 0, 0, 1));
        await(() -> answers.size() == 2);
        // Each answer holds its own weighing's figure, 75.0 then 60.0.
        assertTrue(answers.toString(), answers.get(0).contains("\"weight\":\"75.0\"") && answers.get(1).contains("\"weight\":\"60.0\""));
        // no scale within the scan's time
        scale.onGetBleData(MAC, ReactDataHelper.WEIGHT_TYPE, null, answer);
        await(ElneriaTest::scanning);
        // 15 s without a record still produces an answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(3, answers.size());
        // a record that fails its checksum
        scale.onGetBleData(MAC, ReactDataHelper.WEIGHT_TYPE, null, answer);
        await(ElneriaTest::scanning);
        byte[] broken = weightAd();
        broken[30]++;
        advertise(broken);
        await(() -> answers.size() == 4);
        // Both the timed-out request and the broken record answer with code -1.
        assertTrue(answers.toString(), answers.get(2).contains("\"code\":-1") && answers.get(3).contains("\"code\":-1"));
    }
}
