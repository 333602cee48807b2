/*
 * Holds a formula element's parts through plain accessors: a name, a title, left and right string
 * pairs, frame properties, style metadata and indexed symbols. The setters store the given arrays
 * as they are, with no validation, and findProperty looks up frame properties by name.
 */
package app.layout;

import app.core.StringUtils;
import app.core.Text2;

public final class Formula extends ExtendableElement {

    public StringPair3[] leftParts;

    public String name;

    public FrameProperties[] properties;

    public StyleProps metadata;

    public StringPair3[] rightParts;

    public String title;

    public IndexedText[] symbols;

    public final FrameProperties[] getProperties() {
        return properties;
    }

    public final StyleProps getMetadata() {
        return metadata;
    }

    public final StringPair3[] getRightParts() {
        return rightParts;
    }

    public final StringPair3[] getLeftParts() {
        return leftParts;
    }

    public final IndexedText[] getSymbols() {
        return symbols;
    }

    public final String getName() {
        return name;
    }

    /**
     * Returns the first property whose name matches exactly, compared null-safely. A null or
     * textless name returns null before the array is scanned, and no match also gives null.
     */
    public final FrameProperties findProperty(String name) {
        if (!StringUtils.hasText(name))
            return null;
        for (FrameProperties prop : properties)
            if (Text2.equalsNullSafe(prop.getName(), name))
                return prop;
        return null;
    }

    public final void setName(String value) {
        name = value;
    }

    public final void setTitle(String value) { title = value; }

    public final void setMetadata(StyleProps value) {
        metadata = value;
    }

    public final void setRightParts(StringPair3[] value) {
        rightParts = value;
    }

    public final void setProperties(FrameProperties[] value) {
        properties = value;
    }

    public final void setLeftParts(StringPair3[] value) {
        leftParts = value;
    }

    public final void setSymbols(IndexedText[] value) {
        symbols = value;
    }

    public final String getTitle() { return title; }
}
