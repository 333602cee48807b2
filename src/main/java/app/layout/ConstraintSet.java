/*
 * Keeps layout constraints in two lookup tables and rejects duplicates on insertion.
 * addTypeConstraint keys a constraint by its integer type. addFieldConstraint keys it by the
 * string buildKey makes from the constraint's element. find sends level-2 settings to the type
 * table and every other level to the string table, so a constraint is found only in the table it
 * was added to.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.IndexedMap;
import app.core.IntMap;
import app.core.Text2;

public final class ConstraintSet {
    public IntMap<LayoutNode12> typeConstraints = new IntMap<>();
    public IndexedMap<FlaggedElement> fieldConstraints = new IndexedMap<>();

    /**
     * Fills the four placeholders in order with type, level, label and count. Two settings share a
     * key only when all four formatted values agree.
     */
    public static String buildKey(Settings settings) {
        return Text2.format("{0}-{1}-{2}-{3}", settings.getType(), settings.getLevel(), settings.getLabel(), settings.getCount());
    }

    public final IndexedMap<FlaggedElement> getFieldConstraints() {
        return this.fieldConstraints;
    }

    public final IntMap<LayoutNode12> getTypeConstraints() {
        return this.typeConstraints;
    }

    public final LayoutNode12 findByType(int i) {
        return this.typeConstraints.get(i);
    }

    /**
     * At level 2, only the type decides the match; label and count are not consulted.
     */
    public final LayoutNode12 find(Settings settings) {
        if (settings.getLevel() == 2) {
            return findByType(settings.getType());
        }
        return findByKey(settings);
    }

    public final FlaggedElement findByKey(Settings settings) {
        return CacheUtil.lookup(this.fieldConstraints, buildKey(settings));
    }

    public final void addTypeConstraint(LayoutNode12 constraint) {
        if (this.typeConstraints.containsKey(constraint.getType())) {
            throw new IllegalStateException("Two constraints with the same type.");
        }
        this.typeConstraints.put(constraint.getType(), constraint);
    }

    public final void addFieldConstraint(FlaggedElement constraint) {
        // The key is built the same way findByKey builds it, so a constraint added here is found
        // by settings with the same four values.
        String key = buildKey(constraint.getElement());
        if (this.fieldConstraints.containsKey(key)) {
            throw new IllegalStateException("Two constraints with the same type.");
        }
        this.fieldConstraints.put(key, constraint);
    }
}
