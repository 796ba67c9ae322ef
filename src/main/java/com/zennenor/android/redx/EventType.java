package com.zennenor.android.redx;

/**
 * Type specifier of an RDK event.
 * Each event has its own event type of EventType
 */
@SuppressWarnings("unused")
public enum EventType
{
    /**
     * The second constructor value is the attribute bit mask. 16 marks an event that can be
     * queried; with no mask the value is 0.
     */
    NONE(0),                                         // 0

    UNKNOWN(-1),                                     // 0xFFFFFFFF  /* Invalid event type */
    ALARM_IN_ON(1, 16),                        // The contact closure (normally closed) at the Alarm In circuit is SHORT-circuited.
    ALARM_IN_OFF(2),                           // The contact closure (normally closed) is OPEN-circuited.
    ALARM_IN_BAD_ON(3),                        // upon detecting bad Alarm In signal
    USER_DEFINED_ALARM_ON(5, 16),

    MOTION_ON(100, 16),
    OBJECT_TRACK_ON(102, 16),
    TRIPZONE_ON(104, 16),                      // Entrance Detection
    VIDEO_ANALYTICS_ON(120, 16),               // Video Analytics event
    VIDEO_LOSS_ON(201, 16),                    // when the video signal is blocked.
    VIDEO_LOSS_OFF(202),                       // when the video signal is unblocked.
    VIDEO_BLIND_ON(203, 16),                   // when the video is covered by an obstacle.
    TAMPER_ON(205, 16),                        // when the video is tampered with, rotated or moved.
    TEXT_IN_ON(300, 16),                       // whenever a text data is received.
    TEXT_IN_BAD_ON(303),                       // upon detecting bad Text In signal
    FACE_DETECTION_ON(400, 16),                // when the Face Dectection function detects a face.

    VA_QUEUE_MAX_OBJECT_EXCEED_ON(800003),
    VA_QUEUE_MAX_WAIT_TIME_ON(800005),
    /**
     * STORAGE_ON/OFF share 200006/200007 with DISK_ON/OFF, and fromInteger returns the DISK
     * constants for those codes.
     */
    STORAGE_ON(200006),
    STORAGE_OFF(200007),
    RAID_BROKEN_ON(200009),                    // Disk failure has occurred in RAID configuration.
    REDUNDANT_POWER_FAILURE_ON(300019),
    TANGO_PARTIALLY_FULL_ON(100004),           // it partially fills up a SAN storage
    TANGO_PARTIALLY_ALMOST_FULL_ON(100006),    // it is rather close to the SAN storage full with a partial record.
    RAID_DEGRADE_ON(200011),                   // While RAID is running in degrade mode
    ONLINE_UPGRADE_FOUND(300016),              // whenever a new firmware is found for an online upgrade.
    UPGRADE_SUCCEEDED(300017),                 // when a firmware upgrade completes successfully.
    ONLINE_UPGRADE_FAILED(300018),             // upon unsuccessful firmware upgrade (either online or offline).
    DISK_FULL_ON(100000),                      // Local HDD is full.
    DISK_ALMOST_FULL_ON(100002),               // it is rather close to the disk full.
    DISK_BAD(200000),                          // disk is no longer in a workable condition
    DISK_TEMPERATURE_ON(200001),               // the temperature of a disk is too high (for a built-in disk)
    DISK_SMART_ON(200003),                     // the S.M.A.R.T. data of a disk are not good (for a built-in disk)
    DISK_CONFIG_CHANGE(200005),                // upon a change in disk configuration.
    DISK_ON(200006),                           // (for an attached device) is recognized to be alive.
    DISK_OFF(200007),                          // (for an attached device) is not detected.
    NO_DISK(200008),                           // There is no disk in NVR
    SYSTEM_ALIVE(300000),                      // Test report signal to indicate a site is alive
    PANIC_ON(300001),                          // From a Panic Button
    PANIC_OFF(300002),                         // From a Panic Button
    FAN_ERROR_ON(300003),
    SYSTEM_BOOT_UP(300005),
    SYSTEM_RESTART(300006),
    SYSTEM_SHUTDOWN(300007),
    COVER_OPEN(300008),
    LOGIN_FAILED_SEVERAL_TIMES(300011),        // upon several consecutive unsuccessful login attempts from a client.
    USER_LOGIN(300012),
    USER_LOGOUT(300013),
    SETUP_CHANGED(300014),                     // Setup Modification Log
    RECORDER_BAD_ON(400000),
    CAMERA_RECORD_BAD_ON(400004),              // It is Camera Recording failed in New Recorder Engine
    AUDIO_ON(500000, 16),
    CAMERA_FAN_ERROR_ON(700000),
    NETWORK_ALARM_ON(1000000),                 // If the Alarm In is connected to an another unit's Alarm Out, it is to use this function

    NETWORK_CAMERA_CONNECTED(1000010),         // Whenever a remote camera is connected.
    NETWORK_CAMERA_DISCONNECTED(1000011),      // Whenever a remote camera is disconnected.

    DEVICE_CONNECTED(200200, 16),
    DEVICE_DISCONNECTED(200201, 16),

    GPS_RECEIVE_ERROR_ON(1100000100),

    PIR_ON(600, 16),

    AUTO_TRACKING_ON(700, 16),

    INSTRUSION_ON(800010, 16),
    LOITERING_ON(800013, 16),
    LINE_CROSS_ON(800016, 16),

    /**
     * Shares 1000000 with NETWORK_ALARM_ON; fromInteger returns NETWORK_ALARM_ON, so this constant
     * is reached only by name.
     */
    NETWORK_ALARM_IN(1000000, 16),

    // External event such as Ebus (OpenSDK)
    GDK(100000000);

    private static final int ATTR_DEFAULT = 0;
    private static final int ATTR_SYSTEM = 1;
    private static final int ATTR_VABOX = 2;
    private static final int ATTR_QUERYABLE = 16;  /*### 1 : Querying is supported. */

    private static EventCompatDelegate s_eventCompatDelegate = null;

    private int _value = -1;
    private int _attr = 0;

    EventType(int value)
    {
        _value =  value;
    }

    EventType(int value, int attr)
    {
        _value =  value;
        _attr = attr;
    }

    /**
     * Maps a wire code back to a constant. Codes with no case, -1 included, give UNKNOWN. Where
     * two constants share a code, the one named in the case wins.
     */
    public static EventType fromInteger(int value)
    {
        EventType toReturn;

        switch (value)
        {
            case 0: toReturn = NONE; break;
            case 1: toReturn = ALARM_IN_ON; break;
            case 2: toReturn = ALARM_IN_OFF; break;
            case 3: toReturn = ALARM_IN_BAD_ON; break;
            case 5: toReturn = USER_DEFINED_ALARM_ON; break;

            case 100: toReturn = MOTION_ON; break;
            case 102: toReturn = OBJECT_TRACK_ON; break;
            case 104: toReturn = TRIPZONE_ON; break;
            case 120: toReturn = VIDEO_ANALYTICS_ON; break;

            case 201: toReturn = VIDEO_LOSS_ON; break;
            case 202: toReturn = VIDEO_LOSS_OFF; break;
            case 203: toReturn = VIDEO_BLIND_ON; break;
            case 205: toReturn = TAMPER_ON; break;

            case 300: toReturn = TEXT_IN_ON; break;
            case 303: toReturn = TEXT_IN_BAD_ON; break;

            case 400: toReturn = FACE_DETECTION_ON; break;
            case 600: toReturn = PIR_ON; break;
            case 700: toReturn = AUTO_TRACKING_ON; break;

            case 100000: toReturn = DISK_FULL_ON; break;
            case 100002: toReturn = DISK_ALMOST_FULL_ON; break;
            case 100004: toReturn = TANGO_PARTIALLY_FULL_ON; break;
            case 100006: toReturn = TANGO_PARTIALLY_ALMOST_FULL_ON; break;

            case 200000: toReturn = DISK_BAD; break;
            case 200001: toReturn = DISK_TEMPERATURE_ON; break;
            case 200003: toReturn = DISK_SMART_ON; break;
            case 200005: toReturn = DISK_CONFIG_CHANGE; break;
            case 200006: toReturn = DISK_ON; break;
            case 200007: toReturn = DISK_OFF; break;
            case 200008: toReturn = NO_DISK; break;
            case 200009: toReturn = RAID_BROKEN_ON; break;
            case 200011: toReturn = RAID_DEGRADE_ON; break;
            case 200200: toReturn = DEVICE_CONNECTED; break;
            case 200201: toReturn = DEVICE_DISCONNECTED; break;

            case 300000: toReturn = SYSTEM_ALIVE; break;
            case 300001: toReturn = PANIC_ON; break;
            case 300002: toReturn = PANIC_OFF; break;
            case 300003: toReturn = FAN_ERROR_ON; break;
            case 300005: toReturn = SYSTEM_BOOT_UP; break;
            case 300006: toReturn = SYSTEM_RESTART; break;
            case 300007: toReturn = SYSTEM_SHUTDOWN; break;
            case 300008: toReturn = COVER_OPEN; break;
            case 300011: toReturn = LOGIN_FAILED_SEVERAL_TIMES; break;
            case 300012: toReturn = USER_LOGIN; break;
            case 300013: toReturn = USER_LOGOUT; break;
            case 300014: toReturn = SETUP_CHANGED; break;
            case 300016: toReturn = ONLINE_UPGRADE_FOUND; break;
            case 300017: toReturn = UPGRADE_SUCCEEDED; break;
            case 300018: toReturn = ONLINE_UPGRADE_FAILED; break;
            case 300019: toReturn = REDUNDANT_POWER_FAILURE_ON; break;

            case 400000: toReturn = RECORDER_BAD_ON; break;
            case 400004: toReturn = CAMERA_RECORD_BAD_ON; break;
            case 500000: toReturn = AUDIO_ON; break;
            case 700000: toReturn = CAMERA_FAN_ERROR_ON; break;
            case 800003: toReturn = VA_QUEUE_MAX_OBJECT_EXCEED_ON; break;
            case 800005: toReturn = VA_QUEUE_MAX_WAIT_TIME_ON; break;
            case 800010: toReturn = INSTRUSION_ON; break;
            case 800013: toReturn = LOITERING_ON; break;
            case 800016: toReturn = LINE_CROSS_ON; break;

            case 1000000: toReturn = NETWORK_ALARM_ON; break;
            case 1000010: toReturn = NETWORK_CAMERA_CONNECTED; break;
            case 1000011: toReturn = NETWORK_CAMERA_DISCONNECTED; break;// indicates the connection loss between the server and the remote camera
            case 100000000: toReturn = GDK; break;

            case 1100000100: toReturn = GPS_RECEIVE_ERROR_ON; break;

            default: toReturn = UNKNOWN;

        }
        return toReturn;
    }

    public static void setEventCompatDelegate(EventCompatDelegate delegate)
    {
        s_eventCompatDelegate = delegate;
    }

    /**
     * Tests one attribute bit each. For example, attr 16 gives queryable true, system false and VA
     * box false.
     */
    public boolean isQueryable() { return (_attr & ATTR_QUERYABLE) > 0; }
    public boolean isSystemEvent() { return (_attr & ATTR_SYSTEM) > 0; }
    public boolean isVABoxEvent() { return (_attr & ATTR_VABOX) > 0; }
    public int toInteger() { return _value; }

    public interface EventCompatDelegate
    {
    }
}
