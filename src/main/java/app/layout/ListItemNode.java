package app.layout;

import app.core.FontUtils;
import app.core.Text2;

// Represents a line element made of indent spaces.
public class ListItemNode extends Span2
{
    // Initializes a new instance with the specified number of spaces.
    public ListItemNode(int levels)
    {
        this.setLevel(levels);
    }

    // Returns a string of the specified number of spaces.
    public static String indentString(int levels)
    {
        // Levels below 10 come from the shared cache; longer indents are built on each call.
        return (levels < ListItemNode.indentCache.length) ? ListItemNode.indentCache[levels] : Text2.repeatChar(' ', levels);
    }

    @Override
    public final int getBaseSize() throws Exception
    {
        if (!this.hasRef() && this.applyFlags() && this.getFormatRef().hasFlag4096())
            return (int) (this.getFormatRef().getFontWeight() * this.getFormatRef().getLayout().getRatio());
        return super.getBaseSize();
    }

    @Override
    public final boolean isBlockLevel() throws Exception
    {
        return this.getEffectiveType() == 5121;
    }

    @Override
    public final boolean isRightAligned() throws Exception
    {
        if (this.getParentSpan() == null)
            return false;
        if (!this.getParagraph().isListParagraph())
            return true;

        return this.getFormatRef().hasFlag4096() && this.isFirstLevel() && !this.hasNeighborMatching(2) && !this.isLastInList();
    }

    @Override
    public final boolean isCentered() throws Exception
    {
        if (this.getParentSpan() == null)
            return false;
        if (!this.getParagraph().isListParagraph())
            return false;

        if (this.isFirstLevel() && !this.isLastInList()
                && !this.hasNeighborMatching(14)
                && (!TextCodes.hasMaskBit16(this.getFormatRef().getLevel()) || this.getLayout().getProperties().isRateControl()))
        {
            // The remaining case requires a box.
            if (this.getParagraph().hasBox())
            {
                this.getParagraph();
                if (!this.isHidden() && this.hasNeighborMatching(16))
                    return true;
            }

            return false;
        }

        return true;
    }

    // Creates a copy of the current element.
    @Override
    public final Span2 createCopy() throws Exception
    {
        // The copy gets the same number of spaces and then the style of this element.
        ListItemNode result = new ListItemNode(this.level);
        this.copyStyleTo(result);
        return result;
    }

    @Override
    public final int getOffsetExtent(int context) throws Exception
    {
        return this.computeExtent(this.baseWidth(), 1) + this.getDecorationExtent() + this.getBorderAdjustment(context);
    }

    // Splits off an element with the specified number of spaces.
    @Override
    public final Span2 getSiblingAt(int index) throws Exception
    {
        // For example, level 5 split at 2 leaves 3 here and 2 in the copy. An index larger than
        // the level leaves this element at 0, because setLevel clamps it.
        ListItemNode copy = new ListItemNode(index);
        this.setLevel(this.level - index);
        this.setIndexed(0);

        this.replicateTo(copy);
        return copy;
    }

    /**
     * The paragraph the item belongs to: the layout container of its owner node (null while the
     * item is not in a paragraph's flow).
     */
    public final ContainerNode4 getParagraph()
    {
        return this.findLayout();
    }

    // Gets the number of spaces.
    @Override
    public final int getWeight()
    {
        return this.level;
    }

    // Merges the next element into this one.
    @Override
    public final boolean needsLayout() throws Exception
    {
        if (!this.canMerge(2048))
            return false;

        // The next element's spaces are added to this one, clamped at 32767, so 32000 + 1000 gives
        // 32767.
        this.setLevel(this.level + ((Span2) this.getNextPart()).getWeight());
        this.unlinkBefore();
        return true;
    }

    // Gets the spaces string.
    @Override
    public final String getText()
    {
        return ListItemNode.indentString(this.level);
    }

    @Override
    public final int getType()
    {
        return 0x2A02;
    }

    @Override
    public final boolean usesExtension()
    {
        return true;
    }

    @Override
    public final boolean isWrapping()
    {
        return true;
    }

    @Override
    public final int computeAdjustment() throws Exception
    {
        if ((this.getCellRef() != null) || !this.applyFlags() || !this.getFormatRef().hasFlag4096())
            return super.computeAdjustment();

        // For example, grid pitch 10 and spacing 4 give 10 + 5 + 4 = 19, or 23 when right aligned.
        // The half pitch uses integer division.
        return this.getFormatRef().getWidth() + this.getFormatRef().getWidth() / 2 + this.getGridSpacing() * (!this.isRightAligned() ? 1 : 2);
    }

    // Gets the width of a single space.
    public final int baseWidth() throws Exception
    {
        if (this.applyFlags())
            return this.getFormatRef().getLayout().getFixedWidth();
        return this.getFormatRef().getLayout().getAdvancePx(' ');
    }

    @Override
    public final int measureText() throws Exception
    {
        // With fixed-width layout the width is the fixed width times the number of spaces.
        if (this.applyFlags())
            return this.getFormatRef().getLayout().getFixedWidth() * this.level;
        return super.measureText();
    }

    // Gets the indent for the given mode.
    public final int computeIndent(int treeMode) throws Exception
    {
        if (this.getCellRef() != null)
            return 0;
        if (this.hasNeighborMatching(8))
            return 0;

        boolean is = !this.getParagraph().isListParagraph();
        switch (treeMode)
        {
        case 1:
        {
            // A quarter of the extent, rounded down by integer division.
            return (is || (this.isFirstLevel() && !this.hasNeighborMatching(6))) ? this.getExtent2() / 4 : 0;
        }
        case 2:
        {
            is = is || this.isFirstLevel();
            // The font's share (per 1000, bold or regular) of the extent; fonts not in the table give 0.
            return is ? FontUtils.getCharWidth(this.getExtent2(), this.getFormatRef().getLayout().getFontName(), this.getFormatRef().getLayout().isBold()) : 0;
        }
        }

        return 0;
    }

    // Sets the number of spaces, clamped to the range of a short.
    public final void setLevel(int levels)
    {
        if (levels < 0)
        {
            this.level = 0;
            return;
        }
        if (levels > 32767)
        {
            this.level = 32767;
            return;
        }
        // The value is within 0..32767 here, so the cast keeps it unchanged.
        this.level = (short) levels;
    }

    public final boolean isFirstLevel() throws Exception
    {
        return (this.level == 1) && !this.hasNeighborMatching(1);
    }

    public final boolean isLastInList() throws Exception
    {
        return ((LayoutBox) this.getParentContainer()).findContent(true, true) == this;
    }

    // Computes the flag once and caches it in the element flags.
    public final boolean applyFlags() throws Exception
    {
        // Flag 1024 marks the result as computed and flag 2048 holds it. Later changes to the font
        // or centering are not seen until flag 1024 is cleared.
        if (!this.hasFlag((short) 1024))
        {
            boolean space = !this.getFormatRef().getLayout().getFont().isFixedPitch() && this.isCentered();

            this.setFlag((short) 2048, space);
            this.setFlag((short) 1024, true);
        }

        return this.hasFlag((short) 2048);
    }

    // The number of spaces.
    public short level = 1;

    /**
     * Entry i holds i spaces.
     */
    public static String[] indentCache = new String[10];

    static
    {
        // Initialize the cache structure for indent strings.
        for (int i = 0; i < ListItemNode.indentCache.length; i++)
            ListItemNode.indentCache[i] = Text2.repeatChar(' ', i);
    }
}
