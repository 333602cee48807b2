/*
 * Turns a style's counter-reset and counter-increment lists into an ordered list of counter rules,
 * which applyTo later replays onto a CounterSet. getCounters parses each property with
 * parseCounterList, adds reset entries as PositionedString rules first and increment entries as
 * AttributeNode rules after them. When neither property yields an entry, the shared DEFAULT
 * instance with no rules is returned instead of a new object.
 */
package app.layout;

import java.util.ArrayList;

public final class CounterSet2 {
    /**
     * Shared empty instance returned by getCounters; getCounters adds rules only after swapping in
     * a fresh instance, so it never adds to DEFAULT itself.
     */
    public static CounterSet2 DEFAULT = new CounterSet2();
    public ArrayList<CounterRule> rules;

    public CounterSet2() { rules = new ArrayList<CounterRule>(); }

    public static CounterSet2 getCounters(PropertyList style) {
        CounterSet2 result = DEFAULT;
        StyledRunKey reset = style.findProperty("counter-reset");
        if (reset != null) {
            // Resets default to 0 when a name has no number after it.
            ArrayList<NamedValue3> resets = parseCounterList(reset.getStyle(), 0);
            if (result == DEFAULT && resets.size() > 0) { result = new CounterSet2(); }
            for (NamedValue3 counter : resets) {
                PositionedString rule = new PositionedString(counter.getName(), counter.getIndex());
                result.addRule(rule);
            }
        }
        StyledRunKey increment = style.findProperty("counter-increment");
        if (increment != null) {
            // Increments default to 1, so "counter-increment: a" yields (a, 1).
            ArrayList<NamedValue3> increments = parseCounterList(increment.getStyle(), 1);
            if (result == DEFAULT && increments.size() > 0) { result = new CounterSet2(); }
            for (NamedValue3 counter : increments) {
                result.addRule(new AttributeNode(counter.getName(), counter.getIndex()));
            }
        }
        return result;
    }

    /**
     * Reads name [integer] pairs. A name followed by an integer takes that integer, and a name
     * followed by another name or the end takes defaultValue, so "a 5 b" with default 0 gives
     * (a,5),(b,0). Any value that is neither a usable name nor an integer after a name empties the
     * list and returns it at once.
     */
    public static ArrayList<NamedValue3> parseCounterList(PropertyValueList values, int defaultValue) {
        ArrayList<NamedValue3> list = new ArrayList<NamedValue3>();
        String pendingName = null;
        for (int index = 0; index < values.size(); index++) {
            DecorationKind value = values.get(index);
            StringToken token = app.core.ComponentLocator.find(value, StringToken.class);
            // none, inherit and initial are not accepted as counter names.
            String name = (token != null && ((token.matches(DecorationKind.none) == false && token.matches(DecorationKind.inherit) == false) && token.matches(DecorationKind.initial) == false)) ? token.getSource() : null;
            if (name != null) {
                if (pendingName != null) { app.core.ListUtils.addAndGetIndex(list, new NamedValue3(pendingName, defaultValue)); }
                pendingName = name;
                continue;
            }
            // A number with no name before it, such as a leading "5", invalidates the whole list.
            if (pendingName == null) { list.clear(); return list; }
            NumberValue3 number = app.core.ComponentLocator.find(value, NumberValue3.class);
            if (number == null) { list.clear(); return list; }
            double truncated = app.core.MathUtils.truncate(number.getDoubleValue());
            // Integrality is tested on the untruncated value, so 2.5 empties the list instead of
            // becoming 2.
            if (app.core.MathUtil.isIntegral(number.getDoubleValue()) == false) { list.clear(); return list; }
            int counterValue;
            // Out-of-range integers saturate: 3e9 becomes Integer.MAX_VALUE and -3e9 becomes
            // Integer.MIN_VALUE.
            if (truncated > 2.147483647E9d) {
                counterValue = Integer.MAX_VALUE;
            } else if (truncated < -2.147483648E9d) {
                counterValue = Integer.MIN_VALUE;
            } else {
                counterValue = app.core.MathUtil.toInt(truncated);
            }
            app.core.ListUtils.addAndGetIndex(list, new NamedValue3(pendingName, counterValue));
            pendingName = null;
        }
        if (pendingName != null) {
            app.core.ListUtils.addAndGetIndex(list, new NamedValue3(pendingName, defaultValue));
        }
        return list;
    }

    public final void applyTo(CounterSet counters) {
        for (CounterRule rule : this.rules) { rule.accept(counters); }
    }

    public final void addRule(CounterRule rule) {
        app.core.ListUtils.addAndGetIndex(this.rules, rule);
    }
}
