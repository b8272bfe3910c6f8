package org.quanoria.reactnative.baidumap.model;

import java.util.Comparator;

/**
 * 按定位时间先后排序
 */
public class CompareByTime implements Comparator<LanData> {
    @Override
    public int compare(LanData o1, LanData o2) {
        return Long.compare(o1.getTime(), o2.getTime());
    }
}
