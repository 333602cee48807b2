/*
 * Int-keyed attribute store that can be linked to a shared node through parentSet. When it is
 * linked to a node other than itself (link state 2), reads go to that node: count, keys, values
 * and lookups. Every write calls markDirty first, which asks the parent's owner to unshare this
 * store. Values moving between stores pass through applyAttribute: enabled Duplicables are
 * skipped, MergeableNodes are merged, other Duplicables except StringEncoders are copied, and
 * BoolEx values are resolved. getDefaults supplies the defaults that setIfChanged, isDefaultValue,
 * mergeFrom and dropDefaults compare against. compareValues and hashCode treat an enabled
 * Duplicable as unset.
 */
package app.layout;
import app.core.IntHolder;

import app.core.ArrayUtils;
import app.core.AttributeStore;
import app.core.ObjectUtils;
import java.util.Objects;

public abstract class LayeredAttributes extends AttributeStore
{
    public LayeredAttributes cloneDetached()
    {
        LayeredAttributes result;
        // In state 2, reads see the linked node rather than this store's own data, so the node is
        // copied instead.
        switch (this.getLinkState())
        {
            case 2:
                result = (LayeredAttributes)this.parentSet.node.copyStore();
                break;
            default:
                result = (LayeredAttributes)super.copyStore();
                break;
        }
        // The parent is cleared before the loop, so markDirty does nothing in the result's setAt
        // calls.
        result.setParent(null);
        for (int i = 0; i < this.getCount(); i++)
        {
            int key = this.keyAt(i);
            Object value = this.getValue(i);
            // Enabled Duplicable values are left as copyStore produced them. Other Duplicables
            // except StringEncoder get their own copy, so the clone does not share them.
            if (value instanceof Duplicable)
            {
                Duplicable dv = (Duplicable)value;
                if (dv.isEnabled())
                    continue;
                if (!(value instanceof StringEncoder))
                    value = dv.copy();
            }
            result.setAt(key, value);
        }
        return result;
    }

    /**
     * Store of default values. getDefaultValue throws for any key missing from it.
     */
    public abstract LayeredAttributes getDefaults();

    public final PositionState getParent()
    {
        return this.parentSet;
    }

    public final void setParent(PositionState value)
    {
        this.parentSet = value;
    }

    @Override
    public final int indexOf(int key)
    {
        // In state 2 the lookup follows the linked node. The other read overrides below use the
        // same switch.
        switch (this.getLinkState())
        {
            case 2:
                return this.parentSet.node.indexOf(key);
            default:
                return super.indexOf(key);
        }
    }

    public final boolean equalsAttrs(LayeredAttributes other)
    {
        // Null is never equal and the same instance always is. Otherwise all keys are compared by
        // compareValues with nothing excluded.
        if (ObjectUtils.sameRef(null, other)) return false;
        if (ObjectUtils.sameRef(this, other)) return true;
        return compareValues(other, null);
    }

    @Override
    public boolean equals(Object other)
    {
        if (ObjectUtils.sameRef(null, other)) return false;
        if (ObjectUtils.sameRef(this, other)) return true;
        if (!(other instanceof LayeredAttributes)) return false;
        // hashCode likewise ignores entries whose value is an enabled Duplicable.
        return equalsAttrs((LayeredAttributes)other);
    }

    public final void copyAttributesTo(LayeredAttributes other)
    {
        this.copyTo(other, null);
    }

    public final void copyTo(LayeredAttributes dstAttrs, ParagraphAttributeHandler copyHandler)
    {
        // Every entry goes through applyAttribute. When copyHandler is given, it decides how each
        // value is stored.
        Objects.requireNonNull(dstAttrs, "dstAttrs");
        for (int i = 0; i < this.getCount(); i++)
        {
            int key = this.keyAt(i);
            Object value = this.getValue(i);
            applyAttribute(dstAttrs, key, value, copyHandler);
        }
    }

    public final void copyWithParent(LayeredAttributes other, boolean copyDefaults)
    {
        // Defaults are copied first, so the local values copied next overwrite them.
        if (copyDefaults) this.getDefaults().copyTo(other, null);
        this.copyTo(other, null);
    }

    @Override
    public final Object getRaw(int key)
    {
        switch (this.getLinkState())
        {
            case 2:
                return this.parentSet.node.getRaw(key);
            default:
                return super.getRaw(key);
        }
    }

    public final Object getLocal(int key)
    {
        // Returns the value stored at the key, from the linked node in state 2. A null result
        // marks absence for getOrDefault, moveTo and copyKeyTo.
        switch (this.getLinkState())
        {
            case 2:
                return this.parentSet.node.getLocal(key);
            default:
                return super.getRaw(key);
        }
    }

    // Returns the value assigned locally or the corresponding default value,
    // if no value is assigned locally at the specified key.
    public final Object getOrDefault(int key)
    {
        Object value = this.getLocal(key);
        if (value != null)
            return value;

        return getDefaultValue(key);
    }

    public final void setLocal(int key, Object value)
    {
        // Calls super.setAt after markDirty, so the dirty step runs once instead of again through
        // the setAt override.
        this.markDirty();
        super.setAt(key, value);
    }

    // Assigns a new value to a local attribute, if it differs from the default.
    public final void setIfChanged(int key, Object value)
    {
        // A key missing from the defaults throws here. A null default always stores the value. A
        // value equal to the default is not stored, but an existing local value for that key is
        // kept.
        Object defaultValue = this.getDefaultValue(key);
        if (defaultValue == null || !value.equals(defaultValue))
            this.setLocal(key, value);
    }

    public final void setIfAbsent(int key, Object value)
    {
        // hasKey follows the linked node in state 2, while the write lands in this store.
        if (!this.hasKey(key))
            this.setLocal(key, value);
    }

    /**
     * Enabled Duplicables are never written. A MergeableNode is merged with the destination's
     * current raw value, which may be null. StringEncoder instances are shared, other Duplicables are
     * copied, and BoolEx values are resolved against the destination.
     */
    public static void applyAttribute(LayeredAttributes dstAttrs, int key, Object value, ParagraphAttributeHandler copyHandler)
    {
        if (value instanceof Duplicable)
        {
            Duplicable dv = (Duplicable)value;
            if (dv.isEnabled())
                return;
            if (value instanceof MergeableNode)
            {
                // The destination's current raw value, possibly null, is passed to merge, and the
                // merged result is what gets stored.
                MergeableNode t = (MergeableNode)dstAttrs.getRaw(key);
                value = ((MergeableNode)value).merge(t);
            }
            else if (!(value instanceof StringEncoder))
                value = dv.copy();
        }
        else if (value instanceof BoolEx)
        {
            BoolEx boolEx = (BoolEx)value;
            value = boolEx.resolveEntity(dstAttrs, key);
        }

        // When copyHandler is given, it stores the value in place of the plain setAt.
        if (copyHandler != null)
            copyHandler.applyAttribute(dstAttrs, key, value);
        else
            dstAttrs.setAt(key, value);
    }

    public final void applyKeys(LayeredAttributes baseAttrs, int... propKeys)
    {
        // Only the listed keys that have a value here are applied to baseAttrs. A key without a
        // value leaves baseAttrs unchanged.
        Objects.requireNonNull(propKeys, "keys");
        for (int key : propKeys)
        {
            Object value = getRaw(key);
            if (value != null)
                LayeredAttributes.applyAttribute(baseAttrs, key, value, null);
        }
    }

    public final void copyKeys(LayeredAttributes dstAttrs, int[] keys)
    {
        // Unlike applyKeys, a key absent here is removed from the destination, through copyKeyTo.
        for (int key : keys)
            this.copyKeyTo(dstAttrs, key);
    }

    // Walks both stores in key order, skipping the given sorted keys; a key present
    // on one side only matches when its value is unset.
    public final boolean compareValues(LayeredAttributes other, int[] excludedKeys)
    {
        boolean result = true;
        int ia = 0;
        int keyA = 0;
        int ib = 0;
        int keyB = 0;
        // Example: this store has keys 1 and 3, other has 1, 2 and 3, and the values at 1 and 3
        // are equal. Key 1 matches. Then keyA 3 meets keyB 2, and other has 3, so this side waits
        // while other's key 2 must be unset. Next, key 3 matches, both sides run out, and the
        // result is true.
        do
        {
            // IntHolder carries the advanced index and key back out of advanceToMissing.
            IntHolder indexA = new IntHolder(ia);
            IntHolder targetA = new IntHolder(keyA);
            boolean valid1 = advanceToMissing(this, indexA, targetA, excludedKeys);
            ia = indexA.get();
            keyA = targetA.get();

            IntHolder indexB = new IntHolder(ib);
            IntHolder targetB = new IntHolder(keyB);
            boolean valid2 = advanceToMissing(other, indexB, targetB, excludedKeys);
            int posB = indexB.get();
            keyB = targetB.get();

            // This is reached only while every earlier step matched, so it returns true, including
            // when both stores are empty.
            if (!valid1 && !valid2)
                return result;

            // On a key mismatch, the side whose key the other store also has waits, and the other
            // side's entry is checked alone.
            if (valid1 && valid2 && keyA != keyB)
            {
                if (other.hasKey(keyA))
                    valid1 = false;
                else
                    valid2 = false;
            }

            if (valid1 && valid2)
            {
                Object value = this.getValue(ia);
                ib = posB + 1;
                // Entries on both sides are compared with equals on this store's value, so that
                // value must not be null.
                result = value.equals(other.getValue(posB));
                ia++;
            }
            else if (valid1)
            {
                result = isUnsetValue(this.getValue(ia));
                ia++;
                ib = posB;
            }
            else
            {
                result = isUnsetValue(other.getValue(posB));
                ib = posB + 1;
            }
        }
        while (result);
        // Reached only after a step failed, so the result is false.
        return result;
    }

    public final boolean hasOtherAttrs(int[] attrs)
    {
        // True when some key outside attrs holds a value that is not an enabled Duplicable. attrs
        // must be sorted for the binary search, and an empty store gives false.
        for (int i = 0; i < this.getCount(); i++)
        {
            int key = this.keyAt(i);
            if (ArrayUtils.binarySearchInt(attrs, attrs.length, key) < 0 && !LayeredAttributes.isUnsetValue(this.getValue(i)))
                return true;
        }
        
        return false;
    }

    public static boolean advanceToMissing(LayeredAttributes set, IntHolder index, IntHolder key, int[] ebs)
    {
        // Moves index past keys found in the sorted ebs array and leaves the first other key in
        // key. Returns false when the store runs out; key then holds the last key read, or stays
        // unchanged if index was already past the end.
        int count = set.getCount();
        int numEbs = ebs != null ? ebs.length : 0;
        while (index.get() < count)
        {
            key.set(set.keyAt(index.get()));
            if (ebs == null || ArrayUtils.binarySearchInt(ebs, numEbs, key.get()) < 0)
                return true;
            index.set(index.get() + 1);
        }
        return false;
    }

    public static boolean isUnsetValue(Object value)
    {
        // An entry counts as unset only when its value is a Duplicable whose isEnabled is true.
        Object v = value;
        return v instanceof Duplicable && ((Duplicable)v).isEnabled();
    }

    public static void mergeInto(Object dst, Object src)
    {
        // Only a MergeableNode dst is linked to src, and src must then also be a MergeableNode or
        // the cast throws. Any other dst is left alone.
        final Object v = dst;
        if (v instanceof MergeableNode)
            ((MergeableNode)v).link((MergeableNode)src);
    }

    public final void mergeFrom(LayeredAttributes baseAttrs, int skipKey)
    {
        // For each base key, except skipKey and the fixed list below, one of three things happens.
        // A local value equal to the base value is removed. A differing local value has the base
        // value merged in when it is a MergeableNode. A missing key gets its default value, which
        // is copied and merged with the base value when it is a Duplicable.
        Objects.requireNonNull(baseAttrs, "baseAttrs");
        for (int i = 0; i < baseAttrs.getCount(); i++)
        {
            int key = baseAttrs.keyAt(i);
            if (key != skipKey)
            {
                // These keys are never taken from the base store.
                switch (key)
                {
                    case 30:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 5110:
                    case 5103:
                    case 5106:
                    case 5107:
                    case 40:
                    case 890:
                    case 1125:
                    case 1580:
                    case 9999:
                    case 3999:
                    case 1610:
                    case 1620:
                    case 1630:
                    case 1640:
                    case 10010:
                        continue;
                }
                int index = this.indexOf(key);
                if (index >= 0)
                {
                    Object localValue = baseAttrs.getValue(i);
                    Object value = this.getValue(index);
                    boolean equals = localValue.equals(value);
                    if (equals)
                    {                        
                        // Removal shifts later entries, but indexOf is rerun for every base key,
                        // so later lookups stay correct.
                        this.removeAt(index);
                    }
                    else
                        LayeredAttributes.mergeInto(value, localValue);
                }
                else
                {
                    // getDefaultValue throws when the key has no default.
                    Object value = getDefaultValue(key);
                    if (value instanceof Duplicable)
                    {
                        if (!(value instanceof StringEncoder))
                            value = ((Duplicable)value).copy();
                        LayeredAttributes.mergeInto(value, baseAttrs.getValue(i));
                    }
                    this.setAt(key, value);
                }
            }
        }
    }

    public final void mergeAllFrom(LayeredAttributes baseAttrs)
    {
        // Passing -1 as skipKey means only the fixed list is skipped, unless -1 is itself a key.
        mergeFrom(baseAttrs, -1);
    }

    public final void copyAllTo(LayeredAttributes target)
    {
        // Raw values are set on the target by reference, without the Duplicable copying that
        // applyAttribute performs.
        for (int i = 0; i < this.getCount(); i++)
        {
            int key = this.keyAt(i);
            target.setLocal(key, this.getRaw(key));
        }
    }

    public final void moveTo(LayeredAttributes target, int key)
    {
        // Nothing happens when the key has no local value. Otherwise the value is removed here and
        // then set on the target.
        Object value = this.getLocal(key);
        if (value != null)
        {
            this.removeKey(key);
            target.setLocal(key, value);
        }
    }

    public final void copyKeyTo(LayeredAttributes target, int key)
    {
        // Makes the target match this store at the key: the value is set when present here and
        // removed when absent.
        Object value = this.getLocal(key);

        if (value != null)
            target.setLocal(key, value);
        else
            target.removeKey(key);
    }

    public final boolean isDefaultValue(int key)
    {
        Object baseValue, defaultValue;

        // A missing local value counts as default, and no defaults lookup is made. A present value
        // with a null default never counts as default. Otherwise equals decides.
        baseValue = this.getLocal(key);
        if (baseValue == null)
            return true;
        defaultValue = this.getDefaultValue(key);
        if (defaultValue == null)
            return false;

        return baseValue.equals(defaultValue);
    }

    public final Object getDefaultValue(int key)
    {
        // A key missing from the defaults is treated as a usage error and throws instead of
        // returning null.
        LayeredAttributes attrs = getDefaults();
        int dex = attrs.indexOf(key);
        if (dex < 0)
            throw new IllegalStateException("Requested default value for an unknown attribute.");
        return attrs.getValue(dex);
    }

    public final void removeDefaultsOf(LayeredAttributes viewModel)
    {
        // Removes each local entry whose value equals viewModel's value for the same key. Keys
        // absent here are skipped.
        for (int i = 0; i < viewModel.getCount(); i++)
        {
            Object value;
            int key = viewModel.keyAt(i);
            int dex = this.indexOf(key);
            if (dex < 0)
                continue;
            value = viewModel.getValue(i);
            if (value.equals(this.getValue(dex)))
                this.removeAt(dex);
        }
    }

    public final void dropDefaults()
    {
        // Afterwards only local values that differ from the defaults remain.
        this.removeDefaultsOf(this.getDefaults());
    }

    public final void markDirty()
    {
        // Only a store with a parent calls unshareNode on the parent's owner. setLocal and every
        // write override call this before changing data.
        if (this.parentSet != null)
            this.parentSet.getOwner().unshareNode(this);
    }

    @Override
    public final void commit()
    {
        this.markDirty();
        super.commit();
    }

    @Override
    public final void removeKey(int key)
    {
        markDirty();
        super.removeKey(key);
    }

    @Override
    public final Object getValue(int dex)
    {
        switch (this.getLinkState())
        {
            case 2:
                return this.parentSet.node.getValue(dex);
            default:
                return super.getValue(dex);
        }
    }

    @Override
    public final boolean hasKey(int key)
    {
        switch (this.getLinkState())
        {
            case 2:
                return this.parentSet.node.hasKey(key);
            default:
                return super.hasKey(key);
        }
    }

    @Override
    public final boolean hasEntry(int key)
    {
        switch (this.getLinkState())
        {
            case 2:
                return this.parentSet.node.hasEntry(key);
            default:
                return super.hasEntry(key);
        }
    }

    @Override
    public final int keyAt(int dex)
    {
        switch (this.getLinkState())
        {
            case 2:
                return this.parentSet.node.keyAt(dex);
            default:
                return super.keyAt(dex);
        }
    }

    @Override
    public final void removeAt(int dex)
    {
        markDirty();
        super.removeAt(dex);
    }

    @Override
    public final void setAt(int dex, Object value)
    {
        markDirty();
        super.setAt(dex, value);
    }

    @Override
    public final void put(int key, Object value)
    {
        markDirty();
        super.put(key, value);
    }

    @Override
    public final int getCount()
    {
        switch (this.getLinkState())
        {
            case 2:
                return this.parentSet.node.getCount();
            default:
                return super.getCount();
        }
    }

    @Override
    public final boolean containsAll(int... keys)
    {
        switch (this.getLinkState())
        {
            case 2:
                return this.parentSet.node.containsAll(keys);
            default:
                return super.containsAll(keys);
        }
    }

    @Override
    public int hashCode()
    {
        // Mixes only keys, not values, and skips enabled Duplicables. Stores that differ only in
        // their values therefore share a hash. The add, shift-add and shift-xor steps spread each
        // key across the bits.
        int hash = 0;
        for (int i = 0; i < this.getCount(); ++i)
        {
            if (isUnsetValue(this.getValue(i)))
                continue;
            hash += this.keyAt(i);
            hash += (hash << 10);
            hash ^= (hash >> 6);
        }
        return hash;
    }

    /** Returns 0 when unlinked, 1 when this store is the linked node itself, 2 when reads go to the linked node. */
    public final int getLinkState()
    {
        if (this.parentSet == null)
            return 0;
        else if (ObjectUtils.sameRef(this.parentSet.node, this))
            return 1;
        else
            return 2;
    }

    public final void setOrRemove(int key, Object value, boolean isSet)
    {
        // When isSet is false, the value is ignored and the key is removed.
        if (isSet)
            this.setLocal(key, value);
        else
            this.removeKey(key);
    }

    public final void setIfNotNull(int key, Object value)
    {
        if (value != null)
            this.setLocal(key, value);
    }

    /**
     * Link to the shared store. Its node field is what reads follow in state 2, and its owner
     * receives unshareNode calls from markDirty.
     */
    public PositionState parentSet;
}
