/*
 * Holds a bullet's content as text or as a binary object, tagged by kind: 0 means unset, setObject
 * sets 1 and setText sets 2, and any other nonzero kind counts as "other". copyDeep builds on the
 * shallow clone from duplicate.
 */
package app.layout;

import app.core.StringUtils;

public final class BulletStyle implements Cloneable
{
    public String text;
    public BinaryAttachment object;
    public int kind;
    public int depth;

    public BulletStyle()
    {
        kind = 0;
        depth = 1;
    }

    public final int getDepth() { return depth; }

    /**
     * Returns a shallow field-by-field copy through Object.clone. Because the class implements
     * Cloneable, the catch branch does not run.
     */
    public final Object duplicate()
    {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public final void setDepth(int depth)
    {
        this.depth = depth;
    }

    public final boolean isSet() { return kind != 0; }

    public final void setKind(int kind)
    {
        this.kind = kind;
    }

    public final void setText(String text)
    {
        // Text that hasText rejects leaves both the text and the kind unchanged.
        if (!StringUtils.hasText(text)) {
            return;
        }
        // Any earlier object stays in place, but kind 2 makes isText true and isObject false.
        this.text = text;
        kind = 2;
    }

    public final void setObject(BinaryAttachment object)
    {
        if (object == null) {
            return;
        }
        this.object = object;
        kind = 1;
    }

    public final String getText() { return text; }

    public final BinaryAttachment getObject() { return object; }

    public final int getKind() { return kind; }

    public final boolean isOther()
    {
        // True only for a nonzero kind other than 1 or 2, for example a kind of 3 set through
        // setKind.
        return isSet() && !isObject() && !isText();
    }

    public final boolean isText() { return kind == 2; }

    public final boolean isObject() { return kind == 1; }

    public final BulletStyle copyDeep()
    {
        // The clone shares the attachment, so the attachment is replaced with a deep copy. The
        // text is a String and can stay shared.
        BulletStyle copy = (BulletStyle)duplicate();
        if (object != null) {
            copy.object = object.deepCopy();
        }
        return copy;
    }
}
