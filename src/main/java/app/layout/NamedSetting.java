/*
 * A typed token carrying a name, an AttributeMap3 kind and two flags, enabled and flagged, all
 * fixed at construction, with 3 passed to TypedToken.
 */
package app.layout;

import app.core.StringUtils;

public class NamedSetting extends TypedToken {
    public String name;
    public AttributeMap3 kind;
    public boolean flagged = false;
    public boolean enabled = false;

    /**
     * Argument order is enabled, then flagged; the getters return each value unchanged.
     */
    public NamedSetting(String name, boolean enabled, boolean flagged, AttributeMap3 kind) {
        super(3);
        StringUtils.hasText(name);
        this.name = name;
        this.enabled = enabled;
        this.flagged = flagged;
        this.kind = kind;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isFlagged() {
        return this.flagged;
    }

    public final AttributeMap3 getKind() {
        return this.kind;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
