/*
 * Holds three ParagraphContext2 references (primary, secondary and tertiary) as public fields with
 * plain getters and setters. Nothing validates or copies the values, so null is accepted and
 * callers may also bypass the accessors.
 */
package app.layout;

public final class AnchorSet
{
    public ParagraphContext2 primary;
    public ParagraphContext2 tertiary;
    public ParagraphContext2 secondary;

    public final void setPrimary(ParagraphContext2 primary)
    {
        this.primary = primary;
    }

    public final void setTertiary(ParagraphContext2 tertiary)
    {
        this.tertiary = tertiary;
    }

    public final ParagraphContext2 getPrimary()
    {
        return this.primary;
    }

    public final ParagraphContext2 getTertiary()
    {
        return this.tertiary;
    }

    public final ParagraphContext2 getSecondary()
    {
        return this.secondary;
    }

    public final void setSecondary(ParagraphContext2 secondary)
    {
        this.secondary = secondary;
    }
}
