/*
 * Drives one BLE connection to the watch as a BluetoothGattCallback, moving through a fixed
 * sequence of steps posted as delayed messages on GattHandler. binding posts the connect; a
 * connected callback posts service discovery after 1000 ms; discovered services enable Tx
 * notifications, hand the gatt to the PacketSender and post an MTU request after 500 ms; the MTU
 * result, or a request that can't be made, posts Authenticated after 1000 ms. Incoming
 * notifications pass through NordicPacketParser to the listener, and write results go to the
 * PacketSender. Each state change is stored in state and pushed to the listener.
 */
package com.rd.rdnordic.main;

import app.nordic.parser.NordicPacketParser;
import app.nordic.parser.PacketSender;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rd.rdnordic.RDNordicBase;
import com.rd.rdnordic.bean.agreement.NordicBean;
import com.rd.rdnordic.bean.type.RDNordicStateEnum;
import com.rd.rdnordic.listener.NordicListener;
import com.rd.rdnordic.ruwatchdial.RuWatchPushUtils;
import com.rd.rdutils.LogUtils;
import com.rd.rdutils.StringUtils;

import java.lang.ref.WeakReference;

/**
 * 蓝牙连接管理
 */
public class RDNordicBLE extends BluetoothGattCallback {

    private BluetoothGatt gatt;//蓝牙连接管理
    private BluetoothDevice device;//蓝牙设备

    /**
     * requestMtu asks for maxMtu + 3 = 209, and onMtuChanged never lets mtuSize exceed this value.
     */
    private final int maxMtu = 200 + 6;//请求MTU为209，有效长度209-3
    /**
     * Payload size before negotiation or after a failed one: 20 bytes, the default 23-byte MTU
     * minus 3.
     */
    private int mtuSize = 20;

    private RDNordicStateEnum state;//蓝牙状态
    private NordicPacketParser dataParser;//数据解析器
    private PacketSender commandQueue;//待发送指令队列管理

    /**
     * True from binding until the first matching connect; while it is true, a disconnect triggers
     * a retry rather than a Disconnect state.
     */
    private boolean isBinding = false;//是否正在绑定

    private NordicListener listener;//蓝牙状态返回
    private GattHandler handler;//蓝牙连接状态返回

    public RDNordicBLE(Context context, NordicListener listener) {
        this.listener = listener;
        // The handler runs on the looper of the constructing thread, so this object must be
        // created on a thread that has one; all posted steps and the listener calls they make run
        // there.
        handler = new GattHandler(Looper.myLooper(), context);
        commandQueue = PacketSender.getInstance();
        dataParser = new NordicPacketParser(context, listener, RuWatchPushUtils.getInstance());
    }

    /**
     * 绑定蓝牙设备
     *
     * @param device
     */
    public void binding(BluetoothDevice device) {
        // A null device or an empty address reports Unbind and leaves any current connection
        // untouched.
        if (device == null) {
            updateState(RDNordicStateEnum.Unbind);
            return;
        }
        if (StringUtils.isEmpty(device.getAddress())) {
            updateState(RDNordicStateEnum.Unbind);
            return;
        }
        this.device = device;
        isBinding = true;
        // Removing before posting collapses repeated calls: two binding calls 200 ms apart give
        // one connect, 500 ms after the second, to the last device.
        handler.removeMessages(GattHandler.MSG_ConnectBind);
        handler.sendEmptyMessageDelayed(GattHandler.MSG_ConnectBind, 500);
    }

    /**
     * 发现蓝牙服务
     */
    public void discoverServices() {
        if (gatt != null) {
            // When discovery can't start, the link is dropped; isBinding is already false by then,
            // so the disconnect callback reports Disconnect instead of retrying.
            if (!gatt.discoverServices()) {
                gatt.disconnect();
            }
        }
    }

    /**
     * 蓝牙操作
     */
    public BluetoothGatt getGatt() {
        return gatt;
    }

    /**
     * 当前蓝牙链接支持的mtu大小
     */
    public int getMtuSize() {
        return mtuSize;
    }

    /**
     * 蓝牙状态
     */
    public RDNordicStateEnum getRdNordicState() {
        return state;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);

        //Data
        byte[] arr = characteristic.getValue();
        // Every notification is parsed and the result is passed to the listener as returned, on
        // the thread that delivers the GATT callback.
        NordicBean nordicBean=dataParser.parsePacket(arr);
        listener.onReceive(nordicBean);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        // Write results go to the command queue together with the characteristic that was written.
        commandQueue.onWrite(status, characteristic);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        LogUtils.i("oo- BLE连接状态   isBinding:" + isBinding + "   status:" + status + "   newState:" + newState);
        if (newState != BluetoothGatt.STATE_DISCONNECTED) {
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                // Callbacks from a gatt other than the current one are disconnected and closed
                // here, so a stale connection does not take over.
                if (isSameDevice(gatt)) {
                    isBinding = false;
                    updateState(RDNordicStateEnum.Connected);

                    //发现蓝牙服务
                    handler.removeMessages(GattHandler.MSG_DiscoverServices);
                    handler.sendEmptyMessageDelayed(GattHandler.MSG_DiscoverServices, 1000);
                } else {
                    gatt.disconnect();
                    gatt.close();
                }
            }
        } else if (isBinding) {
            //正在绑定，重连
            handler.removeMessages(GattHandler.MSG_ConnectConnect);
            // The retry reuses the existing gatt through MSG_ConnectConnect, 1000 ms later, rather
            // than opening a new one.
            handler.sendEmptyMessageDelayed(GattHandler.MSG_ConnectConnect, 1000);
        } else if (isSameDevice(gatt)) {
            // Pending discovery, MTU and update steps end with the link; a new connect posts them
            // again.
            handler.removeCallbacksAndMessages(null);
            updateState(RDNordicStateEnum.Disconnect);
        } else {
            // A disconnect from a gatt that is not current only releases that gatt; state is
            // unchanged.
            gatt.close();
        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Examples: 23 or less gives 20; 185 gives 182; 247 is above 209 and gives 206; a
            // failed status gives 20.
            if (mtu <= 23) {
                this.mtuSize = 20;//23
            } else {
                if (mtu > 209) {
                    this.mtuSize = maxMtu;
                } else {
                    this.mtuSize = mtu - 3;
                }
            }
        } else {
            this.mtuSize = 20;
        }

        //发送每包数据长度
        commandQueue.setMtuSize(mtuSize);

        LogUtils.e("oo- onMtuChanged support mtu size = " + mtuSize);


        //更新状态
        handler.removeMessages(GattHandler.MSG_update);
        // Authenticated is reported only after the MTU result, 1000 ms later; posting again
        // replaces a pending update.
        handler.sendEmptyMessageDelayed(GattHandler.MSG_update, 1000);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        LogUtils.v("onServicesDiscovered()" );
        // Order here: enable notifications, report ServicesDiscovered, hand the gatt to the
        // sender, then request the MTU 500 ms later. Without notifications it unbinds and stops.
        if (isSameDevice(gatt)) {
            //开启Tx通知
            if (!enableNotifications()) {
                // A missing service or Tx characteristic ends the connection with Unbind and
                // cancels all posted steps.
                unbinding();
                return;
            }
            updateState(RDNordicStateEnum.ServicesDiscovered);

            //发送已发现蓝牙服务通知
            commandQueue.onServicesDiscovered(gatt);

            //请求MTU
            handler.removeMessages(GattHandler.MSG_RequestMtu);
            handler.sendEmptyMessageDelayed(GattHandler.MSG_RequestMtu, 500);

        } else {
            gatt.disconnect();
            gatt.close();
        }

    }

    /**
     * 资源释放
     */
    public void onDestroy() {
        //停止队列发送
        commandQueue.stop();

        //数据管理器停止
        dataParser.reset();

        //关闭蓝牙连接
        unbinding();
    }

    /**
     * 解除绑定
     */
    public void unbinding() {
        // Cleared first so that a disconnect seen later is not treated as a binding retry.
        isBinding = false;

        //关闭gatt
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
            // Keeps the sender from holding on to the closed gatt.
            commandQueue.setGatt(null);
        }

        //取消所有队列任务
        handler.removeCallbacksAndMessages(null);

        //更新状态
        updateState(RDNordicStateEnum.Unbind);
    }

    //region 属性

    /**
     * 请求MTU，无法请求时直接更新状态
     */
    private void requestMtu(){
        // Falls back to posting Authenticated directly when there is no gatt, the Android version
        // is below 21 (requestMtu exists from API 21), or the request can't be queued, so the
        // sequence still completes with 20-byte packets.
        if (gatt == null || Build.VERSION.SDK_INT < 21 || !this.gatt.requestMtu(maxMtu + 3)) {
            handler.removeMessages(GattHandler.MSG_update);
            handler.sendEmptyMessageDelayed(GattHandler.MSG_update, 1000);
        }
    }

    /**
     * 打开蓝牙Tx通知
     */

    private Boolean enableNotifications() {
        // Called only after isSameDevice succeeded, so gatt is non-null here.
        BluetoothGattService nordicService = gatt.getService(RDNordicBase.RX_SERVICE_UUID);
        if (nordicService == null) {
            LogUtils.e("NordicService=null");
            return false;
        }
        BluetoothGattCharacteristic txCharacteristic = nordicService.getCharacteristic(RDNordicBase.TX_CHAR_UUID);
        if (txCharacteristic == null) {
            LogUtils.e("txCharacteristic=null");
            return false;
        }
        // setCharacteristicNotification only enables local delivery; the descriptor write below
        // asks the watch to send. The value returned is this local registration result, not the
        // result of the descriptor write.
        Boolean registered = gatt.setCharacteristicNotification(txCharacteristic, true);
        // 订阅通知
        if (RDNordicBase.TX_CHAR_UUID.equals(txCharacteristic.getUuid())) {
            BluetoothGattDescriptor clientConfig = txCharacteristic.getDescriptor(RDNordicBase.DESC);

            // Notify is preferred when the characteristic supports both; with neither, no value is
            // set before the descriptor is written.
            if ((txCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            } else if ((txCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                clientConfig.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            }

            gatt.writeDescriptor(clientConfig);
        }
        return registered;
    }

    /**
     * 状态更新
     *
     * @param state
     */
    private void updateState(RDNordicStateEnum state) {
        // The listener is called on whichever thread calls this: the handler's looper for posted
        // steps, or the GATT callback thread otherwise.
        LogUtils.v("oo- nordicState=" + state);
        this.state = state;
        listener.onConnectChange(state);
    }

    /**
     * 判断当前的绑定设备和返回的蓝牙设备是否是同一个
     *
     * @param otherGatt
     */
    private boolean isSameDevice(BluetoothGatt otherGatt) {
        // Compares by address; a missing gatt, device or address counts as a different device.
        if (gatt != null && otherGatt != null) {
            BluetoothDevice device1 = gatt.getDevice();
            BluetoothDevice device2 = otherGatt.getDevice();
            if (device1 != null && device2 != null) {
                String address1 = device1.getAddress();
                String address2 = device2.getAddress();
                if (StringUtils.isEmpty(address1) || StringUtils.isEmpty(address2)) {
                    return false;
                } else {
                    return address1.equals(address2);
                }
            }
        }
        return false;
    }
    //endregion

    //region 内部处理类

    /**
     * 用于处理蓝牙连接流程的对象
     */
    public class GattHandler extends Handler {

        public static final int MSG_update = 1005;//1.更新状态
        public static final int MSG_DiscoverServices = 1001;//1.发现服务
        public static final int MSG_ConnectConnect = 1008;//1.绑定--->连接
        public static final int MSG_ConnectBind = 1007;//1.绑定--->绑定
        public static final int MSG_RequestMtu = 1009;//1.请求MTU

        /**
         * Held weakly so pending messages don't keep the Context alive; once it is collected,
         * every message is ignored and the sequence stops.
         */
        public WeakReference<Context> contextRef;

        public GattHandler(Looper loop, Context context) {
            super(loop);
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Context context = this.contextRef.get();
            if (context != null) {
                switch (msg.what) {
                    case MSG_ConnectBind://连接蓝牙
                        // A previous connection is closed before it is replaced.
                        if (gatt != null) {
                            gatt.close();
                        }
                        //gatt重连
                        gatt = device.connectGatt(context, false, RDNordicBLE.this);
                        //重设命令队列gatt
                        commandQueue.setGatt(gatt);
                        //更新状态
                        updateState(RDNordicStateEnum.Connecting);
                        break;
                    case MSG_ConnectConnect:
                        // Only reconnects an existing gatt; with none it does nothing, and
                        // isBinding stays true.
                        if (null != gatt) {
                            //gatt重连
                            gatt.connect();
                        }
                        break;
                    case MSG_DiscoverServices://发现服务
                        discoverServices();
                        break;
                    case MSG_RequestMtu://请求MTU
                        requestMtu();
                        break;
                    case MSG_update://更新状态
                        // Reached from onMtuChanged or from requestMtu's fallback; it is the last
                        // step of the sequence.
                        updateState(RDNordicStateEnum.Authenticated);
                        break;
                }
            }
        }
    }
    //endregion
}
