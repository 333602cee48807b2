/*
 * Holds a gradient's kind and its start and end colors as a graphics object whose colors a decoder
 * can refill.
 */
package app.core;

import java.util.Objects;

public final class GradientStop extends GraphicsObject {
    public int kind;
    public Color2 start;
    public Color2 end;

    public final void setEnd(Color2 value) {
        Objects.requireNonNull(value, "value");
        end = value;
    }

    public final Color2 getEnd() {
        return end;
    }

    public final Color2 getStart() {
        return start;
    }

    public final int getKind() {
        return kind;
    }

    public final void setStart(Color2 value) {
        Objects.requireNonNull(value, "value");
        start = value;
    }

    public GradientStop(int kind, Color2 start, Color2 end) {
        super(1);
        this.kind = kind;
        // Going through the setters makes a null start or end throw during construction.
        setStart(start);
        setEnd(end);
    }

    @Override
    public final void encode(Decoder d) {
        // Decoded values are assigned directly, so the setters' null checks don't apply here.
        start = d.decode(start);
        end = d.decode(end);
    }
}
