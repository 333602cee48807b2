/*
 * Gives every style of a collection an id made of letters, digits and hyphens that differs from
 * every other id handed out. Ids are stored by istd, together with ids for the style's aliases.
 * All ids share one set of used names, and styles are registered in collection order, so an
 * earlier style keeps the unnumbered id.
 */
package app.layout;

import app.core.ArgChecks;
import app.core.IntMap;
import app.core.RegexUtils;
import app.core.StringSet;
import app.core.StringUtils;
import app.core.Text2;
import app.core.TypedCollection;

public final class StyleIdRegistry
{
    public static RegexUtils NON_ID_CHARS;
    public IntMap<String> styleNames;
    public IntMap<String[]> inheritedNames;
    public TypedCollection<String> usedIds;

    static {
        // Matches every run of characters other than ASCII letters, digits and hyphen, so "Heading
        // 1" cleans to "Heading1".
        StyleIdRegistry.NON_ID_CHARS = new RegexUtils("[^-a-zA-Z0-9]*", 0);
    }

    public StyleIdRegistry(final StyleCollection styleCollection) {
        final int count = styleCollection.getCount();
        this.styleNames = new IntMap<String>(count);
        this.inheritedNames = new IntMap<String[]>();
        this.usedIds = new StringSet();
        for (int i = 0; i < count; ++i) {
            this.registerStyle(styleCollection.getStyleById(i));
        }
    }

    public final String[] getInheritedNames(final int n) {
        return this.inheritedNames.get(n);
    }

    public final String getStyleName(final int n) {
        return this.styleNames.get(n);
    }

    public final void registerStyle(final Style2 style2) {
        String name;
        // Styles with a valid kind use the normalized kind-based name; others use their raw name.
        if (style2.isKindValid()) {
            name = StyleNames.normalize(StyleNames.getStyleName(style2.getStyleKind(), style2.getName()));
        }
        else {
            name = style2.getName();
        }
        final int istd = style2.getIstd();
        final String uniqueId = this.makeUniqueId("a", name);
        this.styleNames.set(istd, uniqueId);
        final String uniqueName = style2.getStyleSheet().getStyleAliases(style2, false);
        if (StringUtils.hasText(uniqueName)) {
            final String[] splitOnChar = Text2.splitOnChar(uniqueName, ',');
            // Aliases are handled from last to first, so "H1,Title" registers "Title" before "H1".
            // An alias that cleans to nothing falls back to the style's own id and gets a number.
            for (int j = splitOnChar.length; --j >= 0; splitOnChar[j] = this.makeUniqueId(uniqueId, splitOnChar[j])) {}
            this.inheritedNames.set(istd, splitOnChar);
        }
    }

    /**
     * If the cleaned name is empty, baseId is used instead. Duplicates get numbers from 0, so a second
     * "Normal" becomes "Normal0" and a third "Normal1".
     */
    public final String makeUniqueId(String baseId, final String name) {
        final String cleaned = StyleIdRegistry.NON_ID_CHARS.replaceAll(name, "");
        if (!Text2.equalsNullSafe(cleaned, "")) {
            baseId = cleaned;
        }
        // Reached with an empty base only when both the cleaned name and the given base are empty.
        ArgChecks.checkNotEmpty(baseId, "styleId");
        int n = 0;
        String candidate = baseId;
        while (this.usedIds.contains(candidate)) {
            candidate = baseId + n;
            ++n;
        }
        this.usedIds.add(candidate);
        return candidate;
    }
}
