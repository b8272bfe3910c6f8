/*
 * Stand-in for the Icomon SDK's ICDeviceInfo (not served). The app only names the type in a
 * delegate method that this stand-in never calls, so it has no members.
 */
package cn.icomon.icdevicemanager.model.device;

public class ICDeviceInfo {
}
