/*
 * Turns a stream of BLE byte chunks into NordicBean results and runs a multi-stage history sync
 * with the watch. parsePacket buffers bytes until a whole frame is present: a 0xED marker, a
 * six-byte header with a big-endian payload length in bytes 4–5, then the payload. It then
 * dispatches on the first two payload bytes to a bean constructor. Sync fragments collect in
 * per-category buffers until a frame arrives with bit 7 of header byte 1 clear, and each completed
 * part or category header calls requestNextSyncPart, which asks the watch for the next piece
 * through RDNordicSendUtils. Counters, header flags and feature flags are shared state across
 * parsePacket, parseSyncControl and requestNextSyncPart, and a handler message posted ten seconds
 * after the last request ends a stalled sync.
 */
package app.nordic.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.nordic.push.WatchPushListener;
import com.rd.rdnordic.RDNordicSendUtils;
import com.rd.rdnordic.bean.agreement.NordicAddBookPushBean;
import com.rd.rdnordic.bean.agreement.NordicAlarmClockBean;
import com.rd.rdnordic.bean.agreement.NordicBatteryBean;
import com.rd.rdnordic.bean.agreement.NordicBean;
import com.rd.rdnordic.bean.agreement.NordicBlePhoneCallBean;
import com.rd.rdnordic.bean.agreement.NordicBoBean;
import com.rd.rdnordic.bean.agreement.NordicBoPartBean;
import com.rd.rdnordic.bean.agreement.NordicBpBean;
import com.rd.rdnordic.bean.agreement.NordicBpPartBean;
import com.rd.rdnordic.bean.agreement.NordicCameraBean;
import com.rd.rdnordic.bean.agreement.NordicFindPhoneBean;
import com.rd.rdnordic.bean.agreement.NordicFirmComBean;
import com.rd.rdnordic.bean.agreement.NordicHeartRateBean;
import com.rd.rdnordic.bean.agreement.NordicHeartRatePartBean;
import com.rd.rdnordic.bean.agreement.NordicMusicBean;
import com.rd.rdnordic.bean.agreement.NordicSleepBean;
import com.rd.rdnordic.bean.agreement.NordicSportPartBean;
import com.rd.rdnordic.bean.agreement.NordicStepBean;
import com.rd.rdnordic.bean.agreement.NordicStepPartBean;
import com.rd.rdnordic.bean.agreement.NordicSyncBean;
import com.rd.rdnordic.bean.agreement.NordicTempBean;
import com.rd.rdnordic.bean.agreement.NordicTempPartBean;
import com.rd.rdnordic.bean.agreement.NordicUnitBean;
import com.rd.rdnordic.bean.agreement.NordicWatchDialBean;
import com.rd.rdnordic.bean.agreement.NordicWatchInfoBean;
import com.rd.rdnordic.bean.agreement.NordicWatchSettingBean;
import com.rd.rdnordic.bean.other.NordicWatchPushBean;
import com.rd.rdnordic.bean.type.NordicBeanEnum;
import com.rd.rdnordic.listener.NordicListener;
import com.rd.rdutils.bluetooth.BleUtils;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;

/**
 * Parses Nordic watch packets and restores their payload.
 */
public class NordicPacketParser {

    /**
     * Bytes carried across parsePacket calls: either a frame that is still incomplete or the
     * leading part of the next frame. Cleared when the header is rejected or parsing throws.
     */
    private final ByteArrayOutputStream inputBuffer = new ByteArrayOutputStream();

    /** Handles protocol timeout events for the active sync operation. */
    public class ParserHandler extends Handler {
        // 使用 WeakReference 持有 Context
        public WeakReference<Context> contextRef;

        /**
         * The looper passed in decides which thread handleMessage runs on; the parser passes the
         * looper of the thread that constructs it.
         */
        public ParserHandler(Looper looper, Context context) {
            super(looper);
            // The context is held only weakly and is used only to check that it is still alive
            // before a message is handled.
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 检查 context 是否已被回收
            if (contextRef.get() == null) {
                return; // Context 已回收，不再处理消息
            }
            // What 0 is the only message posted, by resetSyncTimeout, and it arrives only if ten
            // seconds pass with no further part request. The sync state is then cleared and
            // success is reported with value 100, even when parts were never fetched.
            if (msg.what == 0) {
                // 同步超时，清除同步标记并通知完成
                finishSync();
                listener.onReceive(new NordicSyncBean(NordicSyncBean.STATUS_SYNC_SUCCESS, 100));
            }
        }
    }

    private Context context;
    /**
     * Receives sync progress and completion beans. It is called without a null check from
     * requestNextSyncPart and the timeout handler.
     */
    private NordicListener listener;
    /**
     * May be null; push-data frames are then consumed and dropped.
     */
    private WatchPushListener watchPushListener;
    private ParserHandler handler;
    /** Step payload buffer. */
    private final ByteArrayOutputStream stepBuffer = new ByteArrayOutputStream();
    /** Sleep payload buffer. */
    private final ByteArrayOutputStream sleepBuffer = new ByteArrayOutputStream();
    /** Heart-rate payload buffer. */
    private final ByteArrayOutputStream heartBuffer = new ByteArrayOutputStream();
    /** Blood-pressure payload buffer. */
    private final ByteArrayOutputStream bpBuffer = new ByteArrayOutputStream();
    /** Blood-oxygen payload buffer. */
    private final ByteArrayOutputStream boBuffer = new ByteArrayOutputStream();
    /** Sport-data payload buffer. */
    private final ByteArrayOutputStream sportBuffer = new ByteArrayOutputStream();
    /** Temperature payload buffer. */
    private final ByteArrayOutputStream tempBuffer = new ByteArrayOutputStream();
    /**
     * Set only by applyWatchInfo from a watch info frame and cleared by reset. While false,
     * requestNextSyncPart never asks for that category's header, so a sync started before watch
     * info arrives skips it.
     */
    private boolean hasBpData = false;
    private boolean hasBoData = false;
    private boolean hasTempData = false;
    /** True once a history sync has been started; cleared on timeout or finish. */
    private boolean syncActive = false;
    /** Total progress units for the active sync session. */
    private int syncTotal = 0;
    /** True while the history sync drives the part requests. */
    private boolean syncInProgress = false;
    /** Completed step packet count. */
    private int stepPartsDone = 0;
    /** Total step packet count. */
    private int stepPartsTotal = 0;
    /** Whether the step sync header has been received. */
    private boolean stepHeaderReceived = false;
    /** Completed sleep packet count. */
    private int sleepPartsDone = 0;
    /** Total sleep packet count. */
    private int sleepPartsTotal = 0;
    /** Whether the sleep sync header has been received. */
    private boolean sleepHeaderReceived = false;
    /** Completed heart packet count. */
    private int heartPartsDone = 0;
    /** Total heart packet count. */
    private int heartPartsTotal = 0;
    /** Whether the heart sync header has been received. */
    private boolean heartHeaderReceived = false;
    /** Completed blood-pressure packet count. */
    private int bpPartsDone = 0;
    /** Total blood-pressure packet count. */
    private int bpPartsTotal = 0;
    /** Whether the blood-pressure sync header has been received. */
    private boolean bpHeaderReceived = false;
    /** Completed blood-oxygen packet count. */
    private int boPartsDone = 0;
    /** Total blood-oxygen packet count. */
    private int boPartsTotal = 0;
    /** Whether the blood-oxygen sync header has been received. */
    private boolean boHeaderReceived = false;
    /** Completed sport packet count. */
    private int sportPartsDone = 0;
    /** Total sport packet count. */
    private int sportPartsTotal = 0;
    /** Whether the sport sync header has been received. */
    private boolean sportHeaderReceived = false;
    /** Completed temperature packet count. */
    private int tempPartsDone = 0;
    /** Total temperature packet count. */
    private int tempPartsTotal = 0;
    /** Whether the temperature sync header has been received. */
    private boolean tempHeaderReceived = false;

    /**
     * Creates a parser and binds callbacks.
     */
    public NordicPacketParser(Context context, NordicListener listener, WatchPushListener watchPushListener) {
        this.context = context;
        this.listener = listener;
        this.watchPushListener = watchPushListener;
        // Looper.myLooper() is null on a thread without a looper, so construct the parser on a
        // thread that has one, such as the main thread.
        handler = new ParserHandler(Looper.myLooper(), context);
    }

    /**
     * Resets the parser state.
     */
    public void reset() {
        // Feature flags are cleared first, so the next sync waits for fresh watch info. finishSync
        // drops any pending timeout. Closing a ByteArrayOutputStream has no effect, so the buffers
        // stay usable after reset.
        clearFeatureFlags();
        finishSync();
        clearBuffers();
        closeBuffers();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Parses one incoming Nordic packet.
     */
    public synchronized NordicBean parsePacket(byte[] packet) {
        // Default bean returned for incomplete, ignored, unknown or failed frames; callers tell
        // results apart by the bean's type. The method is synchronized so that concurrent callers
        // do not interleave writes to inputBuffer or the sync counters.
        NordicBean bean = new NordicBean(NordicBeanEnum.NordicBean);
        try {
            inputBuffer.write(packet);
            byte[] buffer = inputBuffer.toByteArray();

            // Needs the full six-byte header. Anything that does not begin with HEADER_MARKER is
            // discarded whole, so the stream resynchronises only at a chunk that starts with the
            // marker.
            if (buffer.length < 6 || buffer[0] != NordicProtocol.HEADER_MARKER) {
                inputBuffer.reset();
                return bean;
            }
            // Big-endian 16-bit length: bytes 4 and 5 of 0x01 and 0x02 give 1 * 256 + 2 = 258
            // payload bytes.
            int length = (buffer[4] & 0xff) * 256 + (buffer[5] & 0xff);
            // The frame is incomplete; the buffered bytes stay in inputBuffer until later chunks
            // supply the rest.
            if (length > buffer.length - 6) {
                return bean;
            }

            inputBuffer.reset();
            // Bytes past this frame start the next one and wait for the rest of it.
            inputBuffer.write(buffer, 6 + length, buffer.length - 6 - length);
            byte[] payload = new byte[length];
            System.arraycopy(buffer, 6, payload, 0, payload.length);
            int[] data = BleUtils.b2int(payload);
            // Frames without bit 6 set in header byte 1 are consumed, since the buffer was already
            // advanced, but are not dispatched.
            if (!NordicProtocol.isBit6Set(buffer[1])) {
                return bean;
            }

            // Dispatch is on the command in data[0], then the sub key in data[1]. The int values
            // are compared against byte constants, which widen to int.
            switch (data[0]) {
                case NordicProtocol.CMD_INFO:
                    switch (data[1]) {
                        case NordicProtocol.SUB_FIRMWARE:
                            return new NordicFirmComBean(data);
                        case NordicProtocol.SUB_INFO:
                            // Watch info is built from the raw payload bytes rather than the int
                            // array.
                            NordicWatchInfoBean infoBean = new NordicWatchInfoBean(payload);
                            // Records which optional categories the watch supports, so that a
                            // later sync knows whether to request them.
                            applyWatchInfo(infoBean);
                            return infoBean;
                        case NordicProtocol.SUB_WATCH_DIAL:
                            return new NordicWatchDialBean(data);
                    }
                    break;

                case NordicProtocol.CMD_SETTING:
                    switch (data[1]) {
                        case NordicProtocol.SUB_SETTING_UNIT:
                            return new NordicUnitBean(data);
                        case NordicProtocol.SUB_SETTING_ALARM:
                            return new NordicAlarmClockBean(data);
                        case NordicProtocol.SUB_SETTING_GET:
                            return new NordicWatchSettingBean(data);
                    }
                    break;

                case NordicProtocol.CMD_SYNC:
                    switch (data[1]) {
                        case NordicProtocol.SUB_SYNC_START:
                            // Category headers carrying part counts, and the history-start frame,
                            // are handled in parseSyncControl.
                            return parseSyncControl(data);

                        case NordicProtocol.SYNC_STEP:
                            // Part data follows the two command bytes of the payload. Bit 7 in
                            // byte 1 means more fragments follow, so the buffer keeps
                            // accumulating until a frame arrives with bit 7 clear.
                            stepBuffer.write(payload, 2, payload.length - 2);
                            if (!NordicProtocol.isBit7Set(buffer[1])) {
                                NordicStepPartBean stepPartBean = new NordicStepPartBean(stepBuffer.toByteArray());
                                stepBuffer.reset();
                                // Asks the watch for the next part or category before the
                                // assembled bytes are returned, so the sync advances once per
                                // completed part.
                                requestNextSyncPart();
                                return stepPartBean;
                            }
                            break;

                        case NordicProtocol.SYNC_SLEEP:
                            // Same pattern as the step case, using its own buffer so that
                            // fragments of different categories never mix.
                            sleepBuffer.write(payload, 2, payload.length - 2);
                            if (!NordicProtocol.isBit7Set(buffer[1])) {
                                NordicSleepBean sleepBean = new NordicSleepBean(sleepBuffer.toByteArray());
                                sleepBuffer.reset();
                                requestNextSyncPart();
                                return sleepBean;
                            }
                            break;

                        case NordicProtocol.SYNC_SPORT:
                            sportBuffer.write(payload, 2, payload.length - 2);
                            if (!NordicProtocol.isBit7Set(buffer[1])) {
                                NordicSportPartBean sportPartBean = new NordicSportPartBean(sportBuffer.toByteArray());
                                sportBuffer.reset();
                                requestNextSyncPart();
                                return sportPartBean;
                            }
                            break;

                        case NordicProtocol.SYNC_BP:
                            bpBuffer.write(payload, 2, payload.length - 2);
                            if (!NordicProtocol.isBit7Set(buffer[1])) {
                                NordicBpPartBean bpPartBean = new NordicBpPartBean(bpBuffer.toByteArray());
                                bpBuffer.reset();
                                requestNextSyncPart();
                                return bpPartBean;
                            }
                            break;

                        case NordicProtocol.SYNC_BO:
                            boBuffer.write(payload, 2, payload.length - 2);
                            if (!NordicProtocol.isBit7Set(buffer[1])) {
                                NordicBoPartBean boPartBean = new NordicBoPartBean(boBuffer.toByteArray());
                                boBuffer.reset();
                                requestNextSyncPart();
                                return boPartBean;
                            }
                            break;

                        case NordicProtocol.SYNC_HEART:
                            heartBuffer.write(payload, 2, payload.length - 2);
                            if (!NordicProtocol.isBit7Set(buffer[1])) {
                                NordicHeartRatePartBean heartPartBean = new NordicHeartRatePartBean(heartBuffer.toByteArray());
                                heartBuffer.reset();
                                requestNextSyncPart();
                                return heartPartBean;
                            }
                            break;

                        case NordicProtocol.SUB_TEMP_PART:
                            // The temperature part uses the SUB_TEMP_PART key (17), but its
                            // fragments build up the same way as the other categories.
                            tempBuffer.write(payload, 2, payload.length - 2);
                            if (!NordicProtocol.isBit7Set(buffer[1])) {
                                NordicTempPartBean tempPartBean = new NordicTempPartBean(tempBuffer.toByteArray());
                                tempBuffer.reset();
                                requestNextSyncPart();
                                return tempPartBean;
                            }
                            break;

                        case NordicProtocol.SUB_BP:
                            // Single-frame readings map straight to beans and do not touch the
                            // sync state.
                            return new NordicBpBean(data);

                        case NordicProtocol.SUB_BO:
                            return new NordicBoBean(data);

                        case NordicProtocol.SUB_TEMP:
                            return new NordicTempBean(data);

                        case NordicProtocol.SUB_STEP:
                            return new NordicStepBean(data);

                        case NordicProtocol.SUB_HEART:
                            return new NordicHeartRateBean(data);
                    }
                    break;

                case NordicProtocol.CMD_PUSH:
                    switch (data[1]) {
                        case NordicProtocol.PACKET_PUSH_DATA:
                            // Push data goes out through the callback rather than the return
                            // value, so the caller gets the default bean for this frame.
                            if (watchPushListener != null) {
                                NordicWatchPushBean watchPushBean = new NordicWatchPushBean(data);
                                watchPushListener.onWatchPushData(watchPushBean);
                            }
                            break;
                        case NordicProtocol.PACKET_PUSH_ADD_BOOK:
                            return new NordicAddBookPushBean(data);
                    }
                    break;

                case NordicProtocol.CMD_FIND:
                    switch (data[1]) {
                        case NordicProtocol.SUB_FIND_PHONE:
                            return new NordicFindPhoneBean(data);

                        case NordicProtocol.SUB_CAMERA_OPEN:
                        case NordicProtocol.SUB_CAMERA_TAKE:
                        case NordicProtocol.SUB_CAMERA_CLOSE:
                            // Camera frames with bit 5 of header byte 1 set are dropped and fall
                            // through to the default bean.
                            if (!NordicProtocol.isBit5Set(buffer[1])) {
                                return new NordicCameraBean(data);
                            }
                            break;

                        case NordicProtocol.SUB_MUSIC:
                            return new NordicMusicBean(data);

                        case NordicProtocol.SUB_BATTERY:
                            return new NordicBatteryBean(data);

                        case NordicProtocol.SUB_PHONE_CALL:
                            return new NordicBlePhoneCallBean(data);
                    }
                    break;
            }

            return bean;
        } catch (Exception exception) {
            // Any exception drops all buffered bytes, so a malformed frame cannot keep later
            // frames from parsing.
            inputBuffer.reset();
            exception.printStackTrace();
            return bean;
        }
    }

    /**
     * ByteArrayOutputStream.close does nothing, so the buffers still accept writes afterwards.
     */
    private void closeBuffers() {
        try {
            inputBuffer.close();
            stepBuffer.close();
            sleepBuffer.close();
            heartBuffer.close();
            sportBuffer.close();
            bpBuffer.close();
            boBuffer.close();
            tempBuffer.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private int calculateProgress() {
        // Progress is the sum of the step, sleep, heart, bp and bo done counts divided by
        // syncTotal. Callers reach this only when syncTotal > 0, so there is no division by zero.
        // With 3 parts done and syncTotal 10, the result is 0.3, reported as 30.
        float progress = (stepPartsDone + sleepPartsDone + heartPartsDone + bpPartsDone + boPartsDone) * 1.0f / syncTotal;
        progress = progress < 0.0f ? 0.0f : progress;
        // Capped at 99 so that a syncing report never reaches 100; completion is reported
        // separately.
        progress = progress >= 1.0f ? 0.99f : progress;
        return (int) (progress * 100.0f);
    }

    /**
     * Clears only the per-category counters and header flags, plus syncTotal. syncActive,
     * syncInProgress and the feature flags are left unchanged.
     */
    private void resetCounters() {
        syncTotal = 0;
        stepPartsDone = 0;
        stepPartsTotal = 0;
        stepHeaderReceived = false;
        sleepPartsDone = 0;
        sleepPartsTotal = 0;
        sleepHeaderReceived = false;
        heartPartsDone = 0;
        heartPartsTotal = 0;
        heartHeaderReceived = false;
        bpPartsDone = 0;
        bpPartsTotal = 0;
        bpHeaderReceived = false;
        boPartsDone = 0;
        boPartsTotal = 0;
        boHeaderReceived = false;
        sportPartsDone = 0;
        sportPartsTotal = 0;
        sportHeaderReceived = false;
        tempPartsDone = 0;
        tempPartsTotal = 0;
        tempHeaderReceived = false;
    }

    private void startSync() {
        // syncTotal is zeroed here by resetCounters, so the caller has to assign it after this
        // call.
        syncInProgress = true;
        resetCounters();
        clearBuffers();
    }

    private void clearFeatureFlags() {
        hasBpData = false;
        hasBoData = false;
        hasTempData = false;
    }

    private void applyWatchInfo(NordicWatchInfoBean bean) {
        // These flags gate the bp, bo and temp stages in requestNextSyncPart.
        hasBpData = bean.isBp();
        hasBoData = bean.isBo();
        hasTempData = bean.isTemp();
    }

    private void requestNextSyncPart() {
        // In sync mode, each call restarts the ten-second timeout, then takes the first unmet step
        // in the order step, sleep, sport, heart, bp, bo, temp. A category whose header is missing
        // gets a header request; otherwise the next part index is requested. Postfix increments
        // make the indices run 0 to total - 1. Example: with step total 2, the calls request step
        // part 0, then step part 1, then the sleep header.
        if (syncInProgress) {
            resetSyncTimeout();
            if (syncTotal > 0) {
                if (!stepHeaderReceived) {
                    // Progress is reported only before the step header request and before part
                    // requests; the other header requests send none.
                    listener.onReceive(new NordicSyncBean(NordicSyncBean.STATUS_SYNCING, calculateProgress()));
                    RDNordicSendUtils.getHistoryStepData();
                } else if (stepPartsDone < stepPartsTotal) {
                    listener.onReceive(new NordicSyncBean(NordicSyncBean.STATUS_SYNCING, calculateProgress()));
                    RDNordicSendUtils.watchSyncStepPart(stepPartsDone++);
                } else if (!sleepHeaderReceived) {
                    RDNordicSendUtils.getHistorySleepData();
                } else if (sleepPartsDone < sleepPartsTotal) {
                    listener.onReceive(new NordicSyncBean(NordicSyncBean.STATUS_SYNCING, calculateProgress()));
                    RDNordicSendUtils.watchSyncSleepPart(sleepPartsDone++);
                } else if (!sportHeaderReceived) {
                    RDNordicSendUtils.getHistorySportData();
                } else if (sportPartsDone < sportPartsTotal) {
                    listener.onReceive(new NordicSyncBean(NordicSyncBean.STATUS_SYNCING, calculateProgress()));
                    RDNordicSendUtils.watchSyncSportPart(sportPartsDone++);
                } else if (!heartHeaderReceived) {
                    RDNordicSendUtils.getHistoryHeartData();
                } else if (heartPartsDone < heartPartsTotal) {
                    listener.onReceive(new NordicSyncBean(NordicSyncBean.STATUS_SYNCING, calculateProgress()));
                    RDNordicSendUtils.watchSyncHeartPart(heartPartsDone++);
                } else if (hasBpData && !bpHeaderReceived) {
                    RDNordicSendUtils.getHistoryBpData();
                } else if (bpPartsDone < bpPartsTotal) {
                    listener.onReceive(new NordicSyncBean(NordicSyncBean.STATUS_SYNCING, calculateProgress()));
                    RDNordicSendUtils.watchSyncBpPart(bpPartsDone++);
                } else if (hasBoData && !boHeaderReceived) {
                    RDNordicSendUtils.getHistoryBoData();
                } else if (boPartsDone < boPartsTotal) {
                    listener.onReceive(new NordicSyncBean(NordicSyncBean.STATUS_SYNCING, calculateProgress()));
                    RDNordicSendUtils.watchSyncBoPart(boPartsDone++);
                } else if (hasTempData && !tempHeaderReceived) {
                    RDNordicSendUtils.getHistoryTempData();
                } else if (tempPartsDone < tempPartsTotal) {
                    listener.onReceive(new NordicSyncBean(NordicSyncBean.STATUS_SYNCING, calculateProgress()));
                    RDNordicSendUtils.watchSyncTempPart(tempPartsDone++);
                } else {
                    // Reached once every stage is satisfied; success is reported with value 1 and
                    // all sync state is cleared.
                    listener.onReceive(new NordicSyncBean(NordicSyncBean.STATUS_SYNC_SUCCESS, 1));
                    finishSync();
                }
            } else {
                // A history-start frame that carried a total of 0 ends the sync at once.
                listener.onReceive(new NordicSyncBean(NordicSyncBean.STATUS_SYNC_SUCCESS, 1));
                finishSync();
            }
        } else if (stepPartsDone < stepPartsTotal) {
            stepPartsDone++;
            RDNordicSendUtils.watchSyncStepPart(stepPartsDone - 1);
        } else if (sleepPartsDone < sleepPartsTotal) {
            sleepPartsDone++;
            RDNordicSendUtils.watchSyncSleepPart(sleepPartsDone - 1);
        } else if (heartPartsDone < heartPartsTotal) {
            heartPartsDone++;
            RDNordicSendUtils.watchSyncHeartPart(heartPartsDone - 1);
        } else if (sportPartsDone < sportPartsTotal) {
            sportPartsDone++;
            RDNordicSendUtils.watchSyncSportPart(sportPartsDone - 1);
        } else if (bpPartsDone < bpPartsTotal) {
            bpPartsDone++;
            RDNordicSendUtils.watchSyncBpPart(bpPartsDone - 1);
        } else if (boPartsDone < boPartsTotal) {
            boPartsDone++;
            RDNordicSendUtils.watchSyncBoPart(boPartsDone - 1);
        } else if (tempPartsDone < tempPartsTotal) {
            tempPartsDone++;
            RDNordicSendUtils.watchSyncTempPart(tempPartsDone - 1);
        } else {
            finishSync();
        }
    }

    /**
     * inputBuffer is not cleared here, so a partly received frame survives the start of a sync.
     */
    private void clearBuffers() {
        stepBuffer.reset();
        sleepBuffer.reset();
        sportBuffer.reset();
        heartBuffer.reset();
        bpBuffer.reset();
        boBuffer.reset();
        tempBuffer.reset();
    }

    private void resetSyncTimeout() {
        // At most one timeout is pending; each call replaces it with a fresh ten-second delay.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, 10 * 1000L);
    }

    private void finishSync() {
        // Clearing syncActive lets the next history-start frame begin a new sync.
        resetCounters();
        syncActive = false;
        syncInProgress = false;
        handler.removeCallbacksAndMessages(null);
    }

    private int readCount(int[] ints) {
        // Counts are read as big-endian from data[3] and data[4]; for example 0x01 and 0x2C give 1
        // * 256 + 44 = 300. A frame too short to hold them yields 0.
        if (ints.length < 5) {
            return 0;
        }
        return ints[3] * 256 + ints[4];
    }

    private NordicBean parseSyncControl(int[] data) {
        byte[] empty = new byte[0];
        // The key in data[2] selects the category. A header stores its part total and marks the
        // header as received. requestNextSyncPart runs before the zero check, so a category with
        // no parts advances the sync straight away. It then returns an empty part bean, so
        // consumers still see a result for that category.
        switch (data[2]) {
            case NordicProtocol.SYNC_PART_STEP:
                stepPartsTotal = readCount(data);
                stepHeaderReceived = true;
                requestNextSyncPart();
                if (stepPartsTotal == 0) {
                    stepBuffer.reset();
                    // A nonzero count returns the default bean; the data then arrives in part
                    // frames.
                    return new NordicStepPartBean(empty);
                }
                break;
            case NordicProtocol.SYNC_PART_SPORT:
                sportPartsTotal = readCount(data);
                sportHeaderReceived = true;
                requestNextSyncPart();
                if (sportPartsTotal == 0) {
                    sportBuffer.reset();
                    return new NordicSportPartBean(empty);
                }
                break;
            case NordicProtocol.SYNC_PART_SLEEP:
                sleepPartsTotal = readCount(data);
                sleepHeaderReceived = true;
                requestNextSyncPart();
                if (sleepPartsTotal == 0) {
                    sleepBuffer.reset();
                    return new NordicSleepBean(empty);
                }
                break;
            case NordicProtocol.SYNC_PART_HEART:
                heartPartsTotal = readCount(data);
                heartHeaderReceived = true;
                requestNextSyncPart();
                if (heartPartsTotal == 0) {
                    heartBuffer.reset();
                    return new NordicHeartRatePartBean(empty);
                }
                break;
            case NordicProtocol.SYNC_PART_BP:
                bpPartsTotal = readCount(data);
                bpHeaderReceived = true;
                requestNextSyncPart();
                if (bpPartsTotal == 0) {
                    bpBuffer.reset();
                    return new NordicBpPartBean(empty);
                }
                break;
            case NordicProtocol.SYNC_PART_BO:
                boPartsTotal = readCount(data);
                boHeaderReceived = true;
                requestNextSyncPart();
                if (boPartsTotal == 0) {
                    boBuffer.reset();
                    return new NordicBoPartBean(empty);
                }
                break;
            case NordicProtocol.SYNC_PART_TEMP:
                tempPartsTotal = readCount(data);
                tempHeaderReceived = true;
                requestNextSyncPart();
                if (tempPartsTotal == 0) {
                    tempBuffer.reset();
                    return new NordicTempPartBean(empty);
                }
                break;

            case NordicProtocol.SYNC_HISTORY_START:
                // 历史数据同步开始
                if (!syncActive) {
                    syncActive = true;
                    startSync();
                    // Assigned after startSync, because resetCounters inside it zeroes syncTotal.
                    syncTotal = readCount(data);
                    requestNextSyncPart();
                }
                break;
        }
        return new NordicBean(NordicBeanEnum.NordicBean);
    }
}
