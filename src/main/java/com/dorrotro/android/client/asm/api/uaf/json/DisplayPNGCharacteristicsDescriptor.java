/*
 * Data holder for one PNG format, equal to another descriptor exactly when all seven fields match.
 */
package com.dorrotro.android.client.asm.api.uaf.json;

/**
 * The PNG image format a transaction-confirmation display accepts (FIDO metadata).
 */
public class DisplayPNGCharacteristicsDescriptor {
    public long width;
    public long height;
    public short bitDepth;
    public short colorType;
    public short compression;
    public short filter;
    public short interlace;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DisplayPNGCharacteristicsDescriptor)) {
            return false;
        }
        DisplayPNGCharacteristicsDescriptor other = (DisplayPNGCharacteristicsDescriptor) obj;
        return width == other.width && height == other.height && bitDepth == other.bitDepth
                && colorType == other.colorType && compression == other.compression
                && filter == other.filter && interlace == other.interlace;
    }

    @Override
    public int hashCode() {
        // Mixes width and height as 31 * width + height, then XORs the five small fields packed at
        // shifts 24, 16, 8, 4 and 0. For example, width 2, height 3 and all others 0 give 65.
        return (int) (31 * width + height) ^ (bitDepth << 24 | colorType << 16 | compression << 8 | filter << 4 | interlace);
    }
}
