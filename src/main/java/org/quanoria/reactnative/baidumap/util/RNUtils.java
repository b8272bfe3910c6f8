package org.quanoria.reactnative.baidumap.util;

public class RNUtils {

    public static final double G = 9.8;
    public static final double f = 0.2;

    /**
     ·跑步卡路里：    ·  卡路里消耗 = 时间(小时) x 体重(kg) x  MET(多少倍基础代谢)

      *每1分钟平均速度   = 每1分钟内行进距离
     */

    public static double calculateCalorie(long exerciseTime, double weight, double distance) {
        //多少倍基础代谢  = （ 每分钟平均速度 / 400 ） x 30
        if (exerciseTime == 0 || distance == 0.0||weight == 0.0) return 0.0;

        // Minutes per 400 m, and MET = 30 / that. For example, 60 min and 6000 m gives 4 min per
        // lap, MET 7.5, and 7.5 kcal per kg over 1 hour.
        double averagePaceTime = DoubleMath.div(DoubleMath.div(exerciseTime, 60*1000.00d),DoubleMath.div(distance, 400.0));
        double metabolism = DoubleMath.div(30.00, averagePaceTime);
        double hour =  DoubleMath.div(exerciseTime, 3600*1000.00d);
        double temp =    DoubleMath.mul(hour,metabolism);
        return DoubleMath.mul(temp, weight);

    }

    /**
     * Seconds per km, capped at 3600. For example, 30 min over 5000 m gives 30 / 5 × 60 = 360.
     */
    public static long averagePace(long exerciseTime, double distance){
        //平均配速（秒/公里）＝每圈时间（分钟）/每圈距离（公里） x 60，最多 3600
        long speed =(long) DoubleMath.mul( DoubleMath.div( DoubleMath.div(exerciseTime, 60*1000.00d), DoubleMath.div( distance, 1000.00) ),60 );
       if(speed > 60*60){
          return 60*60;
       }
        return speed;
    }


    /**
     * 跑步步数统计
     *
     * @param exerciseTime
     * @param stepCount
     * @return
     */
    public static long cadence(long exerciseTime, int stepCount) {
        //平均速度（步数/分钟）＝每次运动行进的步数/每次运动记录式的时间
        return (long) (stepCount / (exerciseTime / (60 * 1000.0)));
    }

    /**
     * distance  前后两个坐标点之间的距离
     * weight  用户体重
     * 卡路里 = 体重 · 距离 · 重力加速度 · 阻力系数 · 时间(秒)/4186
     * 重力加速度     G = 9.8
     * 阻力系数      f = 0.2
     */
    public static double calculateCalorieRide(long exerciseTime, double distance, double weight) {
        // exerciseTime is in milliseconds, so it is divided by 1000 to get seconds.
        return weight * distance * RNUtils.G * RNUtils.f * (exerciseTime / 1000.0) / 4186.0;

    }
}
