/*
 * Recognises supported devices by their advertised service UUIDs and holds the GATT service,
 * characteristic and descriptor UUIDs used to talk to them.
 */
package com.rd.rdnordic;

import java.util.List;
import java.util.UUID;

public class RDNordicBase {

    /**
     * Standard Client Characteristic Configuration descriptor UUID.
     */
    public final static UUID
            DESC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final static UUID
            RX_SERVICE_UUID = UUID.fromString("6E40AB01-B5A3-F393-E0A9-E50E24DCCA9E"),
            RX_CHAR_UUID = UUID.fromString("6E40AB02-B5A3-F393-E0A9-E50E24DCCA9E"),
            TX_CHAR_UUID = UUID.fromString("6E40AB03-B5A3-F393-E0A9-E50E24DCCA9E");

    // Service UUIDs whose presence marks a device as an RD Nordic device
    private static String uuidStrs[] = new String[]{"00000101-0000-1000-8000-00805f9b34fb",
            "0000fe59-0000-1000-8000-00805f9b34fb"};

    /**
     * Returns true when any configured UUID appears in the list; a null or empty list gives false.
     * The strings are parsed on each call.
     */
    public static boolean isRDNordicDevice(List<UUID> uuids) {

        if (uuids == null) return false;
        if (uuids.isEmpty()) return false;
        for (int i = 0; i < uuidStrs.length; i++) {
            if (uuids.contains(UUID.fromString(uuidStrs[i]))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the whole match list; a malformed string makes the next isRDNordicDevice call throw
     * IllegalArgumentException.
     */
    public static void setUuidStrList(String uuidStrs[]){
        RDNordicBase.uuidStrs = uuidStrs;
    }

}
