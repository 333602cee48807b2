/*
 * Four-state boolean with codes 0, 1, 0x80 and 0x81. The first two are plain values; the other two
 * defer to an inherited value, used either as is or negated. of() maps Java booleans onto the
 * shared FALSE and TRUE instances. The resolve methods differ only in where the inherited value
 * comes from: an indexed store by level, a character format by level, or layered attributes by
 * paragraph index.
 */
package app.layout;

/**
 * Extended boolean value that may also be inherited or inverted from another
 * level.
 *
 */
public class BoolEx extends AbstractStyle {

    // The property is disabled.
    public static BoolEx FALSE = new BoolEx(0x00);
    // The property is enabled.
    public static BoolEx TRUE = new BoolEx(0x01);
    // The inherited value is used.
    public static BoolEx NONE = new BoolEx(0x80);
    // The negated inherited value is used.
    public static BoolEx REFERENCE = new BoolEx(0x81);

    public int code;

    public BoolEx(int code) {
        this.code = code;
    }

    public static BoolEx of(boolean value) {
        if (value) {
            return TRUE;
        } else {
            return FALSE;
        }
    }

    public final int getCode() {
        return code;
    }

    /**
     * Only codes 0 and 1 convert, so an inheriting value throws here and must be resolved first.
     */
    public final boolean booleanValue() {
        switch (this.code) {
        case 0:
            return false;
        case 1:
            return true;
        default:
            throw new IllegalStateException("Not expected other boolex values here.");
        }
    }

    /**
     * Unlike resolve, this returns a Boolean or null: code 0x80, and code 0x81 without a context,
     * both give null, meaning no decision at this level.
     */
    public final Object evaluate(IndexedObjectStore context, int level) {
        switch (code) {
        case 0:
            return Boolean.FALSE;
        case 1:
            return Boolean.TRUE;
        case 128:
            return null;
        case 129:
            if (context != null) {
                // The parent at this level must itself be 0 or 1, because negate throws for any
                // other code.
                BoolEx parent = (BoolEx) context.getElement(level);
                return parent.negate().booleanValue();
            } else {
                return null;
            }
        default:
            throw new IllegalStateException("Unknown BoolEx value.");
        }
    }

    /**
     * Code 0x80 returns the inherited object unchanged, and that object may itself be an
     * inheriting value; code 0x81 needs a plain inherited value to negate.
     */
    public final BoolEx resolveQuery(CharacterFormat2 query, int level) {
        switch (code) {
        case 0:
            return this;
        case 1:
            return this;
        case 128:
            // Get inherited value.
            return (BoolEx) query.getRawProperty(level);
        case 129:
            // Negate the inherited value.
            return ((BoolEx) query.getRawProperty(level)).negate();
        default:
            throw new IllegalStateException("Unknown boolex value.");
        }
    }

    public final BoolEx resolveEntity(LayeredAttributes entity, int paragraphIndex) {
        switch (code) {
        case 0:
            return this;
        case 1:
            return this;
        case 128:
            // Get inherited value.
            return (BoolEx) entity.getOrDefault(paragraphIndex);
        case 129:
            // Negate the inherited value.
            return ((BoolEx) entity.getOrDefault(paragraphIndex)).negate();
        default:
            throw new IllegalStateException("Unknown boolex value.");
        }
    }

    public final BoolEx resolve(IndexedObjectStore context, int level) {
        switch (code) {
        case 0:
            return this;
        case 1:
            return this;
        case 128:
            // Get inherited value.
            return (BoolEx) context.getElement(level);
        case 129:
            // Negate the inherited value.
            return ((BoolEx) context.getElement(level)).negate();
        default:
            throw new IllegalStateException("Unknown BoolEx value.");
        }
    }

    /**
     * Flips only plain values, so FALSE gives TRUE; the inheriting codes have no negation and
     * throw.
     */
    public final BoolEx negate() {
        switch (code) {
        case 0:
            return TRUE;
        case 1:
            return FALSE;
        default:
            throw new IllegalStateException("Not expected other boolex values here.");
        }
    }

}
