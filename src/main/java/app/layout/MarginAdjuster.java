/*
 * Visitor that turns percentage attributes on document elements into absolute offsets.
 * visitDocumentEnd stores a margin base taken from the default style's run size, and
 * visitDocumentNodeEnd stores an indent base. visitDocumentElementEnd then scales five source keys
 * into their target keys. Element visits use whatever the two fields hold at that moment, which is
 * 12 and 0 if neither earlier visit has run yet.
 */
package app.layout;

import app.core.MathUtils;
import app.core.UnitConverter2;

public final class MarginAdjuster extends DocumentVisitor {

    public int defaultIndent = 12;
    public int defaultMargin;

    @Override
    public final int visitDocumentEnd(Document2 document2) {
        this.defaultMargin = computeMargin(document2);
        return 0;
    }

    public static int computeMargin(Document2 document2) {
        Style2 defaultStyle = document2.getStyleAccess().getStyleByIdentifier(0);
        // The size is chosen by key: height when key 190 is present, otherwise spacing-after when
        // key 350 is present, otherwise the format default for key 190.
        int size = defaultStyle.getRunProps().hasKey(190) ? defaultStyle.getRunProps().getHeight() : defaultStyle.getRunProps().hasKey(350) ? defaultStyle.getRunProps().getSpacingAfter() : ((Integer) TextProperties2.getDefault(190)).intValue();
        // The converted size is halved with integer division, so an odd result rounds down.
        return UnitConverter2.toTwentieths(size) / 2;
    }

    @Override
    public final int visitDocumentNodeEnd(DocumentNode documentNode) {
        // A node with line spacing 0 falls back to the converted value of 12; otherwise its
        // spacing-before becomes the indent base.
        this.defaultIndent = documentNode.getPropertyStore().getLineSpacing() == 0 ? UnitConverter2.toTwentieths(12.0d) : documentNode.getPropertyStore().getSpacingBefore();
        return 0;
    }

    @Override
    public final int visitDocumentElementEnd(DocumentElement documentElement) {
        // Each call reads a source key and writes the key 5 below it, for example 1205 into 1200.
        applyScaledOffset(documentElement, 1205, 1200);
        applyScaledOffset(documentElement, 1225, 1220);
        applyScaledOffset(documentElement, 1155, 1150);
        applyScaledOffset(documentElement, 1165, 1160);
        applyScaledOffset(documentElement, 1175, 1170);
        return 0;
    }

    /**
     * Writes targetKey as a percentage of a base value, with round-half-even. For example, a value of 150
     * on a base of 240 gives 360. A missing or zero source leaves targetKey untouched.
     */
    public final void applyScaledOffset(DocumentElement documentElement, int sourceKey, int targetKey) {
        LayeredAttributes attributes = documentElement.getAttributes();
        Object raw = attributes.getRaw(sourceKey);
        if (raw == null) {
            return;
        }
        int intValue = ((Integer) raw).intValue();
        if (intValue == 0) {
            return;
        }
        int indent = 0;
        int base = 0;
        // Base by source key: 1155 and 1165 use defaultMargin, 1175 uses the right indent times
        // 20, and 1205 and 1225 use defaultIndent. Any other key keeps base 0, so the target would
        // be written as 0.
        if (sourceKey == 1155 || sourceKey == 1165) {
            base = this.defaultMargin;
        } else if (sourceKey == 1175) {
            // The right indent comes from the first marker's layout cache when a marker exists;
            // otherwise a paginator is created just to supply it.
            base = (int) ((documentElement.getFirstMarker() != null ? documentElement.getFirstMarker().getLayoutCache() : documentElement.createPaginator()).getRightIndent() * 20.0d);
        } else if (sourceKey == 1205 || sourceKey == 1225) {
            base = this.defaultIndent;
        }
        // Rounds half to even, so 50 percent of 300 gives 150, and 25 percent of 10 gives 2.5,
        // which rounds to 2.
        int scaled = (int) MathUtils.roundHalfEven((intValue / 100.0d) * base);
        attributes.setLocal(targetKey, scaled);
        // A negative 1175 result also writes key 1160 as the value of 1165 plus the magnitude. For
        // example, -120 with 1165 set to 30 gives 150; without 1165 it gives 120.
        if (sourceKey == 1175 && scaled < 0) {
            if (documentElement.getAttributes().hasKey(1165)) {
                indent = (int) documentElement.getAttributes().getOrDefault(1165);
            }
            attributes.setLocal(1160, indent + (-scaled));
        }
    }
}
