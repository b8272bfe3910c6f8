/*
 * Stores a contact list on the device as a chain of BLE writes. The first write sends the SOS
 * index and the contact count. Then each contact gets a name write followed by a phone write. Each
 * write is started only from the previous write's success callback. Before every name or phone
 * write, a 5-second timeout is posted on a shared Handler, and if it fires the run ends through
 * onFail. A failed name or phone write only logs, so the pending timeout is what ends the run.
 * onSuccess and onFail both call setNull, which clears the run state so start can be called again.
 */
package com.clj.fastble.biz.contact;

import android.os.Handler;
import android.util.Log;

import com.clj.fastble.BleOrderBiz;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.List;

/**
 * 设置联系人
 */
public class SetContactUtil {
    private final String TAG = "SetContactUtil";
    private List<ContactModel> contactList;
    //定时器
    private Handler handler;
    //联系人顺序
    private int index;
    private Runnable mSetNameRunnable;
    private Runnable mSetPhoneRunnable;
    /**
     * Blocks overlapping runs. It is set in start and cleared only in setNull.
     */
    private boolean isStart;


    /**
     * Created lazily by getInstance. The constructor is public, so other instances with their own
     * state can also exist.
     */
    private static SetContactUtil instance = null;
    private BleDevice bleDevice;

    public SetContactUtil() {

    }

    public static synchronized SetContactUtil getInstance() {
        if (instance == null) {
            instance = new SetContactUtil();
        }
        return instance;
    }

    /**
     * 开始设置联系人
     */
    public void start(List<ContactModel> contactList, BleDevice bleDevice) {
        if (contactList == null) {
            Log.e(TAG, "start 异常：list == null");
            return;
        }
        // A second start during an active run is rejected and logged, not queued.
        if (isStart) {
            Log.e(TAG, "start 异常：isStart = " + isStart);
            return;
        }
        isStart = true;
        this.bleDevice = bleDevice;
        this.contactList = contactList;
        // A Handler made with no Looper argument binds to the calling thread's Looper. start must
        // therefore run on a Looper thread, and the timeouts fire on that thread.
        handler = new Handler();
        mSetNameRunnable = new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "设置名字超时");
                onFail();
            }
        };
        mSetPhoneRunnable = new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "设置电话超时");
                onFail();
            }
        };
        setSos();
    }

    /**
     * 设置SOS和联系人数量
     */
    private void setSos() {
        //判断集合中是否有SOS联系人
        int sos = -1;
        int size = contactList.size();
        // The first contact flagged as SOS wins. For flags [false, true, true] the result is sos =
        // 1. If no contact is flagged, index 0 is sent.
        for (int i = 0; i < size; i++) {
            if (contactList.get(i).isSos()) {
                sos = i;
                break;
            }
        }
        if (sos == -1) {
            sos = 0;
        }
        Log.e(TAG, "设置SOS和联系人数量：sos = " + sos + "    size = " + size);
        BleOrderBiz.setContactNum(sos, size, bleDevice, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                Log.e(TAG, "设置SOS和联系人数量   成功");
                // The chain starts at the first contact only after the device accepts the count.
                index = 0;
                setContact();
            }

            @Override
            public void onWriteFailure(BleException exception) {
                Log.e(TAG, "设置SOS和联系人数量   失败");
                onFail();
            }
        });
    }

    /**
     * 开始设置联系人的名字、电话
     */
    private void setContact() {
        // This is where the chain ends. An empty list reaches success right after the count write.
        if (index >= contactList.size()) {
            onSuccess();
            return;
        }
        // The timeout is posted before the write, so a reply that never arrives still ends the
        // run.
        Log.e(TAG, "发送联系人姓名");
        //定时5秒
        handler.postDelayed(mSetNameRunnable, 5000);
        //发送联系人姓名
        BleOrderBiz.sendContactName(index, contactList.get(index).getName(), bleDevice, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                Log.e(TAG, "设置联系人姓名   成功");
                // A late reply after the timeout already ended the run finds nothing to continue.
                if (handler == null) return;
                handler.removeCallbacks(mSetNameRunnable);
                //定时5秒
                handler.postDelayed(mSetPhoneRunnable, 5000);
                //发送联系人电话
                BleOrderBiz.sendContactPhone(index, contactList.get(index).getPhone(), bleDevice, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.e(TAG, "设置联系人电话   成功");
                        // Same check as for the name reply: a phone reply that arrives after a
                        // timeout ended the run does nothing.
                        if (handler == null) return;
                        handler.removeCallbacks(mSetPhoneRunnable);
                        // The index moves on only after the phone is confirmed, so each contact
                        // takes two round trips.
                        index++;
                        setContact();
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        Log.e(TAG, "设置联系人电话   失败");
                    }
                });
            }

            @Override
            public void onWriteFailure(BleException exception) {
                Log.e(TAG, "设置联系人姓名   失败");
            }
        });
    }

    private void onFail() {
        Log.e(TAG, "设置失败");
        setNull();
    }

    private void onSuccess() {
        Log.e(TAG, "设置成功");
        setNull();
    }

    /**
     * Both timeouts are cancelled before the references are dropped, so neither can fire after the
     * run has ended. bleDevice is kept until the next start overwrites it.
     */
    private void setNull() {
        handler.removeCallbacks(mSetNameRunnable);
        handler.removeCallbacks(mSetPhoneRunnable);
        mSetNameRunnable = null;
        mSetPhoneRunnable = null;
        handler = null;
        contactList = null;
        index = 0;
        isStart = false;
    }

    public boolean isStart() {
        return isStart;
    }
}
