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

    @Override
    public boolean matchesEntry(int opcode, Object value) {
        return getStyleMap().matches(opcode, value);
    }
}
