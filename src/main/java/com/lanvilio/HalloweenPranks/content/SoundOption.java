/*
 * Plain holder for a sound's name, icon drawable and raw sound id. Its constructor is
 * package-private, so only this package creates options.
 */
package com.lanvilio.HalloweenPranks.content;

public class SoundOption {
    public int iconResourceId;
    public String name;
    public int soundResourceId;

    SoundOption(String name, int iconResourceId, int soundResourceId) {
        this.name = name;
        this.iconResourceId = iconResourceId;
        this.soundResourceId = soundResourceId;
    }
}
