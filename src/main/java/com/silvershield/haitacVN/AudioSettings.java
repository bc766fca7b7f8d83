/*
 * Two global switches, for sound and for effects, both on at start.
 */
package com.silvershield.haitacVN;

public final class AudioSettings {
    public static boolean soundEnabled = true;
    public static boolean effectsEnabled = true;
}
