package com.rd.rdnordic.ruwatchdial.rudialbean;

import java.util.List;

/**
 * The dial's layouts (read from JSON with Gson): for each location, where each widget type goes.
 */
public class RuDialFormatBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private int location;
        private List<Detail> detail;

        public int getLocation() {
            return location;
        }

        public List<Detail> getDetail() {
            return detail;
        }
    }

    public static class Detail {
        private String type;
        private int x;
        private int y;

        public String getType() {
            return type;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }
}
