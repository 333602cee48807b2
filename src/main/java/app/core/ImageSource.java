/*
 * Supplies raw image bytes together with their color space and bits per component.
 */
package app.core;

public interface ImageSource<T>
{
    byte[] getBytes();

    ColorSpace2 getColorSpace();

    int getBitsPerComponent();
}
