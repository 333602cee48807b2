/*
 * Holds the settings of one text segment: font size, style, enabled flag, name and a list of
 * render options, with getters only for the list and the font size.
 */
package app.core;

import java.util.ArrayList;

public final class TextSegment3 {

    public final ArrayList<RenderOptions> getElements() {
        return this.elements;
    }

    public final float getFontSize() {
        return this.fontSize;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    public final void setStyle(Layout value) {
        this.style = value;
    }

    public final void setName(String value) {
        this.name = value;
    }

    /**
     * The list is stored as given, so getElements returns that same list and changes made through
     * either reference are shared.
     */
    public final void setElements(ArrayList<RenderOptions> value) {
        this.elements = value;
    }

    public final void setFontSize(float value) {
        this.fontSize = value;
    }

    public float fontSize;
    public Layout style;
    public ArrayList<RenderOptions> elements;
    public boolean enabled;
    public String name;
}
