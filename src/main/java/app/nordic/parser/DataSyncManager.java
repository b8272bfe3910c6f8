package app.nordic.parser;

import android.content.Context;

import com.rd.rdnordic.RDNordicSendUtils;
import com.rd.rdnordic.bean.other.NordicPhoneSettingBean;

/**
 * Starts the watch's data exchanges. The answers come back through NordicPacketParser: the watch
 * info leads to syncData, and the history start header announced by the watch drives the paged
 * sync.
 */
public class DataSyncManager {

    private static DataSyncManager instance;

    public static synchronized DataSyncManager getInstance() {
        if (instance == null) {
            instance = new DataSyncManager();
        }
        return instance;
    }

    /**
     * Brings the watch in line with the phone: clock, then language, time format, bright time and
     * phone system, then asks for the watch info.
     */
    public void watchSync(Context context, NordicPhoneSettingBean nordicPhoneSettingBean) {
        RDNordicSendUtils.setDate(context);
        RDNordicSendUtils.setPhoneSetting(nordicPhoneSettingBean);
        RDNordicSendUtils.getWatchInfo();
    }

    /**
     * Asks the watch for all its history; it answers with the history start header.
     */
    public void syncData() {
        RDNordicSendUtils.getAllHistoryData();
    }
}
