/*
 * Base for properties whose value is a family list. Parsing turns the values into a
 * StringStyleProperty rule: the keywords inherit and initial are handled here, and every other
 * list goes to the subclass's matchFamily. The defaultFamily field serves as the initial value and
 * as the replacement for single-keyword lists in rewriteValue, so a null default leaves both
 * without a value.
 */
package app.layout;

import app.core.IntHolder;

public abstract class AbstractStyleSelector extends CssProperty {
    public PropertyValueList defaultFamily;

    public AbstractStyleSelector(String name, boolean inheriting, PropertyValueList defaultFamily) {
        super(name, inheriting);
        this.defaultFamily = defaultFamily;
    }

    /**
     * Returns null rather than an empty list when buildMatchRule finds no rule, so callers see
     * failed parsing as null.
     */
    @Override
    public final PropertyList createValue(ElementList2 values, boolean validate) {
        StyledRunKey result = buildMatchRule(values, validate);
        return result != null ? new PropertyList(result) : null;
    }

    /**
     * Any list that is a single keyword is replaced by defaultFamily before the base rewrite; with
     * no default, the list passes through unchanged.
     */
    @Override
    public PropertyValueList rewriteValue(PropertyValueList list, ItemSpec selector) {
        if (list.isSingleKeyword() && this.defaultFamily != null) {
            list = this.defaultFamily;
        }
        return super.rewriteValue(list, selector);
    }

    @Override
    public final PropertyValueList initialValue() {
        return this.defaultFamily;
    }

    public abstract PropertyValueList matchFamily(ElementList2 values);

    public abstract StyledRunKey createRule(ElementList2 values, int off, boolean validate, IntHolder font);

    /**
     * Only a one-item list that is exactly inherit or initial takes a keyword path; a longer list
     * containing them goes to matchFamily. A null from matchFamily yields no rule.
     */
    public final StyledRunKey buildMatchRule(ElementList2 values, boolean validate) {
        PropertyValueList family;
        if (values.getCount() == 1 && values.getItem(0).matches(DecorationKind.inherit)) {
            family = new PropertyValueList(DecorationKind.inherit);
        } else if (values.getCount() == 1 && values.getItem(0).matches(DecorationKind.initial)) {
            family = new PropertyValueList(DecorationKind.initial);
        } else {
            family = matchFamily(values);
        }

        return family != null ? new StringStyleProperty(getName(), family, validate) : null;
    }

    public final StyledRunKey createDefaultRule(boolean validate) {
        return this.defaultFamily != null ? new StringStyleProperty(getName(), this.defaultFamily, validate) : null;
    }

    /**
     * Unlike createDefaultRule, this never returns null and always builds an inherit rule.
     */
    public StyledRunKey createGenericRule(boolean validate) {
        return new StringStyleProperty(getName(), new PropertyValueList(DecorationKind.inherit), validate);
    }
}
