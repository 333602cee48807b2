/*
 * Builds a resolved PropertyList from a computed style. Each StringStyleProperty whose value is
 * not all default is rewritten through the CssProperty that fontResolver returns for its name.
 * Entries whose value is all default are only registered by name. The rewrite context is an
 * ItemSpec that holds the root style, the parent style, a font size and a flag. The font size
 * comes from the font-size entry, or is 12.0 when that entry is missing or invalid, or when
 * ignoreFontSize is set. A color entry is then copied into whichever border colour entries are
 * missing.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ListUtils;
import app.core.MathUtil;
import java.util.ArrayList;

public final class CssBorderResolver {
    public StyleMap fontResolver;
    /**
     * When true, the font size passed to each rewrite stays at 12.0 and font-size is never looked
     * up.
     */
    public boolean ignoreFontSize;

    public CssBorderResolver(final StyleMap fontResolver, final boolean ignoreFontSize) {
        super();
        this.fontResolver = fontResolver;
        this.ignoreFontSize = ignoreFontSize;
    }

    public final PropertyList resolve(final PropertyList computedStyle) {
        // Resolves with no parent or root style and with the flag false.
        return this.resolveStyle(computedStyle, null, null, false);
    }

    /**
     * An empty style becomes PropertyList.EMPTY, but the border colour fill below still runs on
     * the result.
     */
    public final PropertyList resolveStyle(final PropertyList computedStyle, final PropertyList parentStyle, final PropertyList rootStyle, final boolean flag) {
        PropertyList result = computedStyle;
        if (computedStyle.getCount() == 0) {
            result = PropertyList.EMPTY;
        }
        else {
            final ArrayList<StringStyleProperty> entries = new ArrayList<StringStyleProperty>();
            final ArrayList<StyledRunKey> defaults = new ArrayList<StyledRunKey>();
            // Only entries that ComponentLocator finds as StringStyleProperty are sorted into the
            // two lists.
            for (final StyledRunKey property : computedStyle) {
                final StringStyleProperty borderStyleEntry = ComponentLocator.locate(property, StringStyleProperty.class);
                if (borderStyleEntry != null) {
                    if (borderStyleEntry.getStyle().isAllDefault()) {
                        ListUtils.addAndGetIndex(defaults, property);
                    }
                    else {
                        ListUtils.addAndGetIndex(entries, borderStyleEntry);
                    }
                }
            }
            // When neither list has an entry, result stays the computed style object itself.
            if (entries.size() != 0 || defaults.size() != 0) {
                double fontSize = 12.0;
                if (!this.ignoreFontSize) {
                    final StyledRunKey value = computedStyle.findProperty("font-size");
                    if (value != null) {
                        final StringStyleProperty locate = ComponentLocator.locate(value, StringStyleProperty.class);
                        // font-size is resolved with an ItemSpec whose font size is 0.0. A value
                        // that is not a StringStyleProperty is used as it is.
                        final StyledRunKey resolved = (locate != null) ? this.makeStyleEntry(locate, new ItemSpec(rootStyle, parentStyle, 0.0, flag)) : value;
                        fontSize = StyleUtils2.pixelValue(resolved.getStyle().first());
                        if (MathUtil.isInvalid(fontSize)) {
                            fontSize = 12.0;
                        }
                    }
                }
                final ItemSpec itemSpec = new ItemSpec(rootStyle, parentStyle, fontSize, flag);
                final StyleSink styleSink = new StyleSink(computedStyle);
                for (final StyledRunKey property : defaults) {
                    styleSink.register(property.getName());
                }
                for (final StringStyleProperty entry : entries) {
                    styleSink.add(this.makeStyleEntry(entry, itemSpec));
                }
                result = styleSink.snapshot();
            }
        }
        final StyledRunKey color = result.findProperty("color");
        // The fill is skipped only when all four border colours are present; addBorderColor also
        // skips each name that already exists, so a partial set gains only the missing ones.
        final boolean hasAllBorderColors = result.findProperty("border-top-color") != null && result.findProperty("border-right-color") != null && result.findProperty("border-bottom-color") != null && result.findProperty("border-left-color") != null;
        if (color != null && !hasAllBorderColors) {
            final StyleSink styleSink2 = new StyleSink(result);
            this.addBorderColor(styleSink2, color.getStyle(), "border-top-color");
            this.addBorderColor(styleSink2, color.getStyle(), "border-right-color");
            this.addBorderColor(styleSink2, color.getStyle(), "border-bottom-color");
            this.addBorderColor(styleSink2, color.getStyle(), "border-left-color");
            result = styleSink2.snapshot();
        }
        return result;
    }

    public final DelegatingHandler makeStyleEntry(final StringStyleProperty borderStyleEntry, final ItemSpec itemSpec) {
        final CssProperty resolveProperty = this.fontResolver.resolveProperty(borderStyleEntry.getName());
        // The rewritten value becomes the resolved value, and the entry's original style and flag
        // are carried along.
        return new DelegatingHandler(resolveProperty, resolveProperty.rewriteValue(borderStyleEntry.getStyle(), itemSpec), borderStyleEntry.isFlagged(), borderStyleEntry.getStyle());
    }

    /**
     * The colour value serves as both the resolved and the original value, and the new entry is
     * marked flagged by name.
     */
    public final void addBorderColor(final StyleSink styleSink, final PropertyValueList value, final String name) {
        if (styleSink.get(name) != null) {
            return;
        }
        final CssProperty resolveProperty = this.fontResolver.resolveProperty(name);
        styleSink.addEntry(new DelegatingHandler(resolveProperty, value, false, value));
        styleSink.setFlagged(name);
    }
}
