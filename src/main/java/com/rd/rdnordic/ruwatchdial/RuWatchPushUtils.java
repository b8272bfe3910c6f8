/*
 * Sends a watch face to a Nordic device as a series of frames, each one sent after the device
 * acknowledges the last. A start call sets the flags. The overload with a background path then
 * uses a new thread to merge file data, a background image and per-location positions into the
 * dial-info bean. It asks the native library to build a binary and sends a 12-byte header. Device
 * replies arrive in onWatchPushData: start and frame acknowledgements each trigger the next frame
 * from sendData, while status codes reset the shared fields and notify the listener on the
 * activity's UI thread. init supplies that activity and listener.
 */
package com.rd.rdnordic.ruwatchdial;

import app.nordic.push.WatchPushListener;
import app.nordic.config.util.ByteUtils;
import app.nordic.config.util.CrcUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.Gson;
import com.rd.rdnordic.RDNordicSendUtils;
import com.rd.rdnordic.bean.other.NordicWatchPushBean;
import com.rd.rdnordic.listener.RuPushDialListener;
import com.rd.rdnordic.ruwatchdial.natives.RuWatchDialNative;
import com.rd.rdnordic.ruwatchdial.rudialbean.RuDialFormatBean;
import com.rd.rdnordic.ruwatchdial.rudialbean.RuDialInfoBean;
import com.rd.rdnordic.ruwatchdial.rudialbean.RuFileEntryBean;
import com.rd.rdnordic.ruwatchdial.rudialbean.RuWatchEntryBean;
import com.rd.rdutils.LogUtils;
import com.rd.rdutils.StringUtils;
import com.rd.rdutils.bluetooth.BleUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RuWatchPushUtils implements WatchPushListener, LifecycleObserver {
    private RuPushDialListener listener;
    private AppCompatActivity activity;

    private final String logTag = "RuWatchDialUtils";
    /**
     * File name given to the background resource of type "11" widgets; setWatchBgName changes it
     * for later pushes.
     */
    private String watchBgName = "255.jpg";

    private RuWatchPushUtils() {
    }

    private static RuWatchPushUtils instance;

    /**
     * Total bytes per pushed packet; 4 go to the frame header, leaving 194 payload bytes per
     * frame.
     */
    private static final int DFU_PACKET_SIZE = 198;

    public static RuWatchPushUtils getInstance() {
        if (instance == null) {
            instance = new RuWatchPushUtils();
        }
        return instance;
    }

    public void init(AppCompatActivity activity, RuPushDialListener listener) {
        this.activity = activity;
        this.listener = listener;

        // Lets onDestroy reset the transfer when this activity is destroyed.
        activity.getLifecycle().addObserver(this);

    }

    private Gson gson = new Gson();
    /**
     * Set by the start overload with a background path and changed in place by buildWatchFaceBin,
     * so those edits stay on the caller's bean.
     */
    private RuDialInfoBean dialInfo = null;
    private RuDialFormatBean dialFormat = null;

    public boolean isPushDialIng() {
        return isPushDialIng;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {

        resetData();
    }

    /**
     * True from a start call until resetData; isFail below latches after the first reported error
     * until the next start.
     */
    private boolean isPushDialIng = false;
    private boolean isFail = false;

    private void resetData() {

        isPushDialIng = false;
        dataBytes = new byte[1];
        // Clearing this makes a pushEntryBeanItem still pending on the build thread return without
        // sending a header.
        isHaveStart = false;
        frameNum = 0;
        sendFrameIndex = 0;
        fileSizeNum = 0;
        singleFrameMaxSize = 0;

    }

    public void stopPush() {

        resetData();

        RDNordicSendUtils.stopPushWatchDial();
    }

    private void notifyFail() {

        listener.onPushDialFail();

    }

    private void notifyProgress() {

        listener.onPushDialProgress(sendFrameIndex, frameNum);

    }

    private void notifySuccess() {

        listener.onPushDialSuccess();

    }

    private void postProgress() {

        if (listener == null) {
            return;
        }

        // notifyProgress reads sendFrameIndex when it runs on the UI thread, not when it is
        // posted.
        activity.runOnUiThread(this::notifyProgress);

    }

    private void postSuccess() {

        if (listener == null) {
            return;
        }

        activity.runOnUiThread(this::notifySuccess);

    }

    @Override
    public void onWatchPushData(NordicWatchPushBean bean) {
        LogUtils.i(logTag + "onServiceEventMainThread -> : "
                + new Gson().toJson(bean));
        int index = bean.getIndex();
        int receivedIndex = bean.getReceivedIndex();

        // The device accepted the header, so sending restarts at frame 0.
        if (index == 0xFFFF && receivedIndex == 0xFFFD) {//收到启动传输确认
            sendFrameIndex = 0;
            sendData();
        } else if (index == 0xFFFF && receivedIndex <= frameNum) {//收到当前包确认
            postProgress();
            sendData();
        } else if (index == 0xFFFE && receivedIndex == 0) {//收到单个包传送失败
            LogUtils.i(logTag + " onServiceEventMainThread -> : 单包失败！");

            reportErrorAndStop(3);

        } else if (index == 0xFFFF && receivedIndex == 0xFFFE) {//收到表盘传送失败
            LogUtils.i(logTag + " onServiceEventMainThread -> : 表盘推送失败！");

            reportErrorAndStop(4);
        } else if (index == 0xFFFF && receivedIndex == 0xFFFF) {//收到表盘传送成功
            LogUtils.i(logTag + " onServiceEventMainThread -> : 表盘推送成功！");

            // Fields are cleared before success is posted, so the listener sees isPushDialIng
            // false.
            resetData();
            postSuccess();

        }


    }

    public void setWatchBgName(String watchBgName) {
        this.watchBgName = watchBgName;
    }

    /**
     * Sends the first entry's bytes unchanged on the calling thread, without building a bin or
     * reading dialInfo and dialFormat.
     */
    public void startPush(RuWatchEntryBean bean ) {

        isHaveStart = true;

        isPushDialIng = true;
        isFail = false;

        List<RuFileEntryBean> list = bean.getList();

        RuFileEntryBean item = list.get(0);

        pushEntryBeanItem(item);

    }

    /**
     * Ends the transfer. isFail means the listener hears about a failure at most once per push,
     * and startPush clears it. Codes: 1 missing input, 3 frame failure, 4 dial failure, 5 data
     * under 2 bytes.
     */
    private void reportErrorAndStop(int code) {
        LogUtils.e(logTag+" Error! code:"+code);

        resetData();

        if (isFail) {
            return;
        }

        isFail = true;

        if (listener == null) {
            return;
        }

        activity.runOnUiThread(this::notifyFail);

    }

    public void startPush(RuWatchEntryBean bean, String watchBgPath, int index) {
        dialInfo = bean.getRuDialInfoBean();
        dialFormat = bean.getRuDialFormatBean();

        isHaveStart = true;

        isPushDialIng = true;
        isFail = false;

        List<RuFileEntryBean> list = bean.getList();

        if (list.isEmpty() || dialInfo == null || dialFormat == null) {
            reportErrorAndStop(1);
            return;
        }

        // Building reads the background file and calls the native builder, so it runs off the
        // calling thread; the header is sent from that thread too.
        new Thread(() -> runPushEntry(list, watchBgPath, index)).start();

    }

    private void runPushEntry(List<RuFileEntryBean> list, String bgPath, int index) {

        RuFileEntryBean bean = buildWatchFaceBin(list, bgPath, index);

        pushEntryBeanItem(bean);

    }

    /**
     * Returns true only for a type "11" widget with an existing background file. It makes sure the
     * widget has a first resource, renames it to watchBgName and stores the file bytes as
     * converted by BleUtils.ByteToStringNoSpace. An empty path or a missing file returns false for
     * every widget.
     */
    private boolean applyBackgroundFile(RuDialInfoBean.Widget widget, String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);

        if (!file.exists()) {
            return false;
        }

        if (widget.getType().equals("11")) {

            List<RuDialInfoBean.Res> listRes = widget.getRes();
            if (listRes == null) {

                listRes = new ArrayList<>();

                widget.setRes(listRes);
            }
            RuDialInfoBean.Res itemRes;

            if (listRes.isEmpty()) {
                itemRes = new RuDialInfoBean.Res();

                listRes.add(itemRes);
            } else {
                itemRes = widget.getRes().get(0);

            }

            itemRes.setFile_name(watchBgName);
            itemRes.setData(BleUtils.ByteToStringNoSpace(ByteUtils.readFile(path)));

            return true;
        }

        return false;

    }

    private RuFileEntryBean buildWatchFaceBin(List<RuFileEntryBean> files, String watchBgPath, int index) {

        RuFileEntryBean finalBean = new RuFileEntryBean();

        if (dialInfo == null) {
            return finalBean;
        }

        List<RuDialFormatBean.Detail> listPositionDetail = getDetailsForLocation(index);

        List<RuDialInfoBean.Widget> listWidget = dialInfo.getWidget();

        for (int j = 0; j < files.size(); j++) {
            RuFileEntryBean temFile = files.get(j);

            for (int i = 0; i < listWidget.size(); i++) {
                RuDialInfoBean.Widget temWidget = listWidget.get(i);

                // A background widget skips positioning and file matching below.
                if (applyBackgroundFile(temWidget, watchBgPath)) {
                    continue;
                }

                for (int c = 0; c < listPositionDetail.size(); c++) {
                    RuDialFormatBean.Detail temDetail = listPositionDetail.get(c);

                    // Every matching detail overwrites x and y, so the last detail of that type
                    // wins.
                    if (temDetail.getType().equals(temWidget.getType())) {
                        temWidget.setX(temDetail.getX());
                        temWidget.setY(temDetail.getY());

                    }
                }


                List<RuDialInfoBean.Res> temListRes = temWidget.getRes();

                for (int k = 0; k < temListRes.size(); k++) {
                    RuDialInfoBean.Res temRes = temListRes.get(k);

                    // Resources are matched to files by exact file name; unmatched resources keep
                    // their existing data.
                    if (temRes.getFile_name().equals(temFile.getFileName())) {

                        temRes.setData(BleUtils.ByteToStringNoSpace(temFile.getDataBytes()));

                    }

                }
            }
        }

        // The whole mutated dialInfo, including every embedded file as a string, is serialised and
        // handed to the native builder.
        String str = gson.toJson(dialInfo);

        byte[] bytes = RuWatchDialNative.watchFaceMakeBin(str);

        finalBean.setDataBytes(bytes);
        // The size comes from setDataBytes using the built array's length.
        finalBean.setFileName("");

        return finalBean;
    }

    /**
     * Returns the detail list of the first format entry whose location equals cmdCode, or an empty
     * list when there is no format, no data or no match.
     */
    private List<RuDialFormatBean.Detail> getDetailsForLocation(int cmdCode) {
        List<RuDialFormatBean.Detail> list = new ArrayList<>();

        if (dialFormat == null) {
            return list;
        }
        List<RuDialFormatBean.Data> data = dialFormat.getData();

        if (data == null) {
            return list;
        }

        if (data.isEmpty()) {
            return list;
        }

        for (int i = 0; i < data.size(); i++) {
            RuDialFormatBean.Data item = data.get(i);

            if (item.getLocation() == cmdCode) {
                return item.getDetail();
            }
        }

        return list;

    }

    /**
     * Sends the transfer header; the frames themselves go out only after the device acknowledges
     * it in onWatchPushData.
     */
    private void pushEntryBeanItem(RuFileEntryBean bean) {

        if (!isHaveStart) {
            return;
        }

        singleFrameMaxSize = DFU_PACKET_SIZE - 4;

        fileSizeNum = bean.getFileSize();
        // Example: 1000 bytes over 194-byte frames gives ceil(5.15) = 6 frames, five of 194 bytes
        // and a last one of 30.
        frameNum = (int) Math.ceil(fileSizeNum * 1.0d / singleFrameMaxSize);

        dataBytes = bean.getDataBytes();

        if (dataBytes.length < 2) {
            reportErrorAndStop(5);
            return;
        }

        // CRC32 covers the first fileSizeNum bytes, which is the whole array when the size came
        // from setDataBytes.
        long crc32 = CrcUtils.getCrc32(dataBytes, 0, fileSizeNum);

        LogUtils.e(logTag + " WATCH_PUSH ------------> frame:" + frameNum
                + "  fileSize:" + fileSizeNum + "  crc32:" + Integer.toHexString((int) crc32));

        // Big-endian layout: bytes 0-1 zero, 2-3 the frame count (6 becomes 00 06), 4-7 the file
        // size, 8-11 the CRC32.
        byte[] checkData = new byte[12];//包数4位，文件长度4位，校验值4位

        checkData[0] = 0x00;

        checkData[1] = 0x00;

        checkData[2] = (byte) ((frameNum >> 8) & 0xff);

        checkData[3] = (byte) ((frameNum >> 0) & 0xff);

        checkData[4] = (byte) ((fileSizeNum >> 24) & 0xff);

        checkData[5] = (byte) ((fileSizeNum >> 16) & 0xff);

        checkData[6] = (byte) ((fileSizeNum >> 8) & 0xff);

        checkData[7] = (byte) ((fileSizeNum >> 0) & 0xff);

        checkData[8] = (byte) ((crc32 >> 24) & 0xff);

        checkData[9] = (byte) ((crc32 >> 16) & 0xff);

        checkData[10] = (byte) ((crc32 >> 8) & 0xff);

        checkData[11] = (byte) ((crc32 >> 0) & 0xff);

        RDNordicSendUtils.pushWatchDial(checkData);

        sendFrameIndex = 0;

    }

    /**
     * 表盘推送的分包数据，每次推送包序号从0开始
     */
    private int frameNum;
    private byte[] dataBytes = new byte[1];
    private int singleFrameMaxSize;
    private int fileSizeNum;
    private int sendFrameIndex;

    /**
     * Sends frame sendFrameIndex and advances it, returning false when every frame is sent or no
     * frame data comes back.
     */
    private boolean sendData()
    {

        LogUtils.v(logTag + "sendData -> : "
                + "sendIndex:" + sendFrameIndex + "  frame:" + frameNum);

        if (sendFrameIndex < frameNum) {
            // Asks ByteUtils.getFrame for frame sendFrameIndex, using singleFrameMaxSize as the
            // frame size.
            byte[] src = ByteUtils.getFrame(dataBytes, sendFrameIndex, singleFrameMaxSize);

            if (src == null) {
                LogUtils.e(logTag + " ---------->sendData()  dataBytes==null");
                return false;
            }

            int srcLength = src.length;

            // Each frame has a 4-byte big-endian header with a 2-byte frame index and a 2-byte
            // payload length. Frame 5 of the 1000-byte example gets 00 05 00 1E.
            byte[] indexBytes = new byte[4];
            indexBytes[0] = (byte) ((sendFrameIndex >> 8) & 0xff);
            indexBytes[1] = (byte) ((sendFrameIndex >> 0) & 0xff);
            indexBytes[2] = (byte) ((srcLength >> 8) & 0xff);
            indexBytes[3] = (byte) ((srcLength >> 0) & 0xff);

            byte[] frame = ByteUtils.concat(indexBytes, src);
            RDNordicSendUtils.pushWatchDial(frame);

            sendFrameIndex++;

            return true;
        }

        return false;
    }

    /**
     * Set by both start calls and cleared by resetData; pushEntryBeanItem sends nothing while it
     * is false.
     */
    private boolean isHaveStart = false;

}
