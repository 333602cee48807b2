/*
 * Rebuilds the revision property sets of a document element or a style. It asks the object for
 * property maps at two numeric levels, trims or merges one map into the other, and stores the
 * result on the matching revision context. Each block runs only when its context is non-null, so
 * objects without that context are left unchanged.
 */
package app.layout;

public final class ConnectorStyles {
    public static void applyConnectorEnds(final DocumentElement element) {
        if (element.getPropertyMap().getContext() != null) {
            final TextProperties2 removeProps = element.createPropertyMap(1);
            final TextProperties2 copyProps = element.createPropertyMap(17);
            // The level-17 map is trimmed against the level-1 map before it becomes the revision
            // set.
            copyProps.removeDefaultsOf(removeProps);
            element.getPropertyMap().getContext().setRevisionProperties(copyProps);
        }
        if (element.getAttributes().getContext() != null) {
            // Elements outside a field start use levels 1 and 33, and elements inside one use 0
            // and 32.
            final boolean leftFlag = !element.isInFieldStart();
            final int rightKey = leftFlag ? 33 : 32;
            final int leftKey = leftFlag ? 1 : 0;
            final LayeredAttributes placements = element.buildLayoutProperties(leftKey);
            final StyleProperties2 finalAttrs = element.buildLayoutProperties(rightKey);
            final StyleProperties2 prev = (StyleProperties2) element.getAttributes().getContext().getRevisionProperties();
            // When the current attributes carry key 1000 and the previous revision set lacks it,
            // key 1000 is set to 0 on the previous set.
            if (element.getAttributes().hasKey(1000) && !prev.hasKey(1000)) {
                prev.setLocal(1000, 0);
            }
            // If the current and previous index differ, the method returns and no revision
            // properties are stored for the attributes.
            if (element.getAttributes().getIndex() != prev.getIndex()) {
                return;
            }
            final int kind1 = (Integer) placements.getOrDefault(1120);
            final int kind2 = (Integer) finalAttrs.getOrDefault(1120);
            final LayeredAttributes removedProps = new StyleProperties2();
            // Keys 1120 and 1110, plus 1160 from the previous set when the two 1120 kinds differ,
            // are moved aside so the merge below cannot overwrite them.
            finalAttrs.moveTo(removedProps, 1120);
            finalAttrs.moveTo(removedProps, 1110);
            if (kind1 != kind2) {
                prev.moveTo(removedProps, 1160);
            }
            finalAttrs.mergeAllFrom(placements);
            // The set-aside keys are copied back after the merge, so they win over anything merged
            // in from the placements map.
            removedProps.copyAllTo(finalAttrs);
            element.getAttributes().getContext().setRevisionProperties(finalAttrs);
        }
    }

    public static void applyShapeDefaults(final Style2 style) {
        if (style.getParaProps().getContext() != null) {
            final LayeredAttributes gMap = style.collectProps(1);
            final StyleProperties2 styleProps = style.collectProps(33);
            // Key 1000 is dropped from both maps so the merge neither carries it over nor keeps
            // it.
            gMap.removeKey(1000);
            styleProps.removeKey(1000);
            styleProps.mergeAllFrom(gMap);
            style.getParaProps().getContext().setRevisionProperties(styleProps);
        }
        if (style.getRunProps().getContext() != null) {
            final LayeredAttributes gMap = style.buildRunProps(1);
            final TextProperties2 props = style.buildRunProps(17);
            // Key 50 is removed from both run maps before trimming, so it is absent from the
            // stored set.
            gMap.removeKey(50);
            props.removeKey(50);
            props.removeDefaultsOf(gMap);
            style.getRunProps().getContext().setRevisionProperties(props);
        }
    }
}
