package app.nordic.config.util;

import java.util.zip.CRC32;

/**
 * CRC helpers for file transfers.
 */
public final class CrcUtils {

    /**
     * Standard CRC-32 (the zip one) over len bytes from offset.
     */
    public static long getCrc32(byte[] data, int offset, int len) {
        CRC32 crc32 = new CRC32();
        crc32.update(data, offset, len);
        return crc32.getValue();
    }
}
