/*
 * Holds shared mutable limits that BitmapCache reads when choosing a sample size.
 */
package lk.sithuwam.artgallery;

/**
 * The largest bitmap that the canvas draws, 0 until MaxTextureSizeLinearLayout reads it.
 */
final class MaxTextureSize {
    static int width = 0;
    static int height = 0;

    private MaxTextureSize() {
    }
}
