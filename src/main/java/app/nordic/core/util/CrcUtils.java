package app.nordic.core.util;

import app.nordic.parser.NordicProtocol;

import java.util.Arrays;

/**
 * CRC helpers for command payloads.
 */
public final class CrcUtils {

    /**
     * The packet CRC8 of NordicProtocol over len bytes from offset.
     */
    public static long calcCRC(byte[] data, int offset, int len) {
        return NordicProtocol.computeCrc(Arrays.copyOfRange(data, offset, offset + len));
    }
}
