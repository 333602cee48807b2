package app.layout;

/**
 * A plain holder for style attributes. Entry matching is handed to the style map. version starts
 * at 2.
 */
public final class StyleProperties4 extends BoxEdges {
    public String styleName;
    public String parentStyleName;
    public String family;
    public String nextStyle;
    public String listStyle;
    public int level;
    public boolean autoUpdate;
    public String dataStyle;
    public boolean hidden;
    public PropertySet4 styleDefinition;
    public boolean locked;
    public String masterPage;
    public int version = 2;
    public String displayName;
    public String value;
    public String unit;
    public String namespacePrefix;
    public String localName;
    public String mode;
    public String uri;
    public int childCount;
    public String defaultCellStyle;
    public String text;
    public String verticalAlign;
    public String backgroundColor;
    public String writingMode;
    /**
     * The paragraph's own tab stops, when it sets any; the writer merges them with the inherited ones.
     */
    public TabStopList properties;

    /**
     * The style linked to the written one, whose paragraph properties the writer applies on top
     * of the element's own (ParagraphWriter.writeStyle); none by default.
     */
    public Style2 linkedStyle;

    public final Style2 getLinkedStyle() {
        return this.linkedStyle;
    }

    @Override
    public boolean matchesEntry(int opcode, Object value) {
        return getStyleMap().setSide(opcode, value);
    }

    public final String getVerticalAlign() {
        return this.verticalAlign;
    }

    public final void setVerticalAlign(String verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public final String getBackgroundColor() {
        return this.backgroundColor;
    }

    public final void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public final String getWritingMode() {
        return this.writingMode;
    }

    public final void setWritingMode(String writingMode) {
        this.writingMode = writingMode;
    }
}
