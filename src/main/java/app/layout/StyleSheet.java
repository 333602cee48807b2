/*
 * Keeps selector filters by type name plus one default. addStyle with an empty type sets the
 * default, and any other type adds or replaces the entry for that name. getDefaultStyle falls back
 * to AnyNamespaceSelector.INSTANCE until a default has been added.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.StringUtils;
import app.core.Text2;
import java.util.HashMap;

public final class StyleSheet {
    public final void addStyle(String type, String value) {
        if (Text2.equalsNullSafe(type, "")) {
            defaultStyle = new SelectorType("", value);
        } else {
            // A later call with the same type replaces the earlier selector for that type.
            styles.put(type, new SelectorType(type, value));
        }
    }

    public final StringFilter getDefaultStyle() {
        return defaultStyle != null ? defaultStyle :
                AnyNamespaceSelector.INSTANCE;
    }

    public final StringFilter getStyle(String type) {
        StringUtils.hasText(type);
        return CacheUtil.get(styles, type);
    }


    public StringFilter defaultStyle;
    public HashMap<String, StringFilter> styles = new HashMap<String, StringFilter>();
}
