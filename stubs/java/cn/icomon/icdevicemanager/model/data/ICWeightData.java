/*
 * Stand-in for the Icomon SDK's ICWeightData (not served): a weight reading in kg and whether
 * the scale holds it steady, as ICDeviceManager reads it from an advertisement.
 */
package cn.icomon.icdevicemanager.model.data;

public class ICWeightData {
    public boolean isStabilized;
    public double weight_kg;
}
