/*
 * Holds the byte values the parser matches: the frame marker, command ids for data[0], sub keys
 * for data[1] and sync control keys for data[2]. It also provides a CRC-8 routine and single-bit
 * tests for header byte 1. A value is meaningful only within its own group, so different groups
 * reuse numbers; for example SUB_STEP and SUB_BATTERY are both 11.
 */
package app.nordic.parser;

/**
 * Nordic protocol constants and helpers.
 */
public class NordicProtocol {

    /**
     * 0xED is out of range for a signed byte, so the cast stores -19; comparing it with buffer[0]
     * works because both sides are bytes.
     */
    public static final byte HEADER_MARKER           = (byte) 0xED;

    /**
     * Command ids, compared against data[0].
     */
    public static final byte CMD_INFO                = 1;
    public static final byte CMD_SETTING             = 2;
    public static final byte CMD_PUSH                = 3;
    public static final byte CMD_FIND                = 4;
    public static final byte CMD_SYNC                = 10;

    public static final byte INFO_GET_WATCH_INFO     = 3;
    public static final byte SUB_INFO                = 4;
    public static final byte INFO_GET_DIAL           = 5;
    public static final byte SUB_WATCH_DIAL          = 6;
    public static final byte INFO_GET_FIRMWARE_COMPLETE = 7;
    public static final byte SUB_FIRMWARE            = 8;

    public static final byte SETTING_GET_WATCH_SETTING = 1;
    public static final byte SUB_SETTING_GET         = 2;
    public static final byte SETTING_PHONE_SETTING   = 3;
    public static final byte SETTING_DATE            = 4;
    public static final byte SUB_SETTING_UNIT        = 5;
    public static final byte SETTING_USER            = 7;
    public static final byte SETTING_NO_DISTURBING   = 8;
    public static final byte SETTING_HAND_BRIGHT     = 9;
    public static final byte SETTING_REMIND_MODEL    = 10;
    public static final byte SETTING_CLOCK           = 11;
    public static final byte SUB_SETTING_ALARM       = 17;
    public static final byte SETTING_SEDENTARY       = 12;
    public static final byte SETTING_DRINKING        = 13;
    public static final byte SETTING_AUTO_HEART      = 14;
    public static final byte SETTING_BRIGHT_TIME     = 15;

    public static final byte PUSH_WEATHER            = 48;
    public static final byte PUSH_NOTIFY             = 49;
    public static final byte PACKET_PUSH_DATA        = 50;
    public static final byte PACKET_PUSH_ADD_BOOK    = 56;
    public static final byte PUSH_GET_ADDRESS_BOOK   = 57;

    public static final byte FIND_WATCH              = 1;
    public static final byte SUB_FIND_PHONE          = 2;
    public static final byte SUB_CAMERA_OPEN         = 4;
    public static final byte SUB_CAMERA_TAKE         = 5;
    public static final byte SUB_CAMERA_CLOSE        = 6;
    public static final byte SUB_MUSIC               = 7;
    public static final byte SUB_BATTERY             = 11;

    /**
     * Sub keys under CMD_SYNC, compared against data[1].
     */
    public static final byte SUB_SYNC_START          = 1;
    public static final byte SYNC_KEY_2              = 2;
    public static final byte SYNC_SPORT              = 15;
    public static final byte SUB_STEP                = 11;
    public static final byte SYNC_STEP               = 3;
    public static final byte SYNC_GET_REAL_STEP      = 9;
    public static final byte SYNC_SLEEP              = 4;
    public static final byte SUB_HEART               = 10;
    public static final byte SYNC_HEART              = 5;
    public static final byte SUB_BP                  = 12;
    public static final byte SYNC_BP                 = 7;
    public static final byte SUB_BO                  = 13;
    public static final byte SYNC_BO                 = 8;
    public static final byte SUB_TEMP                = 16;
    public static final byte SUB_TEMP_PART           = 17;

    /**
     * Keys in data[2] of a SUB_SYNC_START frame: category headers plus the history-start marker.
     */
    public static final byte SYNC_PART_STEP          = 1;
    public static final byte SYNC_PART_SLEEP         = 2;
    public static final byte SYNC_PART_HEART         = 3;
    public static final byte SYNC_PART_SPORT         = 4;
    public static final byte SYNC_PART_BP            = 5;
    public static final byte SYNC_PART_BO            = 6;
    public static final byte SYNC_PART_TEMP          = 7;
    public static final byte SYNC_HISTORY_START      = 15;

    public static final byte SUB_HISTORY_A           = 53;
    public static final byte SUB_HISTORY_B           = 54;
    public static final byte SUB_PHONE_CALL          = 12;

    /**
     * Computes the Nordic packet CRC8 value (initial value 0xFF, reflected polynomial 0xB8).
     */
    public static int computeCrc(byte[] data) {
        // Reflected CRC-8: each byte is XORed into the low bits, then the register shifts right
        // eight times, XORing 0xB8 whenever the bit shifted out was 1. The result is in 0–255, and
        // an empty array returns 0xFF. Example: the single byte 0xFF clears the register to 0, and
        // every shift keeps it 0, so the result is 0.
        int crc = 0xFF;
        for (byte b : data) {
            // Masking stops sign extension from putting high bits into the register.
            int value = b & 0xFF;
            crc ^= value;
            for (int index = 0; index < 8; index++) {
                int state = crc & 1;
                crc >>= 1;
                if (state != 0) {
                    crc ^= 0xB8;
                }
            }
        }
        return crc;
    }

    /**
     * Returns whether bit 5 is set.
     */
    public static boolean isBit5Set(byte value) {
        // The byte is promoted to int before masking; since the mask is positive, the sign of the
        // byte does not matter.
        return (value & 0x20) == 0x20;
    }

    /**
     * Returns whether bit 6 is set.
     */
    public static boolean isBit6Set(byte value) {
        return (value & 0x40) == 0x40;
    }

    /**
     * Returns whether bit 7 is set.
     */
    public static boolean isBit7Set(byte value) {
        // A byte with bit 7 set is negative, but sign extension keeps bit 7 set, so the masked
        // result is still 0x80.
        return (value & 0x80) == 0x80;
    }
}
