/*
 * Holds one body-composition measurement (weight, fat, muscle, water, bone, metabolism, BMI and
 * related readings) together with the user, device and timing values that belong to it. Setters
 * store values as given except where a value is derived: the muscle and water setters recompute
 * protein_race, and the two-argument setBmi computes BMI from weight and height. toJsonObject maps
 * the fields to upload keys, and clone gives a field-by-field copy.
 */
package com.elneria.sdk.model;

import android.util.Log;

import com.elneria.sdk.util.NumUtils;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class BodyIndexEntity implements Serializable, Cloneable{

	private static final long serialVersionUID = 1L;
	public static final String BODY_FAT = "body_fat";
	public static final String TIME = "time";
	public static final String WEIGHT = "weight";
	private int electric_resistance;
	private int sex;
	private float height;
	private float body_age;
	/**
	 * Stored apart from weight; setting weight does not update weightLB, and weightLB does not
	 * update weight.
	 */
	private float weightLB;
	private int weightUnit;
	private long remote_user_id;
	private long server_time;
	private long localTimeIndex;
	private String abnormal;
	private  int abnormal_flag;//0位正常  其他都为不正常
	public  static final String ABNORMAL_FLAG = "abnormal_flag";
	private long id_in_server;
	private long conn_to_measure_time_diff;//广播蓝牙设备之后 设备端联网了之后 设备端告诉我们 用户从开始称到联网上传这组体重数据的时间差
	private long shake_to_conn_time_diff;//广播蓝牙设备之后 设备端连接上我们的时间
	private long role_id;
	protected  long time;
	private int is_intelligent_match;
	private int data_resources;
	public int getData_resources() {
		return data_resources;
	}
	public void setData_resources(int data_resources) {
		this.data_resources = data_resources;
	}
	public long getLocalTimeIndex() {
		return localTimeIndex;
	}
	public void setLocalTimeIndex(long localTimeIndex) {
		this.localTimeIndex = localTimeIndex;
	}

	private int trendTimePeriod;
	public int getTrendTimePeriod() {
		return trendTimePeriod;
	}
	public void setTrendTimePeriod(int trendTimePeriod) {
		this.trendTimePeriod = trendTimePeriod;
	}
	public BodyIndexEntity(){}
	/**
	 * bmr is truncated to int, so 1523.8 becomes 1523; getBmr later returns it widened back to
	 * float.
	 */
	public BodyIndexEntity(float weight, float fat, float muscle,float bmr, long time){
		this.weight = weight;
		this.body_fat = fat;
		this.muscle_race = muscle;
		this.bmr =(int)bmr;
		this.time=time;
	}
	
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getIs_intelligent_match() {
		return is_intelligent_match;
	}
	public void setIs_intelligent_match(int is_intelligent_match) {
		this.is_intelligent_match = is_intelligent_match;
	}
	
	public String getElneria_mac() {
		return elneria_mac;
	}
	public void setElneria_mac(String elneria_mac) {
		this.elneria_mac = elneria_mac;
	}
	public long getRemote_user_id() {
		return remote_user_id;
	}
	public void setRemote_user_id(long remote_user_id) {
		this.remote_user_id = remote_user_id;
	}
	public long getConn_to_measure_time_diff() {
		return conn_to_measure_time_diff;
	}
	public void setConn_to_measure_time_diff(long conn_to_measure_time_diff) {
		this.conn_to_measure_time_diff = conn_to_measure_time_diff;
	}
	public long getShake_to_conn_time_diff() {
		return shake_to_conn_time_diff;
	}
	public void setShake_to_conn_time_diff(long shake_to_conn_time_diff) {
		this.shake_to_conn_time_diff = shake_to_conn_time_diff;
	}
	public int getElectric_resistance() {
		return electric_resistance;
	}
	public void setElectric_resistance(int electric_resistance) {
		this.electric_resistance = electric_resistance;
	}
	
	private float protein_race;
	private String elneria_mac="";

	private int correction_value_r;

	public int getCorrection_value_r() {
		return correction_value_r;
	}
	public void setCorrection_value_r(int correction_value_r) {
		this.correction_value_r = correction_value_r;
	}
	public boolean getByHand() {
		return byHand;
	}
	/**
	 * Any non-zero value counts as true, so 0 gives false and both 1 and -1 give true.
	 */
	public void setByHand(int byHand) {
		this.byHand = (byHand!=0);
	}
	public void setByHand(boolean byHand) {
		this.byHand = byHand;
	}
	private boolean byHand;//是否为手动添加的体脂数据
	private long id;
	private float weight;				// 体重
	private float body_fat;			// 体脂
	private float muscle_race;
	
	private float water_race;
	private float bone_mass;
	private int bmr;
	private float bmi;
	private float avg;
	public static final int INVALID_DATA = -1000;
	/**
	 * weight_change and fat_change start at INVALID_DATA (-1000), which their getters return until
	 * the fields are changed.
	 */
	private float weight_change = INVALID_DATA;
	private float fat_change = INVALID_DATA;
	private float skeletal_muscle;//骨骼肌
	private float unfat;
	private int infat;
	public float getMuscle_race() {
		return muscle_race;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	private int age;
	public float getHeight() {
		return height;
	}
	public void setHeight(float height) {
		this.height = height;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public float getSkeletal_muscle() {
		return skeletal_muscle;
	}
	public void setSkeletal_muscle(float skeletal_muscle) {
		this.skeletal_muscle = skeletal_muscle;
	}
	/**
	 * protein_race is recomputed as |muscle - water| only when both the new muscle value and the
	 * stored water value are positive; otherwise it keeps its previous value. For example, with
	 * water already at 55, setting muscle to 40 gives protein 15.
	 */
	public void setMuscle_race(float muscle_race) {
		if (muscle_race>0&&water_race>0) {
			protein_race=Math.abs(muscle_race-this.water_race);
		}
		this.muscle_race = muscle_race;
	}
	public float getWeight_change() {
		return weight_change;
	}
	public float getFat_change() {
		return fat_change;
	}
	
	public long getServer_time() {
		return server_time;
	}

	public String getAbnormal() {
		return abnormal;
	}

	public void setAbnormalAndAbnormalFlag(String abnormal,int abnormal_flag) {
		this.abnormal = abnormal;
		this.abnormal_flag = abnormal_flag;
	}
	/**
	 * If the object has no integer abnormal_flag, the exception is printed and abnormal_flag keeps
	 * its old value, but the JSON text is still stored by the last assignment.
	 */
	public void setAbnormalJsonObject(JSONObject jsonObjectAbnormal) {
		try {
			this.abnormal_flag = jsonObjectAbnormal.getInt(ABNORMAL_FLAG);
			this.abnormal = jsonObjectAbnormal.toString();
		}catch (JSONException e){
			e.printStackTrace();
		}
		this.abnormal = jsonObjectAbnormal.toString();
	}

	public int getAbnormalFlag() {
		return abnormal_flag;
	}

	public void setAbnormalFlag(int abnormal_flag) {
		this.abnormal_flag = abnormal_flag;
	}

	public void setServer_time(long server_time) {
		this.server_time = server_time;
	}
	public float getBmr() {
		return bmr;
	}
	public void setBmr(int bmr) {
		this.bmr = bmr;
	}
	public float getInfat() {
		return infat;
	}
	public void setInfat(int infat) {
		this.infat = infat;
	}
	public float getUnfat() {
		return unfat;
	}
	public void setUnfat(float unfat) {
		this.unfat = unfat;
	}
	public void setBmi(float bmi) {
		this.bmi = bmi;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public float getWeight() {
		return weight;
	}
	public void setWeight(float weight) {
		this.weight = weight;
	}
	public float getBody_fat() {
		return body_fat;
	}
	public void setBody_fat(float body_fat) {
		this.body_fat = body_fat;
	}
	public float getWater_race() {
		return water_race;
	}
	/**
	 * Mirrors setMuscle_race, using the stored muscle and the new water, so whichever of the two
	 * setters runs second with both values positive produces protein_race.
	 */
	public void setWater_race(float water_race) {
		if (muscle_race>0&&water_race>0) {
			protein_race=Math.abs(muscle_race-water_race);
		}
		this.water_race = water_race;
	}

	public float getBone_mass() {
		return bone_mass;
	}
	public void setBone_mass(float bone_mass) {
		this.bone_mass = bone_mass;
	}
	public float getBody_age() {
		return body_age;
	}
	public void setBody_age(float body_age) {
		this.body_age = body_age;
	}
	public float getBmi() {
		return bmi;
	}
	/**
	 * BMI is weight divided by height squared, rounded half up to one decimal; 70 and 1.75 give
	 * 22.857… and so 22.9.
	 */
	public void setBmi(float weight,float height) {
		this.bmi = NumUtils.round(weight/(height*height), 1, BigDecimal.ROUND_HALF_UP);
	}
	
	public float getProtein_race() {
		return protein_race;
	}
	public void setProtein_race(float protein_race) {
		this.protein_race = protein_race;
	}
	public float getWeightLB() {
		return weightLB;
	}
	public void setWeightLB(float weightLB) {
		this.weightLB = weightLB;
	}
	public int getWeightUnit() {
		return weightUnit;
	}
	public void setWeightUnit(int weightUnit) {
		this.weightUnit = weightUnit;
	}
	/**
	 * A roleUserId of -1 means the stored remote_user_id is sent. elneria_mac goes out under the
	 * key "latin_mac".
	 */
	public JSONObject toJsonObject(long roleUserId){
		JSONObject json=new JSONObject();

		try {
			json.put("role_id", role_id);
			json.put("remote_user_id", roleUserId==-1?remote_user_id:roleUserId);
			json.put("latin_mac", elneria_mac);
			json.put("conn_to_measure_time_diff", conn_to_measure_time_diff);
			json.put("shake_to_conn_time_diff", shake_to_conn_time_diff);
			json.put("body_fat", body_fat);
			json.put("weight", weight);
			json.put("bmi", bmi);
			json.put("visceral_fat_level", infat);
			json.put("muscle_race", muscle_race);
			json.put("water_race", water_race);
			json.put("body_age", body_age);
			json.put("bone_mass", bone_mass);
			json.put("basic_metabolism", bmr);
			json.put("subcutaneous_fat", unfat);
			// Divides time by 1000 with truncation, so 5999 becomes 5.
			json.put("local_time", this.getTime()/1000l);
			json.put("local_id", this.id);
			json.put("electric_resistance",electric_resistance);
			json.put("is_intelligent_match", is_intelligent_match);
			json.put("data_resources",data_resources);
			json.put("skeletal_muscle",skeletal_muscle);
			json.put("is_manually_add", byHand);
			// A null or empty abnormal is sent as {"abnormal_flag":0}. Otherwise the stored text
			// must parse as a JSON object; if it does not, the JSONException skips
			// correction_value_r and both log lines, and the partly filled object is returned.
			if(abnormal==null || "".equals(abnormal)){
				json.put("abnormal",new JSONObject().put("abnormal_flag",0));
			}else{
				json.put("abnormal",new JSONObject(abnormal));
			}
			json.put("correction_value_r",correction_value_r);
			Log.i("measureLog",electric_resistance+"uploadIMp");
			Log.i("measureLog",weight+"uploadWeight");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}
	public long getRole_id() {
		return role_id;
	}
	public void setRole_id(long role_id) {
		this.role_id = role_id;
	}
	private int flag;
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public long getId_in_server() {
		return id_in_server;
	}
	public void setId_in_server(long id_in_server) {
		this.id_in_server = id_in_server;
	}

	@Override
	public String toString() {
		return "BodyIndexEntity [id=" + id + ", weight=" + weight
				+ ", body_fat=" + body_fat +":"+ getTime() ;
	}
	/**
	 * Sets weight, fat and muscle to -1 and leaves every other field unchanged.
	 */
	public void empty() {
		weight=-1;
		body_fat=-1;
		muscle_race=-1;
	}
	public float getAvg() {
		return avg;
	}
	public void setAvg(float avg) {
		this.avg = avg;
	}

	/**
	 * Object.clone copies each field, and every field is a primitive or an immutable String, so
	 * the copy shares no mutable state with the source.
	 */
	@Override
	public BodyIndexEntity clone() {
		try {
			 return (BodyIndexEntity) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return new BodyIndexEntity();
	}
}
