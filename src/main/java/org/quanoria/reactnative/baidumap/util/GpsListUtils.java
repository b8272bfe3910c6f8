/*
 * Drops GPS points whose speed from an earlier point exceeds the SportType speed limit that
 * matches the status string; any unmatched status uses the cycling limit. toList applies this
 * along a whole list after sorting it with CompareByTime, and isValidLocation applies it to a
 * single pair. Both measure distance with Baidu's DistanceUtil and divide the time difference by
 * 1000. Both treat zero distance or zero duration as invalid.
 */
package org.quanoria.reactnative.baidumap.util;

import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.quanoria.reactnative.baidumap.model.CompareByTime;
import org.quanoria.reactnative.baidumap.model.LanData;

public class GpsListUtils {

    /**筛选非运动范围
     *
     * @param currentGpsList
     * @param status
     * @return
     */
    public static ArrayList<LanData> toList(ArrayList<LanData> currentGpsList, String status) {
        // Sorts the caller's list in place with CompareByTime. The same list object is then
        // edited and returned.
        Log.d("GpsListUtils", "toList: befor sort "+currentGpsList.toString());
        Collections.sort(currentGpsList,new CompareByTime());
        Log.d("GpsListUtils", "toList: after sort "+currentGpsList.toString());
        List<LanData> removeList = new ArrayList<>();
        double speed;
        double distance;
        double duration;
        LanData ld1 = null, ld2;
        LatLng ll1, ll2;
        // Starts at 1, so the first point after sorting is always kept; a list of zero or one
        // points comes back unchanged apart from the sort.
        for (int i = 1; i< currentGpsList.size(); i++) {
            ld2 = currentGpsList.get(i);
            // ld1 is set from i-1 only once. After that it is the last point kept for speed, so a
            // point flagged as too fast is not the reference for the next one.
            if(ld1 == null) ld1 = currentGpsList.get(i-1);
            ll1 = new LatLng(ld1.getLatitude(),ld1.getLongitude());
            ll2 = new LatLng(ld2.getLatitude(),ld2.getLongitude());
            distance = DistanceUtil.getDistance(ll1, ll2);
            duration = (ld2.getTime() - ld1.getTime() )/1000;
            // A point with no distance or no elapsed time is removed but still becomes the
            // reference, unlike a too-fast point, so the next point is measured from it.
            if(duration == 0.0|| distance == 0.0){
                removeList.add(ld2);
                ld1 = ld2;
                continue;
            }else{
                speed = distance/duration;
            }
            double speedLimit;
            if (status.equals(SportType.RUN.getStatus())) {
                speedLimit = SportType.RUN.getSpeed();
            }else if (status.equals(SportType.WALK.getStatus())) {
                speedLimit = SportType.WALK.getSpeed();
            }else {
                speedLimit = SportType.CYCLING.getSpeed();
            }
            // Example with run, limit 6: a point at distance 100 over duration 10 gives speed 10,
            // so it is removed and the reference stays; at speed 5 it is kept and becomes the new
            // reference.
            if(speed > speedLimit){
                //速度绝对差距
                removeList.add(ld2);
            } else {
                ld1 = ld2;
            }
        }
        // Removal waits until after the loop so the indices walked above do not shift during
        // iteration.
        currentGpsList.removeAll(removeList);
        return currentGpsList;
    }

    /**两点间是否成立
     *
     * @param status
     * @param ld1
     * @param ld2
     * @return
     */
    public static boolean isValidLocation(String status,LanData ld1,LanData ld2) {
        double speed,distance,duration;
        LatLng ll1, ll2;
        ll1 = new LatLng(ld1.getLatitude(),ld1.getLongitude());
        ll2 = new LatLng(ld2.getLatitude(),ld2.getLongitude());
        distance = DistanceUtil.getDistance(ll1, ll2);
        duration = (ld2.getTime() - ld1.getTime() )/1000;
        // Same test as one step of toList, but it returns false instead of removing; true means
        // the second point is within the limit.
        if(duration==0.0 || distance==0.0){
            return false;
        }else{
            speed = distance/duration;
        }
        double speedLimit;
        if (status.equals(SportType.RUN.getStatus())) {
            speedLimit = SportType.RUN.getSpeed();
        }else if (status.equals(SportType.WALK.getStatus())) {
            speedLimit = SportType.WALK.getSpeed();
        }else {
            speedLimit = SportType.CYCLING.getSpeed();
        }
        if(speed > speedLimit){
            return false;
        }else{
            return true;
        }
    }
}
