/*
 * Records, for each paragraph property set reached from the layout's section regions, which kinds
 * of neighbouring regions occur before or after it. The constructor walks the region chain through
 * nextPart and resolves each region's section to paragraph properties once, through list2style.
 * For each region it marks the kinds of the previous and next regions' owners, and hasFlag answers
 * later lookups from flagsByStyle.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.ComponentLocator;
import app.core.DictionaryUtil;
import java.util.HashMap;

public final class StyleFlagIndex {
    public static final class FlagSet {
        /**
         * Six flags cover kind values 6 through 11; setFlag and getFlag shift the index down by 6,
         * so any other value throws ArrayIndexOutOfBoundsException.
         */
        public boolean[] flags = new boolean[6];

		public final void setFlag(int index) {
		    flags[index - 6] = true;
		}

		public final boolean getFlag(int index) {
			return flags[index - 6];
		}
    }

    public HashMap<DocumentNode, FlagSet> flagsByStyle = new HashMap<DocumentNode, FlagSet>();

    public final boolean hasFlag(DocumentNode para, int flagId) {
        FlagSet flags = CacheUtil.getOrNull(flagsByStyle, para);
        // A paragraph that never appeared during the constructor's walk has no FlagSet and gives
        // false.
        return flags != null && flags.getFlag(Parse.encodeAlignment(flagId));
    }

    public StyleFlagIndex(DocumentLayout ld) {
        HashMap<NodeList4, DocumentNode> list2style = new HashMap<NodeList4, DocumentNode>();
        Region4 region = ld.getSectionStyles().getFirstRegion();
        while (region != null) {
            NodeList4 sectionStyle = (GridSection) region.getOwnerNode();
            // Several regions can share one section, so the resolved paragraph properties are
            // cached per section instead of being looked up again.
            DocumentNode style = CacheUtil.getOrNull(list2style, sectionStyle);
            if (style == null) {
				// The paragraph style comes from the paragraph holding the section's closing break.
				Span2 lastSectionPart = ComponentLocator.castOrNull(sectionStyle.getLast(), ContainerNode4.class).getLastSpan();
				BreakElement breakElement = ComponentLocator.castOrNull(lastSectionPart, BreakElement.class);
				DocumentElement par = ComponentLocator.castOrNull(breakElement.getOwner5(), DocumentElement.class);
                if (par != null)
                    par.isRootLayer();

				style = par.getParagraphProps();

                DictionaryUtil.addUnique(list2style, sectionStyle, style);
            }
            FlagSet flags = CacheUtil.getOrNull(flagsByStyle, style);
            if (flags == null) {
                flags = new FlagSet();
                DictionaryUtil.addUnique(flagsByStyle, style, flags);
            }
            if (region.getPrevious() != null)
                flags.setFlag(((LabelPositioner) region.getPrevious().getOwnerNode()).getKind());
            if (region.getNext() != null)
                flags.setFlag(((LabelPositioner) region.getNext().getOwnerNode()).getKind());
            region = (Region4) region.nextPart;
        }
    }
}
