/*
 * Stand-in for the aicare SDK's BodyFatData (not served). The app only names the type in a hook
 * that a connected scale would feed; this stand-in connects to no scale, so it has no members.
 */
package aicare.net.cn.iweightlibrary.entity;

public class BodyFatData {
}
