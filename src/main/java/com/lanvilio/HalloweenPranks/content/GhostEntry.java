/*
 * Plain holder that pairs a display name and thumbnail drawable with the full image drawable id,
 * where -1 marks the random choice.
 */
package com.lanvilio.HalloweenPranks.content;

public class GhostEntry {
    public int imageResourceId;
    public String name;
    public int thumbnailResourceId;

    public GhostEntry(String name, int thumbnailResourceId, int imageResourceId) {
        this.name = name;
        this.thumbnailResourceId = thumbnailResourceId;
        this.imageResourceId = imageResourceId;
    }
}
