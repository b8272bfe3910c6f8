package com.clj.fastble.event;

/**
 * 手环音乐控制
 */
public class MusicControlEvent {

    private int control;

    public MusicControlEvent(int control) {
        this.control = control;
    }

    public int getControl() {
        return control;
    }
}
