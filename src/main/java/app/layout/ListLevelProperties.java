package app.layout;

/** Describes list-level formatting options. */
public final class ListLevelProperties extends PropertyDefaults {
    @Override
    public final int getKind() {
        return 6;
    }

    public final void setFlag(boolean val) {
        this.setOrRemove(15210, val, val);
    }

    public final void setLevelIndex(int val) {
        this.setOrRemove(15220, val, val != 0);
    }

    public final void setPrefixChar(char val) {
        this.setOrRemove(15180, Character.valueOf(val), val != '(');
    }

    public final void setSuffixChar(char val) {
        this.setOrRemove(15190, Character.valueOf(val), val != ')');
    }

    public final void setSeparatorChar(char val) {
        this.setOrRemove(15200, Character.valueOf(val), val != '\u2502');
    }

    public final char getPrefixChar() {
        // getOrDefault's result is cast to Character, so the key must hold a Character or a
        // default of that type.
        return ((Character) this.getOrDefault(15180)).charValue();
    }
}
