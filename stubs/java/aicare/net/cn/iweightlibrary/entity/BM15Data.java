/*
 * Stand-in for the aicare SDK's BM15Data (not served): a BM15 scale's advertised reading, as
 * AicareBleConfig.getBm15Data reads it.
 */
package aicare.net.cn.iweightlibrary.entity;

public class BM15Data {
    private final int agreementType;
    private final int unitType;
    private final double weight;
    private final int adc;
    private final double temp;

    public BM15Data(int agreementType, int unitType, double weight, int adc, double temp) {
        this.agreementType = agreementType;
        this.unitType = unitType;
        this.weight = weight;
        this.adc = adc;
        this.temp = temp;
    }

    public int getAgreementType() {
        return agreementType;
    }

    public int getUnitType() {
        return unitType;
    }

    public double getWeight() {
        return weight;
    }

    public int getAdc() {
        return adc;
    }

    public double getTemp() {
        return temp;
    }
}
