/*
 * Builds a property value from a fixed set of parts (getParts) and can fold those parts back into
 * one entry. createValue turns a lone inherit or initial keyword into the parts' own values and
 * hands every other input to buildResult. matchesAny tells whether a property list holds the
 * needed parts. combine replaces the part entries in a StyleSink with one entry built by
 * createCombined, but only when their flags agree.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class CompositeFilter extends CssProperty {
    public CompositeFilter(String name, boolean inherited) {
        super(name, inherited);
    }

    @Override
    public final PropertyList createValue(ElementList2 expressions, boolean inline) {
        if (expressions.getCount() == 0) {
            return null;
        }
        PropertyList propList;
        if (expressions.getCount() == 1 && expressions.getItem(0).matches(DecorationKind.inherit)) {
            StyleSink group = new StyleSink();
            for (SourceWrapper p : getParts()) {
                // Unlike the initial path, each part's createSecondary result is added without a
                // null check.
                group.addAll(p.createSecondary(inline));
            }
            propList = group.snapshot();
        } else if (expressions.getCount() == 1 && expressions.getItem(0).matches(DecorationKind.initial)) {
            StyleSink group2 = new StyleSink();
            for (SourceWrapper p2 : getParts()) {
                PropertyList subProperties = p2.createPrimary(inline);
                // Null results from createPrimary are skipped, so a part with no initial value
                // adds nothing.
                if (subProperties != null) {
                    group2.addAll(subProperties);
                }
            }
            propList = group2.snapshot();
        } else {
            propList = buildResult(expressions, inline);
        }
        if (propList == null || propList.getCount() == 0) {
            return null;
        }
        return propList;
    }

    /**
     * True only when at least one part is present and every missing part is disabled. With parts A
     * (enabled) and B (disabled), a list holding only A gives true, while a list holding only B
     * returns false at A. With no parts it gives false.
     */
    public final boolean matchesAny(PropertyList properties) {
        boolean hasProperty = false;
        for (SourceWrapper p : getParts()) {
            if (properties.findProperty(p.getSourceName()) != null) {
                hasProperty = true;
            } else if (p.isEnabled()) {
                return false;
            }
        }
        return hasProperty;
    }

    public void combine(StyleSink group) {
        SourceWrapper[] parts = getParts();
        ArrayList<StyledRunKey> borders = new ArrayList<>(parts.length);
        boolean hasImportant = false;
        int importantCount = 0;
        int keywordCount = 0;
        for (int i = 0; i < parts.length; i++) {
            StyledRunKey property = group.get(parts[i].getSourceName());
            // Combining is all or nothing: one missing part leaves the group unchanged.
            if (property == null) {
                return;
            }
            ListUtils.addAndGetIndex(borders, property);
            if (property.isFlagged()) {
                importantCount++;
            }
            if (property.getStyle().isKeyword()) {
                keywordCount++;
            }
        }
        // The collected entries must number more than one, and they must be flagged either all or
        // none and be keywords either all or none. For example, four entries with two flagged stay
        // separate.
        if (borders.size() > 1 && ((importantCount == 0 || importantCount == borders.size()) && (keywordCount == 0 || keywordCount == borders.size()))) {
            Iterator<StyledRunKey> it = borders.iterator();
            while (it.hasNext()) {
                // Each part name is registered with the group before the combined entry is put.
                group.register(it.next().getName());
            }
            PropertyValueList value = createCombined(new PropertyList(borders));
            // The check above makes a nonzero count mean every entry was flagged, so the combined
            // entry is flagged only in that case.
            if (importantCount != 0) {
                hasImportant = true;
            }
            group.put(new StringStyleProperty(getName(), value, hasImportant));
        }
    }

    public abstract PropertyValueList createCombined(PropertyList computedStyle);

    public abstract PropertyList buildResult(ElementList2 elementList2, boolean z);

    public abstract SourceWrapper[] getParts();
}
