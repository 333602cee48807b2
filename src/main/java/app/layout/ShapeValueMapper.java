package app.layout;

public final class ShapeValueMapper {
    /*
     * This class reconciles shape property values that depend on whether the shape is mirrored.
     */

    public Copyable properties;
    public boolean flagLoaded;
    public boolean flagValue;

    public ShapeValueMapper(Copyable properties) {
        this.properties = properties;
    }

    /*
     * Derives the value of property 4010 from properties 5101 and 5111 when it is not set yet.
     */
    public static void normalizeRotation(CellProperties rw) {
        // An existing 4010 wins, so calling this again changes nothing.
        if (rw.getLocal(4010) != null) {
            return;
        }
        Object rotation = rw.getLocal(5101);
        Object vertical_n = rw.getLocal(5111);
        // 5111 is copied to 4380 whenever present. Only in that case does a flipped cell without
        // 5101 fall back to the default of 4010.
        if (vertical_n != null) {
            rw.setLocal(4380, (Boolean) vertical_n);
            if ((rotation == null) && rw.isLocked())
                rotation = CellProperties.getStaticDefault(4010);
        }
        if (rotation == null) {
            return;
        }
        // The angle is flipped only for flipped cells; otherwise the value is stored as read.
        Object new_rotation = (rw.isLocked() ? Integer.valueOf(CellProperties.swapModes((Integer) rotation)) : rotation);
        rw.setLocal(4010, new_rotation);
    }

    /**
     * Applies the value mapping to all styles of type 1.
     */
    public static void applyToShapes(StyleCollection collection) {
        for (Style2 style : collection)
            if (style.getType() == 1)
                applyShapeValues(style);
    }

    /**
     * Moves properties from shape to model properties.
     */
    public static void applyShapeValues(Copyable properties) {
        ShapeValueMapper mapper = new ShapeValueMapper(properties);

        // Which target receives each value depends on mirroring; 1640 goes to 1170 either way.
        mapper.remapValue(1620, 1160, 1150);
        mapper.remapValue(1630, 1150, 1160);
        mapper.remapValue(1640, 1170, 1170);

        // Only an own value is moved; an inherited rotation is left alone.
        Object rotation = mapper.properties.getDirect(1610);
        if (rotation != null) {
            if (mapper.isMirrored())
                rotation = CellProperties.swapModes((Integer) rotation);

            mapper.properties.setProperty(1020, rotation);
        }
    }

    /**
     * Reads 1560 once per mapper and caches it. The effective value must be a Boolean, since a
     * null cannot be unboxed.
     */
    public boolean isMirrored() {
        if (!flagLoaded) {
            flagValue = (Boolean) properties.get(1560);

            flagLoaded = true;
        }

        return flagValue;
    }

    /*
     * Maps a shape value to a model value.
     */
    public void remapValue(int logicalProperty, int itemIfLeft, int itemIfRight) {
        // Absent own values leave the targets untouched.
        Object value = properties.getDirect(logicalProperty);
        if (value == null)
            return;

        boolean reversed = this.isMirrored();
        int item = (reversed ? itemIfRight : itemIfLeft);
        this.properties.setProperty(item, value);
    }
}
