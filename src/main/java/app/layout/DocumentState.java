/*
 * Holds document state as an indexed property bag, linked to a shared DEFAULTS instance through a
 * StateHolder added first to each new AttributeMap. The constructor seeds the object-valued slots
 * with fresh instances or explicit nulls, the static block fills DEFAULTS with scalar values, and
 * duplicate produces a copy whose mutable slot objects are copied so the two states don't share
 * them. Slots are read through get or getRaw, which call different PropertySource methods.
 */
package app.layout;

import app.core.StringKeyMap;

public final class DocumentState implements Cloneable {

    public static DocumentState DEFAULTS;

    public PropertySource values;

    public DocumentState() {

        values = new AttributeMap();

        // DEFAULTS is still null while the static block constructs DEFAULTS itself, so that
        // instance gets a holder whose getItems returns null.
        values.add(new StateHolder(DEFAULTS));

        values.setAt(23, new ParaContext());

        values.setAt(31, new CellStyle4());

        values.setAt(12, FlaggedValue.create(1.0));
        values.setAt(14, FlaggedValue.create(0.5));

        values.setAt(22, new FillProperties());

        // Optional slots start as explicit nulls; duplicate copies them only when non-null.
        values.setAt(18, null);
        values.setAt(19, null);
        values.setAt(27, null);
        values.setAt(29, null);
        values.setAt(30, null);
        values.setAt(9, null);
        values.setAt(21, null);

    }

    public static PropertySource valuesOf(DocumentState document) {
        return document.values;
    }

    /**
     * The class implements Cloneable, so the catch branch is not reached in practice; the result
     * is a shallow copy sharing this state's values until duplicate replaces them.
     */
    public final Object copy() {
        try {
            return clone();
        }
        catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public final void set(int i, Object v) {

        values.setAt(i, v);

    }

    public final Object get(int i) {

        return values.get(i);
    }

    public final Object getRaw(int i) {

        return values.getAt(i);
    }

    public final DocumentState duplicate() {

        DocumentState copy = (DocumentState) copy();

        // The copy gets its own PropertySource from getNext before any set call, so the
        // replacements below go into the copy and not into this state's values.
        copy.values = values.getNext();

        // These slots are read with getRaw and cast, so a null or differently typed value here
        // throws rather than being skipped.
        copy.set(23, ((ParaContext) getRaw(23)).copy());

        copy.set(31, ((CellStyle4) getRaw(31)).copy());

        copy.set(12, ((FlaggedValue) getRaw(12)).copy());
        copy.set(14, ((FlaggedValue) getRaw(14)).copy());

        // FillProperties is copied with copyDeep, unlike the other slots, which use copy.
        copy.set(22, ((FillProperties) getRaw(22)).copyDeep());

        // Optional slots are read with get and copied only when present; a null leaves the copy's
        // slot as getNext produced it.
        Document4 document = (Document4) get(18);

        if (document != null)
            copy.set(18, document.copy());

        document = (Document4) get(19);

        if (document != null)
            copy.set(19, document.copy());

        copyEntry(27, copy);

        copyEntry(29, copy);

        copyEntry(30, copy);

        ChartAxis axis = (ChartAxis) get(9);

        if (axis != null)
            copy.set(9, axis.copyAxis());

        NumberFormatSpec format = (NumberFormatSpec) get(21);

        if (format != null)
            copy.set(21, format.copy());

        return copy;
    }

    /**
     * Copies the StringKeyMap at key into the target state through ExtendableElement.copyMap;
     * nothing is written when the entry is null.
     */
    public final void copyEntry(int key, DocumentState context) {

        StringKeyMap entry = (StringKeyMap) get(key);

        if (entry != null) {
            context.set(key, ExtendableElement.copyMap(entry));
        }
    }

    /**
     * Links an AttributeMap to another state's values; next clones the holder and, when it has an
     * owner, duplicates that owner so the linked state is not shared.
     */
    public static final class StateHolder implements ChainedItem, Cloneable {

        public DocumentState owner;

        public StateHolder(DocumentState owner) {
            this.owner = owner;
        }

        @Override
        public final PropertySource getItems() {

            if (owner != null)
                return DocumentState.valuesOf(owner);

            return null;
        }

        public final Object cloneSelf() {
            try {
                return clone();
            }
            catch (CloneNotSupportedException ex) {
                throw new IllegalStateException(ex);
            }
        }

        @Override
        public final ChainedItem next() {

            StateHolder result = (StateHolder) cloneSelf();

            if (owner != null) {
                result.owner = owner.duplicate();
            }

            return result;
        }

    }

    static {
        // Scalar defaults for slots the constructor leaves unset; object slots keep the values the
        // constructor gave DEFAULTS.
        DEFAULTS = new DocumentState();
        DEFAULTS.set(0, 0);
        DEFAULTS.set(1, false);
        DEFAULTS.set(2, false);
        DEFAULTS.set(3, 0);
        DEFAULTS.set(4, 0);
        DEFAULTS.set(5, 0);
        DEFAULTS.set(6, 0.0);
        DEFAULTS.set(7, 0);
        DEFAULTS.set(8, 0);
        DEFAULTS.set(10, 0);
        DEFAULTS.set(11, 100);
        DEFAULTS.set(13, 0);
        DEFAULTS.set(15, 0);
        DEFAULTS.set(16, 0);
        DEFAULTS.set(17, 0);
        DEFAULTS.set(20, false);
        DEFAULTS.set(24, 2);
        DEFAULTS.set(25, 1);
        DEFAULTS.set(26, true);
        DEFAULTS.set(28, 1);
        DEFAULTS.set(32, false);
    }
}
