/*
 * Sport modes, each with a status key, a display description and a speed limit. GpsListUtils
 * matches the status string and uses the speed as its cutoff.
 */
package org.quanoria.reactnative.baidumap.util;

public enum SportType {

    RUN("run","跑步",6), WALK("walk","步行",3),CYCLING("cycling","骑行",9);
    private String status;
    private String description;
    private int speed;

    SportType(String status, String description,int speed) {
        this.status = status;
        this.description = description;
        this.speed = speed;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public int getSpeed() {
        return speed;
    }
}
