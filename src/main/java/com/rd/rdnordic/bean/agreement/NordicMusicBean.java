/*
 * Carries the music-control action that the watch sends in byte 2, to be compared with the play,
 * pause, previous, next and volume constants.
 */
package com.rd.rdnordic.bean.agreement;

import com.rd.rdnordic.bean.type.NordicBeanEnum;

public class NordicMusicBean extends NordicBean {

    public static final byte MUSIC_CONTROL_PLAY = 0x01;//播放音乐
    public static final byte MUSIC_CONTROL_PAUSE = 0x02;//暂停音乐
    public static final byte MUSIC_CONTROL_LAST = 0x03;//上一首
    public static final byte MUSIC_CONTROL_NEXT = 0x04;//下一首
    public static final byte MUSIC_CONTROL_upVolume = 0x05;//增大音量
    public static final byte MUSIC_CONTROL_downVolume = 0x06;//减小音量

    private int controlMusicState;//ControlMusicState


    public NordicMusicBean(int[] data){
        super(NordicBeanEnum.Music);
        if (data.length < 3) {
            return;
        }
        // A frame under three values leaves the state at 0, which matches none of the control
        // constants.
        controlMusicState=data[2];
    }

    public int getControlMusicState() {
        return controlMusicState;
    }

    public void setControlMusicState(int controlMusicState) {
        this.controlMusicState = controlMusicState;
    }
}
