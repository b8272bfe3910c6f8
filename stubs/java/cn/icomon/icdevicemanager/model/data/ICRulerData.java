/*
 * Stand-in for the Icomon SDK's ICRulerData (not served). The app only names the type in a delegate
 * method; this stand-in reports weights only, so it has no members.
 */
package cn.icomon.icdevicemanager.model.data;

public class ICRulerData {
}
