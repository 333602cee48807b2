package app.layout;

import java.util.ArrayList;

/**
 * Applies CSS inheritance to the style collected for an element: every inherited property the
 * element does not set takes its parent's value, and a property set to "inherit" takes the
 * parent's value whether or not it is inherited.
 */
public final class StyleMerger {
    public StyleMap properties;

    public StyleMerger(StyleMap properties) {
        this.properties = properties;
    }

    public final void mergeInherited(StyleSink style, PropertyList parent) {
        if (parent == null) {
            return;
        }
        // Explicit inherit keywords first, on a copy, since the style is changed while walked.
        ArrayList<StyledRunKey> declared = new ArrayList<StyledRunKey>();
        for (StyledRunKey value : style) {
            declared.add(value);
        }
        for (StyledRunKey value : declared) {
            if (value.getStyle().isSingle(DecorationKind.inherit)) {
                StyledRunKey inherited = parent.findProperty(value.getName());
                if (inherited != null) {
                    style.put(inherited);
                }
            }
        }
        for (StyledRunKey value : parent) {
            CssProperty property = this.properties.properties.get(value.getName());
            if (property != null && property.isInherited()) {
                style.addIfAbsent(value);
            }
        }
    }
}
