package app.core;

import java.util.Objects;

/**
 * The CSS font of a text run: font-family, font-style and font-weight values. Equal triples are
 * equal, so runs sharing a font share one CSS class.
 */
public class FillOverlayEffect {
    public final String family;
    public final String style;
    public final String weight;

    public FillOverlayEffect(String family, String style, String weight) {
        this.family = family;
        this.style = style;
        this.weight = weight;
    }

    public final String getFamily() {
        return family;
    }

    public final String getStyle() {
        return style;
    }

    public final String getWeight() {
        return weight;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FillOverlayEffect)) {
            return false;
        }
        FillOverlayEffect other = (FillOverlayEffect) obj;
        return Objects.equals(family, other.family) && Objects.equals(style, other.style) && Objects.equals(weight, other.weight);
    }

    @Override
    public int hashCode() {
        return Objects.hash(family, style, weight);
    }
}
