/*
 * Holds a run's formatting as a value. equals and hashCode both use the same nine fields, so equal
 * objects hash alike. flagged is the only field that can change after construction, and changing
 * it alters equality and hash.
 */
package app.layout;

import app.core.DoubleHash;
import app.core.Text2;

/**
 * The properties of a run.
 *
 */
public final class RunProperties {

    public boolean symbolFlag;

    public int weight;

    public String fontName;

    public String altName;

    public boolean italic;

    public boolean underlined;

    public boolean struck;

    public boolean hidden;

    public boolean flagged;

    public RunProperties(int symbolFont,
                         int weight,
                         String fontName,
                         String altName,
                         boolean italic,
                         boolean underlined,
                         boolean struck,
                         boolean hidden) {

        // Only the code 12803 sets symbolFlag. Any other code stores false, so runs built with two
        // different non-matching codes compare as equal.
        this.symbolFlag = symbolFont == 12803;
        this.weight = weight;
        this.fontName = fontName;
        this.altName = altName;
        this.italic = italic;
        this.underlined = underlined;
        this.struck = struck;
        this.hidden = hidden;
    }

    /**
     * Sets the flag of the run.
     *
     * @param state The flag value.
     */
    public final void setFlagged(boolean state) {
        this.flagged = state;
    }

    /**
     * Returns the flag of the run.
     *
     * @return The flagged flag.
     */
    public final boolean isFlagged() {
        return this.flagged;
    }

    @Override
    public final boolean equals(Object obj) {

        boolean result = false;

        // Null and objects of other types fall through to false.
        if (obj != null && (obj instanceof RunProperties)) {

            if (this == obj) {
                return true;
            }
            RunProperties other = (RunProperties) obj;

            // Font and alternate names use null-safe comparison, so two null names match.
            if (this.symbolFlag == other.symbolFlag &&
                this.weight == other.weight &&
                this.italic == other.italic &&
                Text2.equalsNullSafe(other.fontName, this.fontName) &&
                Text2.equalsNullSafe(other.altName, this.altName) &&
                this.underlined == other.underlined &&
                this.struck == other.struck &&
                this.hidden == other.hidden &&
                this.flagged == other.flagged) {

                result = true;
            }
        }

        return result;
    }

    @Override
    public final int hashCode() {

        int result = DoubleHash.hash(this.symbolFlag);
        // Each step multiplies by 397 and then XORs the next field, since * binds tighter than ^.
        // A null name adds 0, and overflow wraps within int.
        result = result * 397 ^ this.weight;
        result = result * 397 ^ (DoubleHash.hash(this.italic));
        result = result * 397 ^ (this.fontName != null ? this.fontName.hashCode() : 0);
        result = result * 397 ^ (this.altName != null ? this.altName.hashCode() : 0);
        result = result * 397 ^ (DoubleHash.hash(this.underlined));
        result = result * 397 ^ (DoubleHash.hash(this.struck));
        result = result * 397 ^ (DoubleHash.hash(this.hidden));
        result = result * 397 ^ (DoubleHash.hash(this.flagged));

        return result;
    }
}
