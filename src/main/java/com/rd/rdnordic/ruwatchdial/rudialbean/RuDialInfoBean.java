package com.rd.rdnordic.ruwatchdial.rudialbean;

import java.util.List;

/**
 * The dial description (read from the dial's JSON with Gson): its widgets, each with a type, a
 * position and its picture resources. It goes back to JSON for RuWatchDialNative.
 */
public class RuDialInfoBean {
    private List<Widget> widget;

    public List<Widget> getWidget() {
        return widget;
    }

    public static class Widget {
        private String type;
        private int x;
        private int y;
        private List<Res> res;

        public String getType() {
            return type;
        }

        public List<Res> getRes() {
            return res;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }

        public void setRes(List<Res> res) {
            this.res = res;
        }
    }

    /**
     * A picture: its file name and its bytes as a hex string.
     */
    public static class Res {
        private String file_name;
        private String data;

        public String getFile_name() {
            return file_name;
        }

        public void setFile_name(String file_name) {
            this.file_name = file_name;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
