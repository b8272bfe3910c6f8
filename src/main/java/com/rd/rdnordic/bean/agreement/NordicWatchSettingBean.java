/*
 * Decodes the watch's settings reply, an int array read from index 2 onward in fixed-size blocks,
 * into one sub-bean per setting group that the getters then expose. The constructor moves a single
 * cursor, arrIndex, through the blocks in a fixed order: five alarms of five values, sedentary 8,
 * user 8, remind mode 1, do-not-disturb 5, auto heart rate 6, phone settings 4, drinking 8 and
 * hand-raise 1. Multi-value numbers are big-endian, and a flag counts as on only when its value is
 * exactly 1. The setters replace parsed groups afterwards; nothing here encodes them back into an
 * array.
 */
package com.rd.rdnordic.bean.agreement;

import com.rd.rdnordic.bean.other.NordicAutoHeartBean;
import com.rd.rdnordic.bean.other.NordicClockBean;
import com.rd.rdnordic.bean.other.NordicDrinkingBean;
import com.rd.rdnordic.bean.other.NordicHandBrightBean;
import com.rd.rdnordic.bean.other.NordicNoDisturbingBean;
import com.rd.rdnordic.bean.other.NordicPhoneSettingBean;
import com.rd.rdnordic.bean.other.NordicRemindModelBean;
import com.rd.rdnordic.bean.other.NordicSedentaryBean;
import com.rd.rdnordic.bean.other.NordicUserBean;
import com.rd.rdnordic.bean.type.NordicBeanEnum;

import java.util.ArrayList;

/**
 * 手表基本设置
 */

public class NordicWatchSettingBean extends NordicBean {
    /**
     * The blocks end at index 67, so arr needs at least 68 entries; a shorter array makes
     * System.arraycopy throw IndexOutOfBoundsException partway through and the object is never
     * built. Indexes 0 and 1 are never read.
     */
    public NordicWatchSettingBean(int[] arr) {
        super(NordicBeanEnum.WatchSetting);

        //闹钟 5x5
        int[] values = new int[5];
        // Cursor into arr shared by every block below; each copy advances it by the block length,
        // so reordering or resizing a block shifts every later field.
        int arrIndex = 2;
        for (int i = 0; i < 5; i++){
            System.arraycopy(arr, arrIndex, values, 0, values.length);
            arrIndex += values.length;

            NordicClockBean bean=new NordicClockBean();
            bean.setHours(values[0]);
            bean.setMinutes(values[1]);
            // Only the low six bits of the weeks value are kept, e.g. 0xFF becomes 0x3F.
            bean.setWeeks(values[2] & 0x3f);
            bean.setClockLabel(values[3]);
            bean.setClockCheck(values[4] == 1);

            // Alarms for which isFilter returns true are dropped, so the list can hold fewer than
            // five entries, possibly none.
            if(!bean.isFilter()) {
                clockBeans.add(bean);
            }
        }

        //久坐 8
        values = new int[8];
        System.arraycopy(arr, arrIndex, values, 0, values.length);
        arrIndex += values.length;

        sedentaryBean=new NordicSedentaryBean();
        sedentaryBean.setCheck(values[0] == 1);
        sedentaryBean.setStartHours(values[1]);
        sedentaryBean.setEndHours(values[2]);
        sedentaryBean.setWeeks(values[3]);
        // Two-value big-endian numbers: 0 and 60 give 60, 1 and 44 give 1*256+44 = 300.
        sedentaryBean.setWarnTime(values[4] * 256 + values[5]);
        sedentaryBean.setWarnStep(values[6] * 256 + values[7]);

        //用户 8
        values = new int[8];
        System.arraycopy(arr, arrIndex, values, 0, values.length);
        arrIndex += values.length;

        userBean =new NordicUserBean();
        userBean.setSex(values[0]);
        userBean.setAge(values[1]);
        userBean.setHeight_cm(values[2]);
        userBean.setWeight_kg(values[3]);
        // Four-value big-endian goal: 0, 0, 39, 16 gives 39*256+16 = 10000. A first value of 128
        // or more overflows int and yields a negative goal.
        int step_goal =values[4] * 16777216 + values[5] * 65536 + values[6] * 256 + values[7];
        userBean.setStep_goal(step_goal);

        //提醒模式 1
        remindModelBean=new NordicRemindModelBean();
        values = new int[1];
        System.arraycopy(arr, arrIndex, values, 0, values.length);
        arrIndex += values.length;

        remindModelBean.setModel(values[0]);

        //勿扰 5
        values = new int[5];
        System.arraycopy(arr, arrIndex, values, 0, values.length);
        arrIndex += values.length;

        noDisturbingBean=new NordicNoDisturbingBean();
        noDisturbingBean.setCheck(values[0] == 1);
        noDisturbingBean.setStartHours(values[1]);
        noDisturbingBean.setStartMinutes(values[2]);
        noDisturbingBean.setEndHours(values[3]);
        noDisturbingBean.setEndMinutes(values[4]);

        //自动心率 6
        values = new int[6];
        System.arraycopy(arr, arrIndex, values, 0, values.length);
        arrIndex += values.length;

        autoHeartBean=new NordicAutoHeartBean();
        autoHeartBean.setCheck(values[0] == 1);
        autoHeartBean.setStartHours(values[1]);
        autoHeartBean.setStartMinutes(values[2]);
        autoHeartBean.setEndHours(values[3]);
        autoHeartBean.setEndMinutes(values[4]);
        autoHeartBean.setTimeInterval(values[5]);

        //手机设置(语言、单位、亮屏时间、系统) 4
        values = new int[4];
        System.arraycopy(arr, arrIndex, values, 0, values.length);
        arrIndex += values.length;

        // The constructor receives the time unit and bright time, and the setters below then also
        // overwrite the default language and phone system it filled in with the values from the
        // reply.
        phoneSettingBean=new NordicPhoneSettingBean(values[1],values[2]);
        phoneSettingBean.setLanguage(values[0]);
        phoneSettingBean.setTimeUnit(values[1]);
        phoneSettingBean.setBrightTime(values[2]);
        phoneSettingBean.setPhoneSystem(values[3]);

        //饮水 8
        values = new int[8];
        System.arraycopy(arr, arrIndex, values, 0, values.length);
        arrIndex += values.length;

        drinkingBean=new NordicDrinkingBean();
        drinkingBean.setCheck(values[0] == 1);
        drinkingBean.setStartHours(values[1]);
        drinkingBean.setStartMinutes(values[2]);
        drinkingBean.setEndHours(values[3]);
        drinkingBean.setEndMinutes(values[4]);
        drinkingBean.setWeeks(values[5]);
        // The interval is big-endian over two values, as with the sedentary fields.
        drinkingBean.setTimeInterval(values[6] * 256 + values[7]);

        //抬手亮屏 1
        values = new int[1];
        // Last block, at index 67; the cursor is not advanced since nothing follows.
        System.arraycopy(arr, arrIndex, values, 0, values.length);

        handBrightBean=new NordicHandBrightBean();
        handBrightBean.setCheck(values[0] == 1);
    }

    /**
     * Field initializers run before the constructor body, so this list already exists when the
     * alarm loop adds to it.
     */
    private ArrayList<NordicClockBean> clockBeans = new ArrayList<>();
    private NordicSedentaryBean sedentaryBean;//久坐
    private NordicUserBean userBean;
    private NordicRemindModelBean remindModelBean;
    private NordicNoDisturbingBean noDisturbingBean;
    private NordicAutoHeartBean autoHeartBean;
    private NordicPhoneSettingBean phoneSettingBean;
    private NordicDrinkingBean drinkingBean;
    private NordicHandBrightBean handBrightBean;

    public NordicAutoHeartBean getAutoHeartBean() {
        return autoHeartBean;
    }

    public ArrayList<NordicClockBean> getClockBeans() {
        return clockBeans;
    }

    public NordicDrinkingBean getDrinkingBean() {
        return drinkingBean;
    }

    public NordicHandBrightBean getHandBrightBean() {
        return handBrightBean;
    }

    public NordicNoDisturbingBean getNoDisturbingBean() {
        return noDisturbingBean;
    }

    public NordicPhoneSettingBean getPhoneSettingBean() {
        return phoneSettingBean;
    }

    public NordicRemindModelBean getRemindModelBean() {
        return remindModelBean;
    }

    public NordicSedentaryBean getSedentaryBean() {
        return sedentaryBean;
    }

    public NordicUserBean getUserBean() {
        return userBean;
    }

    public void setAutoHeartBean(NordicAutoHeartBean autoHeartBean) {
        this.autoHeartBean = autoHeartBean;
    }

    /**
     * Replaces the list reference itself; the getter hands out the same mutable list, so changes
     * made through either side are seen by this bean.
     */
    public void setClockBeans(ArrayList<NordicClockBean> clockBeans) {
        this.clockBeans = clockBeans;
    }

    public void setDrinkingBean(NordicDrinkingBean drinkingBean) {
        this.drinkingBean = drinkingBean;
    }

    public void setHandBrightBean(NordicHandBrightBean handBrightBean) {
        this.handBrightBean = handBrightBean;
    }

    public void setNoDisturbingBean(NordicNoDisturbingBean noDisturbingBean) {
        this.noDisturbingBean = noDisturbingBean;
    }

    public void setPhoneSettingBean(NordicPhoneSettingBean phoneSettingBean) {
        this.phoneSettingBean = phoneSettingBean;
    }

    public void setRemindModelBean(NordicRemindModelBean remindModelBean) {
        this.remindModelBean = remindModelBean;
    }

    public void setSedentaryBean(NordicSedentaryBean sedentaryBean) {
        this.sedentaryBean = sedentaryBean;
    }

    public void setUserBean(NordicUserBean userBean) {
        this.userBean = userBean;
    }
}
