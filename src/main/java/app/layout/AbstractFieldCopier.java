/*
 * Removes run properties from a target node when they already match what the source would resolve
 * to anyway, using a style fetched at construction. applyChanges resets the target's run
 * properties, drops key 14 and passes both nodes to the subclass's applyProperties, which can call
 * copyMatchingProperties. That method asks shouldCopy about each source key and removes the
 * approved keys from the target. shouldCopy approves a key in three cases: it is one of three
 * fixed keys, its value equals the resolved final value, or it is a BoolEx value that the table
 * style sets TRUE or that hasChanged reports.
 */
package app.layout;

public abstract class AbstractFieldCopier {
    public Style2 style;

    public AbstractFieldCopier(int styleIndex, StyleCollection styles) {
        style = styles.fetchStyle(styleIndex, true);
    }

    /**
     * Nodes that are not both StructuredNode pass through untouched, and target is returned either
     * way.
     */
    public final Node5 applyChanges(Node5 source, Node5 target) throws Exception {
        if (source instanceof StructuredNode && target instanceof StructuredNode) {
            var targetStruct = (StructuredNode)target;
            targetStruct.getRunProperties2().reset();
            targetStruct.getRunProperties2().removeKey(14);
            applyProperties((StructuredNode)source, targetStruct);
        }
        return target;
    }

    public final void copyMatchingProperties(StructuredNode source, StructuredNode target) {
        var sourceAttrs = source.getRunProperties2();
        // Keys are gathered in a first pass and removed in a second, with -1 marking a key to
        // keep, so a real key of -1 could never be removed.
        var processedKeys = new int[sourceAttrs.getCount()];
        for (var i = 0; i < sourceAttrs.getCount(); i++) {
            int key = sourceAttrs.keyAt(i);
            processedKeys[i] = shouldCopy(key, sourceAttrs.getLocal(key), source) ? key : -1;
        }

        var targetAttrs = target.getRunProperties2();
        for (var key : processedKeys) {
            if (key != -1) {
                targetAttrs.removeKey(key);
            }
        }
    }

    public static boolean isExcludedProperty(int key) {
        switch (key) {
            case 50:
            case 190:
            case 350:
                return true;
            default:
                return false;
        }
    }

    public final boolean hasChanged(int key, StructuredNode source) {
        var sourceStyle = getSource();
        if (sourceStyle == null) {
            return false;
        }
        var resolvedValue = sourceStyle.findProperty(key, true);
        var cachedValue = source.getLayoutCache().getRawProperty(key);
        // False when there is no style, and also when the node's layout cache holds no raw value
        // for the key.
        return cachedValue != null && cachedValue.equals(resolvedValue);
    }

    public boolean shouldCopy(int key, Object value, StructuredNode source) {
        if (isExcludedProperty(key)) {
            return true;
        }
        var resolvedValue = StyleResolver3.resolveFinalValue(source, key);
        if (value instanceof Integer && resolvedValue instanceof Integer) {
            if (((Integer)value).intValue() == ((Integer)resolvedValue).intValue()) {
                return true;
            }
        } else if (value.equals(resolvedValue)) {
            return true;
        }
        if (value instanceof BoolEx && (StyleResolver3.getTableStyle(source).findProperty(key, false) == BoolEx.TRUE || hasChanged(key, source))) {
            return true;
        }
        return false;
    }

    public abstract void applyProperties(StructuredNode source, StructuredNode target) throws Exception;

    public final Style2 getSource() {
        return style;
    }
}
