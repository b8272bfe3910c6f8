/*
 * Stand-in for the aicare SDK's DecimalInfo (not served): how many decimals a weight shows in
 * each unit. Of the six values the app passes, AicareBleConfig.getWeight reads the kg, lb and st
 * ones.
 */
package aicare.net.cn.iweightlibrary.entity;

public class DecimalInfo {
    private final int sourceDecimal;
    private final int kgDecimal;
    private final int lbDecimal;
    private final int stDecimal;
    private final int kgGraduation;
    private final int lbGraduation;

    public DecimalInfo(int sourceDecimal, int kgDecimal, int lbDecimal, int stDecimal, int kgGraduation, int lbGraduation) {
        this.sourceDecimal = sourceDecimal;
        this.kgDecimal = kgDecimal;
        this.lbDecimal = lbDecimal;
        this.stDecimal = stDecimal;
        this.kgGraduation = kgGraduation;
        this.lbGraduation = lbGraduation;
    }

    public int getKgDecimal() {
        return kgDecimal;
    }

    public int getLbDecimal() {
        return lbDecimal;
    }

    public int getStDecimal() {
        return stDecimal;
    }
}
