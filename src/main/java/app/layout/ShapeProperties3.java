/*
 * Holds shape properties in an indexed PropertySource. Each setter writes a numbered slot through
 * setRaw, and each typed getter reads that slot through getProperty. The source is seeded with the
 * shared DEFAULTS holder at construction, and further sources can be appended with addInherited
 * and addStyleReference. applyStyleEntries translates the keyed entries in extraInfo into slot
 * writes. duplicate() makes a copy whose mutable slot values and effects are copied rather than
 * shared.
 */
package app.layout;

import app.core.Color2;
import app.core.StringKeyMap;

public final class ShapeProperties3 extends ExtendableElement implements Countable, Cloneable {
    /**
     * A single static default holder; every instance adds it to its property source in the
     * constructor.
     */
    public static ChainedItem DEFAULTS = new CopyableHolder(DefaultAttributeValues.getDefaults());


    /**
     * Slots 0 to 34 are used by this class, for example 7 for vertical flip, 22 to 25 for the
     * fills, and 34 for extensions.
     */
    public PropertySource propertyMap;

    /**
     * Kept outside propertyMap, so the slot copying in duplicate() does not cover it; duplicate()
     * deep-copies it separately.
     */
    public ElementMap2 effects;

    /**
     * Read only by applyStyleEntries. clone() copies the reference, so a duplicate shares this
     * object.
     */
    public LayeredAttributes extraInfo;

    public ShapeProperties3() {
        this.propertyMap = new AttributeMap();
        this.propertyMap.add(DEFAULTS);
    }

    public static PropertySource propertiesOf(ShapeProperties3 properties) {
        return properties.propertyMap;
    }

    @Override
    public final boolean isEmpty2() {
        // Always reports true, whatever the contents; isEmpty below checks the real slot count.
        return true;
    }

    public final boolean isEmpty() {
        return (propertyMap.getCount() == 0);
    }

    @Override
    public final StringKeyMap<ObjectState> getExtensions() {
        // The extension map is stored in slot 34, and the cast to StringKeyMap is unchecked.
        return (StringKeyMap<ObjectState>) getProperty(34);
    }

    @Override
    public final void setExtensions(StringKeyMap<ObjectState> value) {
        setRaw(34, value);
    }

    @Override
    public final int getCount() {
        return propertyMap.getCount();
    }

    public final void addInherited(ShapeProperties3 source) {
        // The other instance's source is wrapped in a CopyableHolder rather than having its values
        // copied in.
        propertyMap.add(new CopyableHolder(source.propertyMap));
    }

    public final void addStyleReference(Paragraph paragraph, ListStyle levels) {
        propertyMap.add(new StyleReference(paragraph, levels));
    }

    public final void setLayerIndex(int value) {
        setRaw(18, value);
    }

    public final ElementMap2 getEffects() {
        return effects;
    }

    public final void setEffects(ElementMap2 value) {
        effects = value;
    }

    public final boolean isFlipV() {
        // Unboxing needs slot 7 to resolve to a non-null Boolean; otherwise a NullPointerException
        // is thrown. The other primitive getters follow the same rule.
        return (Boolean) getProperty(7);
    }

    public final void setBodyProperties(DrawingShape2 value) {
        setRaw(31, value);
    }

    public final void setDecor(Element2 value) {
        setRaw(29, value);
    }

    public final void setLineStyleAlt(HyperlinkInfo value) {
        setRaw(26, value);
    }

    public final void setLineStyle(HyperlinkInfo value) {
        setRaw(27, value);
    }

    public final void setBackFill(StyleSetting value) {
        setRaw(25, value);
    }

    public final void setBackFillAlt(StyleSetting value) {
        setRaw(24, value);
    }

    public final void setFillMid(StyleSetting value) {
        setRaw(23, value);
    }

    public final void setFillBase(StyleSetting value) {
        setRaw(22, value);
    }

    public final void setOverlay(Paint2 value) {
        setRaw(21, value);
    }

    public final void setTextBody(DrawingShape2 value) {
        setRaw(20, value);
    }

    public final void setTextBox(Element2 value) {
        setRaw(19, value);
    }

    public final void setWidthPercent(HundredthsValue value) {
        setRaw(17, value);
    }

    public final void setScalePct(HundredthsValue value) {
        setRaw(15, value);
    }

    public final void setTint(int value) {
        setRaw(16, value);
    }

    public final void setSaturation(int value) {
        setRaw(14, value);
    }

    public final void setHueOffset(int value) {
        setRaw(10, value);
    }

    public final void setOpacity(HundredthsValue value) {
        setRaw(8, value);
    }

    public final void setAlphaMode(int value) {
        setRaw(4, value);
    }

    public final void setRotation(double value) {
        setRaw(2, value);
    }

    public final void setVisible(boolean value) {
        setRaw(1, value);
    }

    public final void setName(String value) {
        setRaw(3, value);
    }

    public final void setFlipV(boolean value) {
        setRaw(7, value);
    }

    public final void setFlipH(boolean value) {
        setRaw(11, value);
    }

    public final void setRotationLock(boolean value) {
        setRaw(6, value);
    }

    public final void setTypeId(int value) {
        setRaw(0, value);
    }

    public final void setAutoFit(boolean value) {
        setRaw(5, value);
    }

    public final void setDoubleSided(boolean value) {
        setRaw(9, value);
    }

    public final void setLocked(boolean value) {
        setRaw(13, value);
    }

    public final void setFixed(boolean value) {
        setRaw(12, value);
    }

    public final void markHasAdjust() {
        setRaw(32, Boolean.TRUE);
    }

    public final void markHasGeometry() {
        setRaw(30, Boolean.TRUE);
    }

    public final void markExtended() {
        setRaw(33, Boolean.TRUE);
    }

    public final void setRaw(int index, Object value) {
        // Every setter in this class funnels through here, keyed by slot index.
        propertyMap.setAt(index, value);
    }

    public final boolean hasProperty(int index) {
        return propertyMap.hasAt(index);
    }

    public final Object rawProperty(int index) {
        // Reads with get, while the typed getters read with getAt; resolveFill and duplicate rely
        // on this method to find values held in this instance's slots.
        return propertyMap.get(index);
    }

    public final Object getProperty(int index) {
        return propertyMap.getAt(index);
    }

    /**
     * Maps the extra attribute entries onto the matching shape properties.
     */
    public final void applyStyleEntries(ThemeStyles theme) {
        // With no extra entries, nothing is applied.
        if (this.extraInfo == null) {
            return;
        }

        LayeredAttributes layeredAttributes = this.extraInfo;
        if (layeredAttributes == null) {
            return;
        }

        // Entries are visited by position. Keys 80 and 300 both write the tint (1 or 2), and keys
        // 110 and 120 both write the alpha mode (1 or 2); a false value writes 0, and an entry
        // visited later overwrites an earlier one.
        for (int i = 0; i < layeredAttributes.getCount(); ++i) {
            int index = layeredAttributes.keyAt(i);
            Object value = layeredAttributes.getLocal(index);
            switch (index) {
            case 60: {
                this.setVisible(((BoolEx) value).booleanValue());
                break;
            }

            case 70: {
                this.setFlipV(((BoolEx) value).booleanValue());
                break;
            }

            case 80: {
                boolean bValue = ((BoolEx) value).booleanValue();
                setTint(bValue ? 1 : 0);
                break;
            }

            case 110: {
                boolean bValue = ((BoolEx) value).booleanValue();
                setAlphaMode(bValue ? 1 : 0);
                break;
            }

            case 120: {
                boolean bValue = ((BoolEx) value).booleanValue();
                setAlphaMode(bValue ? 2 : 0);
                break;
            }

            case 140: {
                setLayerIndex((Integer) value);
                break;
            }

            case 150: {
                // The cast truncates before multiplying by 100: a value of 47 gives 2.35, which
                // truncates to 2, which is stored as 200.
                int val = (int) (((Integer) value) / 20.0d) * 100;
                this.setRaw(15, new HundredthsValue(val));
                break;
            }

            case 160: {
                setRaw(19, new DrawingTransform(TextValue3.fromColor2((Color2) value)));
                break;
            }

            case 190: {
                // Integer division halves the value first: 7 becomes 3, which is stored as 300.
                // Key 220 below works the same way.
                int val = (((Integer) value).intValue() / 2) * 100;
                this.setRaw(17, new HundredthsValue(val));
                break;
            }

            case 220: {
                int val = (((Integer) value) / 2) * 100;
                this.setRaw(8, new HundredthsValue(val));
                break;
            }

            case 230: {
                // A new fill is stored first, and getFillBase then reads that slot back to set its
                // label to the theme-resolved colour name. Keys 235, 240 and 270 follow the same
                // pattern for their slots.
                StyleSetting fill = new StyleSetting();
                this.setRaw(22, fill);
                String colorName = StringEncoder.resolveName(value, theme);

                getFillBase().setLabel(colorName);
                break;
            }

            case 235: {
                StyleSetting fill = new StyleSetting();
                this.setRaw(23, fill);
                String colorName = StringEncoder.resolveName(value, theme);

                getFillMid().setLabel(colorName);
                break;
            }

            case 240: {
                StyleSetting fill = new StyleSetting();
                this.setRaw(24, fill);
                String colorName = StringEncoder.resolveName(value, theme);

                getBackFillAlt().setLabel(colorName);
                break;
            }

            case 270: {
                StyleSetting fill = new StyleSetting();
                this.setRaw(25, fill);
                String colorName = StringEncoder.resolveName(value, theme);

                getBackFill().setLabel(colorName);
                break;
            }

            case 300: {
                boolean bValue = ((BoolEx) value).booleanValue();
                this.setTint(bValue ? 2 : 0);
                break;
            }


            default: {
                break;
            }

            }
        }
    }

    public final Object copyObject() {
        try {
            // Object.clone is shallow, so the copy shares propertyMap and every other field until
            // duplicate() replaces them. The class implements Cloneable, so the catch branch is
            // not reached.
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Packs visibility, layer, vertical flip and tint state into bit flags.
     */
    public final int getFlagBits() {
        // Bit values: visible 1, flipV 2, non-zero layer 4, non-zero tint 8. For example, a
        // visible, vertically flipped shape with layer 0 and tint 0 gives 3.
        int flags = 0;
        if (this.isVisible()) {
            flags |= 1;
        }
        if (getLayerIndex() != 0) {
            flags |= 4;
        }
        if (this.isFlipV()) {
            flags |= 2;
        }
        if (getTint() != 0) {
            flags |= 8;
        }
        return flags;
    }

    /**
     * A chain item pointing at the shading properties of the list level chosen by the paragraph's
     * left indent. next() returns a shallow clone advanced to props.getNext(), and leaves this
     * node unchanged.
     */
    public static final class StyleReference implements ChainedItem, Cloneable {
        public PropertySource props;

        public StyleReference(Paragraph paragraph, ListStyle levels) {
            // The level index comes from the paragraph's table properties left indent, and
            // getShadingOrCreate makes sure that level has shading properties to point at.
            int index = paragraph.getTableProperties().getLeftIndent();
            StyleProperties3 level = levels.getLevel(index);
            this.props = ShapeProperties3.propertiesOf(level.getShadingOrCreate());
        }

        public final Object cloneShallow() {
            try {
                return this.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public final PropertySource getItems() {
            return props;
        }

        @Override
        public final ChainedItem next() {
            StyleReference node = (StyleReference) this.cloneShallow();
            // With null props, the clone keeps null props.
            if (this.props != null) {
                node.props = this.props.getNext();
            }
            return node;
        }
    }

    public final ShapeProperties3 duplicate() {
        ShapeProperties3 section = (ShapeProperties3) this.copyObject();

        // The copy takes propertyMap.getNext() rather than the map reference shared by clone(), so
        // the setRaw calls below write into the copy's source.
        section.propertyMap = this.propertyMap.getNext();
        if (this.effects != null) {
            section.effects = this.effects.deepCopy();
        }

        // Each mutable slot value that rawProperty finds is copied with its own type's copy
        // method. Slots holding numbers, strings and booleans are carried across without copying.
        if (rawProperty(8) != null) {
            HundredthsValue value = (HundredthsValue)rawProperty(8);
            section.setRaw(8, value.copy());
        }

        if (rawProperty(15) != null) {
            HundredthsValue value = (HundredthsValue)rawProperty(15);
            section.setRaw(15, value.copy());
        }

        if (rawProperty(17) != null) {
            HundredthsValue value = (HundredthsValue)rawProperty(17);
            section.setRaw(17, value.copy());
        }
        if (rawProperty(19) != null) {
            Element2 tag = (Element2)rawProperty(19);
            section.setRaw(19, tag.duplicate());
        }
        if (rawProperty(20) != null) {
            DrawingShape2 body = (DrawingShape2)rawProperty(20);
            section.setRaw(20, body.copy());
        }

        if (rawProperty(21) != null) {
            Paint2 overlay = (Paint2)rawProperty(21);
            section.setRaw(21, overlay.copy());
        }
        if (rawProperty(22) != null) {
            StyleSetting fill = (StyleSetting)rawProperty(22);
            section.setRaw(22, fill.duplicate());
        }

        if (rawProperty(23) != null) {
            StyleSetting fill = (StyleSetting)rawProperty(23);
            section.setRaw(23, fill.duplicate());
        }

        if (rawProperty(24) != null) {
            StyleSetting fill = (StyleSetting)rawProperty(24);
            section.setRaw(24, fill.duplicate());
        }

        if (rawProperty(25) != null) {
            StyleSetting fill = (StyleSetting)rawProperty(25);
            section.setRaw(25, fill.duplicate());
        }
        if (rawProperty(26) != null) {
            HyperlinkInfo line = (HyperlinkInfo)rawProperty(26);
            section.setRaw(26, line.cloneWithExtensions());
        }

        if (rawProperty(27) != null) {
            HyperlinkInfo line = (HyperlinkInfo)rawProperty(27);
            section.setRaw(27, line.cloneWithExtensions());
        }

        if (rawProperty(29) != null) {
            Element2 tag = (Element2)rawProperty(29);
            section.setRaw(29, tag.duplicate());
        }

        if (rawProperty(31) != null) {
            DrawingShape2 body = (DrawingShape2)rawProperty(31);
            section.setRaw(31, body.copy());
        }
        // Extensions in slot 34 are copied only when present.
        if (hasExtensions()) {
            section.setExtensions(copyExtensions());
        }
        return section;
    }

    public final int getTypeId() {
        return (Integer) getProperty(0);
    }

    public final boolean isVisible() {
        return (Boolean) getProperty(1);
    }

    public final double getRotation() {
        return (Double) getProperty(2);
    }

    public final HundredthsValue getWidthPercent() {
        return (HundredthsValue) getProperty(17);
    }

    public final HundredthsValue getScalePct() {
        return (HundredthsValue) getProperty(15);
    }

    public final HundredthsValue getOpacity() {
        return (HundredthsValue) getProperty(8);
    }

    public final int getAlphaMode() {
        return (Integer) getProperty(4);
    }

    public final int getTint() {
        return (Integer) getProperty(16);
    }

    public final int getHueOffset() {
        return (Integer) getProperty(10);
    }

    public final int getLayerIndex() {
        return (Integer) getProperty(18);
    }

    public final StyleSetting getBackFillAlt() {
        return (StyleSetting) getProperty(24);
    }

    public final StyleSetting getBackFill() {
        return (StyleSetting) getProperty(25);
    }

    public final Element2 getTextBox() {
        return (Element2) getProperty(19);
    }

    public final DrawingShape2 getTextBody() {
        return (DrawingShape2) getProperty(20);
    }

    public final StyleSetting getFillBase() {
        return (StyleSetting) getProperty(22);
    }

    public final StyleSetting getFillMid() {
        return (StyleSetting) getProperty(23);
    }

    public final StyleSetting resolveFill() {
        // Local fills are tried in the order 22, 23, 25, 24. If none is set, the result falls back
        // to getFillBase. Example: with only slot 25 set locally, the back fill is returned.
        StyleSetting fill = (StyleSetting) rawProperty(22);
        if (fill != null) {
            return fill;
        }
        fill = (StyleSetting) rawProperty(23);
        if (fill != null) {
            return fill;
        }
        fill = (StyleSetting) rawProperty(25);
        if (fill != null) {
            return fill;
        }
        fill = (StyleSetting) rawProperty(24);
        if (fill != null) {
            return fill;
        }

        fill = getFillBase();
        return fill;
    }

}
