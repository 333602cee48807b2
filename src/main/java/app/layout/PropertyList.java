package app.layout;

import app.core.Color2;
import app.core.ObjectUtils;
import app.core.SortedArrayMap;
import app.core.Formatter;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import java.util.Collection;
import java.util.Iterator;

/** A snapshot of CSS property values for one element/box. */
public final class PropertyList implements Iterable<StyledRunKey> {
    /**
     * Shared by every holder with no style; its map is sealed by the constructor.
     */
    public static PropertyList EMPTY = new PropertyList();


    public PropertyMap map;

    public PropertyList() {
        this.map = new PropertyMap();
        this.map.seal();
    }

    public PropertyList(StyledRunKey p) {
        this.map = new PropertyMap();
        this.map.addOne(p);
        this.map.seal();
    }

    public PropertyList(StyledRunKey... all) {
        this.map = new PropertyMap();
        this.map.addArray(all);
        this.map.seal();
    }

    public PropertyList(Iterable<StyledRunKey> iter) {
        this.map = new PropertyMap();
        this.map.addAllProperties(iter);
        this.map.seal();
    }

    /**
     * The given map is wrapped as is and not sealed here, unlike in the other constructors.
     */
    public PropertyList(PropertyMap map) {
        this.map = map;
    }

    public int getCount() { return map.getCount(); }

    public StyledRunKey findProperty(String name) {
        return map.getProperty(name);
    }

    /**
     * A missing property yields 0.0. The second Length argument is false when the property is
     * missing or important, and true otherwise.
     */
    public Length getStyleEntry(String name) {
        var pv = findProperty(name);
        double v = pv != null ? StyleUtils2.numericValueOf(pv.getStyle()) : 0.0;
        boolean fl = pv == null || isImportant(name);
        return new Length(v, !fl);
    }

    /**
     * Retrieve Style (double) value.
     */
    public double getNumberValue(String name) {
        // -Double.MAX_VALUE marks a missing property, because 0 can be a real value; the other
        // typed getters use the same sentinel.
        var pv = findProperty(name);
        return pv != null ? StyleUtils2.numericValueOf(pv.getStyle()) : -Double.MAX_VALUE;
    }

    /**
     * Gets the double value of a length property.
     *
     * @param styleProperty property name
     * @return the value, or -Double.MAX_VALUE if missing or of another kind
     */
    public double getLengthValue(String styleProperty) {
        var pv = findProperty(styleProperty);
        if (pv != null && pv.isOfKind(5)) {
            return ((PercentValue) pv.getStyle().first()).getDoubleValue();
        } else {
            return -Double.MAX_VALUE;
        }
    }

    /**
     * This compares the source text of a kind 0 property; a missing property compares as "".
     */
    public boolean isStringEqual(String propertyName, String expected) {
        String actual = getFontFamily(propertyName);
        return StringUtils.equalsNormalized(actual, expected);
    }

    /**
     * Gets the double value of a ratio property.
     *
     * @param name property name
     * @return the value, or -Double.MAX_VALUE if missing or of another kind
     */
    public double getRatioValue(String name) {
        var pv = findProperty(name);
        return pv != null && pv.isOfKind(3) ?
            ((NumberValue3) pv.getStyle().first()).getDoubleValue() : -Double.MAX_VALUE;
    }

    public String getStringValue(String name) {
        var pv = findProperty(name);
        return pv != null && pv.isOfKind(1) ?
            ((TextLiteral) pv.getStyle().first()).getText() : "";
    }

    /**
     * Only bit 0 of the priority is tested here; getFlags returns every bit.
     */
    public boolean isImportant(String name) {
        return (map.getPriority(name) & 1) != 0;
    }

    /**
     * Gets the color of a color property.
     *
     * @param name property name
     * @return the color, or null if missing or of another kind
     */
    public Color2 getColor(String name) {
        var pv = findProperty(name);
        return pv != null && pv.isOfKind(2) ?
            ((ColorValue) pv.getStyle().first()).getColor() : null;
    }

    /**
     * Candidates are tried in list order, and the first one the resolver knows wins. If none
     * resolves, the last kind 0 or kind 1 candidate is returned, or "" when there is none. For
     * "foo, serif" that neither matches, the result is "Times New Roman".
     */
    public String resolveFontFamily(FontResolver resolver) {
        StyledRunKey pv = findProperty("font-family");
        if (pv == null) return "";
        if (!(pv.getStyle() instanceof ArgumentListWriter)) return "";

        String name = "";
        for (int i = 0; i < pv.getStyle().size(); i++) {
            DecorationKind nv = pv.getStyle().get(i);
            switch (nv.getType()) {
                case 0:
                    // Lowercasing makes generic names match regardless of case. Any index outside
                    // 0..4 keeps the name as written.
                    String fontFamily = ((StringToken) nv).getSource();
                    //Replace Generic font names with specific fonts
                    name = switch (GENERIC_FAMILIES.indexOf(Text2.toLowerCaseChars(fontFamily))) {
                        case 0 -> "Times New Roman";
                        case 1, 3 -> "Arial";
                        case 2 -> "Comic Sans MS";
                        case 4 -> "Courier New";
                        default -> fontFamily;
                    };

                    break;
                case 1:
                    name = ((TextLiteral) nv).getText();
                    break;
                default:
                    continue;
            }
            String found = resolver.findFontName(name);
            if (found != null) return found;
        }
        return name;
    }


    /**
     * The order of these names fixes the indices used by the switch in resolveFontFamily;
     * reordering changes which font each one maps to.
     */
    public static final StringIndexMap GENERIC_FAMILIES = new StringIndexMap(
        "serif", "sans-serif", "cursive", "fantasy", "monospace"
    );

    /**
     * Gets the source text of a string property.
     *
     * @param name property name
     * @return the text, or blank if missing or of another kind
     */
    public String getFontFamily(String name) {
        StyledRunKey s = findProperty(name);
        return s != null && s.isOfKind(0) ?
            ((StringToken) s.getStyle().first()).getSource() : "";
    }

    /**
     * Gets the URL of a URL property.
     *
     * @param name property name
     * @return the URL, or blank if missing or of another kind
     */
    public String getReference(String name) {
        var pv = findProperty(name);
        if (pv != null && pv.isOfKind(6)) {
            return ((UrlValue) pv.getStyle().first()).getUrl();
        }
        return "";
    }

    public PropertyMap getMap() {
        return map;
    }

    public String toCss() {
        // Sorting by PropertyOrder makes the output independent of map order. addUnique keeps one
        // entry per name.
        var buf = new SortedArrayMap<String, StyledRunKey>(new PropertyOrder());
        for (var pv : map) buf.addUnique(pv.getName(), pv);

        var sb = new StringBuilder();
        for (var s : buf) {
            // "; " goes only between declarations, never after the last one.
            if (sb.length() > 0) Formatter.appendNonNull(sb, "; ");
            s.getValue().appendTo(sb);
        }
        return sb.toString();
    }

    /**
     * This returns this unchanged when no rule in the shared RenderContext7 font cache matches.
     * Otherwise every rule gets to combine into a new list.
     */
    public PropertyList simplify() {
        RenderContext7 uc = RenderContext7.getInstance();
        StyleMap fu = uc.getFontCache();
        Collection<CompositeFilter> rules = fu.getRules();
        boolean needed = false;
        for (CompositeFilter cr : rules) {
            if (cr.matchesAny(this)) {
                needed = true;
                break;
            }
        }
        if (!needed) return this;

        StyleSink sgb = new StyleSink(this);
        for (CompositeFilter cr : rules) cr.combine(sgb);
        return sgb.snapshot();
    }

    // EMPTY is created statically, so there is nothing left to do here.
    public static void initialize() { }

    @Override
    public boolean equals(Object o) {
        // A null argument is rejected before getClass is called on it.
        if (ObjectUtils.sameRef(null, o)) return false;
        if (ObjectUtils.sameRef(this, o)) return true;
        // An exact class match is required, so subclasses never compare equal.
        if (o.getClass() != PropertyList.class) return false;

        var other = (PropertyList) o;
        // With equal counts, finding every property of this in other with the same value and flags
        // covers both sides.
        boolean eq = map.getCount() == other.map.getCount();
        if (eq) {
            for (var pv : map) {
                if (!pv.sameAs(other.map.getProperty(pv.getName())) ||
                    getFlags(pv.getName()) != other.getFlags(pv.getName())) {
                    eq = false;
                    break;
                }
            }
        }
        return eq;
    }

    @Override
    public int hashCode() {
        int h = 0;
        for (var pv : map) {
            // Value and flags are both mixed in, matching what equals compares.
            h = (h * 397) ^ pv.hashCode();
            h = (h * 397) ^ getFlags(pv.getName());
        }
        return h;
    }

    @Override
    public Iterator<StyledRunKey> iterator() { return map.iterator(); }

    public int getFlags(String property) {
        return map.getPriority(property);  // style flags
    }
}
