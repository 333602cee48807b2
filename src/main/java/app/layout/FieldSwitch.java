package app.layout;

/**
 * One placeholder of an address block or greeting line template, written
 * &lt;&lt;prefix_NAME_suffix&gt;&gt;: the field name and the literal text around it, which is
 * kept only when the field has a value.
 */
public final class FieldSwitch {
    public String name;
    public String prefix;
    public String suffix;

    public FieldSwitch(String name, String prefix, String suffix) {
        this.name = name;
        this.prefix = prefix;
        this.suffix = suffix;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPrefix() {
        return this.prefix;
    }

    public final String getSuffix() {
        return this.suffix;
    }
}
