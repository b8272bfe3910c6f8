package app.nordic.push;

import com.rd.rdnordic.bean.other.NordicWatchPushBean;

/** Callback for asynchronous watch push packets. */
public interface WatchPushListener {
    /**
     * Called synchronously inside parsePacket, which then returns only the generic bean.
     */
    void onWatchPushData(NordicWatchPushBean bean);
}
