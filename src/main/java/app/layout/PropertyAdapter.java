/*
 * Exposes a DrawingShape's line settings through LineFormat by reading and writing integer-keyed
 * properties on the shape. Every getter casts the raw property value to the type it returns. A
 * value stored as another type therefore throws ClassCastException, and if get yields null for an
 * int, double or boolean getter, unboxing throws NullPointerException. Two getters rescale the
 * stored integer, and visibility is held in two properties that are always set together.
 */
package app.layout;

import app.core.Color2;
import app.core.UnitConverter2;

public final class PropertyAdapter implements LineFormat {
    public DrawingShape source;

    public final Object getProperty(int property) {
        return this.source.get(property);
    }

    public final void setProperty(int property, Object value) {
        this.source.set(property, value);
    }

    @Override
    public final int getEndArrowWidth() {
        return (Integer) this.getProperty(466);
    }

    @Override
    public final int getCapStyle() {
        return (Integer) this.getProperty(471);
    }

    @Override
    public final int getEndArrowLength() {
        return (Integer) this.getProperty(467);
    }

    @Override
    public final void setEndArrowLength(int value) {
        this.setProperty(467, value);
    }

    @Override
    public final int getEndArrowType() {
        return (Integer) this.getProperty(462);
    }

    @Override
    public final byte[] toBytes() {
        // Returns the stored array itself; no copy is made here.
        return (byte[]) this.getProperty(4111);
    }

    @Override
    public final double getTransparency() {
        // The stored integer is divided by 65536, so 32768 reads as 0.5 and 65536 as 1.0.
        return (double) (Integer) this.getProperty(449) / 65536.0;
    }

    @Override
    public final boolean isVisible() {
        // Visible only when both properties hold true.
        return (Boolean) this.getProperty(508) && (Boolean) this.getProperty(380);
    }

    @Override
    public final Color2 getDashType() {
        return (Color2) this.getProperty(450);
    }

    @Override
    public final Color2 getLineType() {
        return (Color2) this.getProperty(448);
    }

    @Override
    public final double getWeight() {
        // The stored integer is divided by 12700, so 25400 reads as 2.0.
        return (double) (Integer) this.getProperty(459) / 12700.0;
    }

    @Override
    public final void setLineType(Color2 color) {
        this.setProperty(448, color);
    }

    @Override
    public final void setVisible(boolean value) {
        // Both keys are written so that isVisible, which ANDs them, returns the value just set.
        this.setProperty(508, value);
        this.setProperty(380, value);
    }

    @Override
    public final void setWeight(double width) {
        // A negative width is rejected, while zero is accepted.
        if (width < 0.0) {
            throw new IllegalArgumentException("Parameter name: value");
        } else {
            this.setProperty(459, UnitConverter2.toEmu(width));
        }
    }

    @Override
    public final int getStyle() {
        return (Integer) this.getProperty(470);
    }

    @Override
    public final int getStartArrowWidth() {
        return (Integer) this.getProperty(464);
    }

    @Override
    public final int getStartArrowType() {
        return (Integer) this.getProperty(461);
    }

    @Override
    public final int getFillType() {
        return (Integer) this.getProperty(452);
    }

    /**
     * Writes key 470, the key getStyle reads.
     */
    public final void setCompoundLineStyle(int compoundLineStyle) {
        this.setProperty(470, compoundLineStyle);
    }

    /**
     * Writes key 461, the key getStartArrowType reads.
     */
    public final void setStartArrow(int startArrow) {
        this.setProperty(461, startArrow);
    }

    @Override
    public final int getStartArrowLength() {
        return (Integer) this.getProperty(465);
    }

    /**
     * Writes key 462, the key getEndArrowType reads.
     */
    public final void setEndArrow(int endArrow) {
        this.setProperty(462, endArrow);
    }

    @Override
    public final int getDashStyle() {
        return (Integer) this.getProperty(468);
    }

    @Override
    public final int getJoinStyle() {
        return (Integer) this.getProperty(469);
    }

    @Override
    public final void setDashStyle(int value) {
        this.setProperty(468, value);
    }

    @Override
    public final void setCapStyle(int value) {
        this.setProperty(471, value);
    }

    @Override
    public final void setJoinStyle(int value) {
        this.setProperty(469, value);
    }

    public PropertyAdapter(DrawingShape source) {
        this.source = source;
    }
}
