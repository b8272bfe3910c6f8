/*
 * Stand-in for the aicare SDK's WeightData (not served): a weight reading in kg with the fields
 * the app sets.
 */
package aicare.net.cn.iweightlibrary.entity;

public class WeightData {
    private int cmdType;
    private double weight;
    private double temp;
    private int adc;
    private int deviceType;
    private DecimalInfo decimalInfo;

    public void setCmdType(int cmdType) {
        this.cmdType = cmdType;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setTemp(double temp) {
        this.temp = temp;
    }

    public void setAdc(int adc) {
        this.adc = adc;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public DecimalInfo getDecimalInfo() {
        return decimalInfo;
    }

    public void setDecimalInfo(DecimalInfo decimalInfo) {
        this.decimalInfo = decimalInfo;
    }
}
