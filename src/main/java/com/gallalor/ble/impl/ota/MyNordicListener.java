/*
 * Receives RDNordicBLE callbacks and republishes them on the default EventBus. Connection states
 * become numeric BleStateEvent codes, sync progress becomes SyncDataEvent, and a failed firmware
 * check also becomes OtherEvent. Every received bean except the base NordicBean type is then
 * posted as is, for OtaSDK to pick up. Some beans also drive the watch protocol: watch info leads
 * to a firmware check or a data sync, and a completed firmware check leads to a sync. Music
 * control beans are carried out on the service through MusicUtils.
 */
package com.gallalor.ble.impl.ota;

import com.rd.rdnordic.RDNordicSendUtils;
import com.rd.rdnordic.bean.agreement.NordicBean;
import com.rd.rdnordic.bean.agreement.NordicFirmComBean;
import com.rd.rdnordic.bean.agreement.NordicMusicBean;
import com.rd.rdnordic.bean.agreement.NordicSyncBean;
import com.rd.rdnordic.bean.agreement.NordicWatchInfoBean;
import com.rd.rdnordic.bean.type.NordicBeanEnum;
import com.rd.rdnordic.bean.type.RDNordicStateEnum;
import com.rd.rdnordic.listener.NordicListener;
import com.rd.rdutils.music.MusicUtils;

import org.greenrobot.eventbus.EventBus;

public class MyNordicListener implements NordicListener {
    private BleAdapter adapter;
    public MyNordicListener(BleAdapter adapter){
        this.adapter=adapter;
    }

    @Override
    public void onConnectChange(RDNordicStateEnum rdNordicStateEnum) {
        if (rdNordicStateEnum == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        // States map to codes: -1 disconnect, -2 unbind, 0 connecting, 1 connected, 2 services
        // discovered, 3 authenticated. Any other enum value posts nothing.
        switch (rdNordicStateEnum) {
            case Disconnect:
                sendConStateEvent(-1);
                break;
            case Unbind:
                sendConStateEvent(-2);
                break;
            case Connecting:
                sendConStateEvent(0);
                break;
            case Connected:
                sendConStateEvent(1);
                break;
            case ServicesDiscovered:
                sendConStateEvent(2);
                break;
            case Authenticated:
                sendConStateEvent(3);
                break;
        }
    }



    @Override
    public void onReceive(NordicBean nordicBean) {
        // Beans of the plain base type return here, so they are neither handled nor forwarded by
        // sendDataEvent.
        if (nordicBean.getBeanEnum() == NordicBeanEnum.NordicBean) {
            return;
        }
        switch (nordicBean.getBeanEnum()) {
            case WatchInfo:
                // Only firmware platform 3 asks the watch whether its firmware is complete before
                // syncing; any other platform syncs at once.
                if (((NordicWatchInfoBean)nordicBean).getFirmwarePlatform() == 3){
                    RDNordicSendUtils.getFirmwareComplete();
                }else{
                    RDNordicSendUtils.syncData();
                }
               break;
            case FirmwareComplete:
                NordicFirmComBean nordicFirmComBean = (NordicFirmComBean) nordicBean;
                if (nordicFirmComBean.isFirmwareComplete()) {//固件升级完成，同步数据
                    RDNordicSendUtils.syncData();
                } else {
                    // Status 3 with progress 0 reports a sync that was never requested because the
                    // firmware check failed.
                    sendSyncDataEvent(3, 0);
                    sendOtherEvent(OtherEvent.EVENT_FIRMWARE_FAIL);
                }
                break;
            case Sync:
                NordicSyncBean syncBean = (NordicSyncBean) nordicBean;
                // Status 1 carries the bean's progress while syncing. Any other status is treated
                // as finished and posted as status 2 with progress 100.
                if (syncBean.getStatus() == NordicSyncBean.STATUS_SYNCING) {//同步数据
                    sendSyncDataEvent(1, syncBean.getProgress());
                } else {//同步数据完成
                    sendSyncDataEvent(2, 100);
                }
                break;
            case Music:
                NordicMusicBean musicBean = (NordicMusicBean) nordicBean;
                switch (musicBean.getControlMusicState()) {
                    case NordicMusicBean.MUSIC_CONTROL_PLAY:
                        // adapter.service serves as the Context for media control; an unknown
                        // control value does nothing.
                        MusicUtils.playMusic(adapter.service);
                        break;
                    case NordicMusicBean.MUSIC_CONTROL_PAUSE:
                        MusicUtils.pauseMusic(adapter.service);
                        break;
                    case NordicMusicBean.MUSIC_CONTROL_LAST:
                        MusicUtils.lastMusic(adapter.service);
                        break;
                    case NordicMusicBean.MUSIC_CONTROL_NEXT:
                        MusicUtils.nextMusic(adapter.service);
                        break;
                    case NordicMusicBean.MUSIC_CONTROL_upVolume:
                        MusicUtils.upVolume(adapter.service);
                        break;
                    case NordicMusicBean.MUSIC_CONTROL_downVolume:
                        MusicUtils.downVolume(adapter.service);
                        break;
                }
                break;
        }
        //发送数据
        sendDataEvent(nordicBean);
    }

    private void sendConStateEvent(int state) {
        BleStateEvent event = new BleStateEvent(state);
        EventBus.getDefault().post(event);
    }

    private void sendSyncDataEvent(int status, int progress) {
        SyncDataEvent event = new SyncDataEvent(status, progress);
        EventBus.getDefault().post(event);
    }

    private void sendDataEvent(NordicBean nordicBean) {
        EventBus.getDefault().post(nordicBean);
    }

    private void sendOtherEvent(int state) {
        OtherEvent event = new OtherEvent(state);
        EventBus.getDefault().post(event);
    }
}
