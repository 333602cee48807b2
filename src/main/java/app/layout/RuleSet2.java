/*
 * Keeps the source rule set's sheet as context and builds one conditional rule per source rule for
 * the given record index. Callers can then collect the targets of the rules that accept a locale,
 * or reset every rule.
 */
package app.layout;

import java.util.ArrayList;
import app.core.ListUtils;

public final class RuleSet2
{
    public PropertyList context;
    public ConditionalRule[] rules;

    public RuleSet2(RuleSet ruleSet, int recordIndex)
    {
        context = ruleSet.getSheet();
        rules = new ConditionalRule[ruleSet.getRules().length];

        for (int i = 0; i < ruleSet.getRules().length; i++)
            rules[i] = ruleSet.getRules()[i].createRule(recordIndex);
    }

    public final ArrayList<HtmlElement> collectMatches(
            LocaleInfo activeElement)
    {
        // Returns null rather than an empty list when no rule accepts. The list is created lazily,
        // with capacity equal to the rule count.
        ArrayList<HtmlElement> rv = null;

        for (var rule : rules)
        {
            if (rule.acceptsDevice(activeElement))
            {
                if (rv == null)
                    rv = new ArrayList<HtmlElement>(rules.length);

                ListUtils.addAndGetIndex(rv, rule.getTarget());
            }
        }

        return rv;
    }

    public final void resetRules()
    {
        for (var rule : rules)
            rule.apply();
    }

    public final PropertyList getContext()
    {
        return context;
    }
}
