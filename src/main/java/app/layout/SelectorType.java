/*
 * Filter that accepts only a value equal to its key, null-safe, and turns a value into prefix,
 * bar, value when the prefix has text; for example, prefix ns and value x give ns|x.
 */
package app.layout;

import app.core.StringUtils;
import app.core.Text2;

public final class SelectorType extends StringFilter {
    public String prefix;
    public String key;

    public SelectorType(String prefix, String key) {
        StringUtils.hasText(key);

        this.prefix = prefix;
        this.key = key;
    }

    @Override
    public final boolean accepts(String value) {
        return Text2.equalsNullSafe(this.key, value);
    }

    @Override
    public final String transform(String value) {
        return StringUtils.hasText(this.prefix) ? this.prefix + "|" + value : value;
    }
}
