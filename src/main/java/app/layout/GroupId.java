package app.layout;

/**
 * Identifies the group a paragraph belongs to for spacing collapse (the HTML division it came
 * from). Id 0 is no group. Two ids are equal when their values are.
 */
public final class GroupId {
    public static final GroupId NONE = new GroupId(0);

    public final int value;

    public GroupId(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public final boolean isDefined() {
        return this.value != 0;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof GroupId && ((GroupId) obj).value == this.value;
    }

    @Override
    public final int hashCode() {
        return this.value;
    }
}
