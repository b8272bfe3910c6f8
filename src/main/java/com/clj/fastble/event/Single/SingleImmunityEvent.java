/*
 * Carries one single-measurement immunity value as an int, set in the constructor and changeable
 * later.
 */
package com.clj.fastble.event.Single;

/**
 * 单次免疫力
 */
public class SingleImmunityEvent {
    private int immunity;

    public SingleImmunityEvent(int immunity) {
        this.immunity = immunity;
    }

    public int getImmunity() {
        return immunity;
    }

    public void setImmunity(int immunity) {
        this.immunity = immunity;
    }
}
