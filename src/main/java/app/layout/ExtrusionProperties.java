package app.layout;

/**
 * The 3-D extrusion settings of a shape, as the drawing properties 640 to 767 hold them. Each
 * field starts at the value the format gives a shape that does not set it: angles and fixed
 * values are 16.16 numbers, lengths are EMU.
 */
public final class ExtrusionProperties {
    public boolean color = false;
    public int specularity = 0;
    public int diffusion = 65536;
    public int shininess = 5;
    public int depth = 457200;
    public int backDepth = 0;
    public boolean metal = false;
    public boolean lightFace = true;
    public int rotationAngleX = 0;
    public int rotationAngleY = 0;
    public int rotationCenterX = 0;
    public int rotationCenterY = 0;
    public int rotationCenterZ = 0;
    public boolean autoRotationCenter = false;
    public int shadeMode = 0;
    public int viewpointX = 1250000;
    public int viewpointY = -1250000;
    public int viewpointZ = 9000000;
    public int originX = 32768;
    public int originY = -32768;
    public int skewAngle = -8847360;
    public int skewAmount = 50;
    public int brightness = 20000;
    public boolean parallel = true;
    public boolean firstLightHarsh = true;
    public int firstLightLevel = 38000;
    public int firstLightDirectionX = 50000;
    public int firstLightDirectionY = 0;
    public int firstLightDirectionZ = 10000;
    public boolean secondLightHarsh = false;
    public int secondLightLevel = 38000;
    public int secondLightDirectionX = -50000;
    public int secondLightDirectionY = 0;
    public int secondLightDirectionZ = 10000;
}
