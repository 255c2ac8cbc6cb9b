package com.nokia.mid.ui;

/**
 * Stand-in for the phone's Nokia UI backlight control, used when the MIDlet runs in
 * MicroEmulator. The emulator has no backlight, so the call only returns.
 */
public class DeviceControl {

    /**
     * Ignores both arguments; on Nokia phones, light num gets level 0 to 100.
     */
    public static void setLights(int num, int level) {
    }
}
