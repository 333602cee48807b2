package app.layout;

import app.core.LongPacker;
import app.core.ListUtils;
import app.core.Rect2;
import app.core.UnitConverter2;
import java.util.ArrayList;

public final class FormControlView extends LayoutBox3
{
    public FormControlView(Parent parent)
            throws Exception
    {
        super(parent);

        if (parent instanceof RunNode)
            ((RunNode) parent).isValid();
    }

    @Override
    public final Rect2 getBounds()
            throws Exception
    {
        // Width is the low 32 bits of getPackedSize() read as float bits, so getPackedSize must keep a float's
        // bit pattern there.
        return new Rect2(super.getBounds().getX(), super.getBounds().getY(),
            Float.intBitsToFloat((int) this.getPackedSize()), super.getBounds().getHeight());
    }

    @Override
    public final String getTitle() { return Integer.toString(this.getField().getBuildingBlockId()); }

    @Override
    public final long getPackedSize()
            throws Exception
    {
        int r;
        // Categories 0, 1 and 2 are the only ones handled; any other throws.
        switch (this.getOffsetValue())
        {
            case 1:
                // Uses the end part when its kind is 2, otherwise its peer, and packs that run's text
                // height (ascent plus descent) as both halves: the check box is a square.
                r = (this.getEndPart().getRowSpan() == 2 ? this.getEndPart() : this.getEndPart().getOtherSpan()).getFormatRef().getLayout().getTotalHeight();
                return UnitConverter2.divideFixedPairMilli(LongPacker.packLongs(r, r));

            case 0:
            case 2:
                LayoutBox box = (LayoutBox) this.getEndPart().getParentContainer();
                Parent startPart = this.getEndPart().getRowSpan() == 2 ? this.getEndPart() : this.getEndPart().getOtherSpan();
                Parent endPart = this.getEndPart().getRowSpan() == 3 ? this.getEndPart() : this.getEndPart().getOtherSpan();

                // When the parts sit in different containers, the start container's measureOffset
                // replaces the end position.
                return UnitConverter2.divideFixedPairMilli(
                    LongPacker.packLongs(((LayoutBox) endPart.getParentContainer() != (LayoutBox) startPart.getParentContainer() ? ((LayoutBox) startPart.getParentContainer()).measureOffset() : endPart.getEndPosition()) - startPart.getPreferredWidth(),
                        box.getMeasuredSize()));

            default:
                throw new IllegalStateException("Unknown control type.");
        }
    }

    @Override
    public final boolean isActive() { return this.getField().isLockedFlag() == false; }

    @Override
    public final String getFormula()
            throws Exception
    {
        return this.getOffsetValue() == 0 ? this.getField().getText() : "";
    }

    @Override
    public final ArrayList<String> getNames()
            throws Exception
    {
        // Returns null, not an empty list, unless the category is 2.
        if (this.getOffsetValue() != 2) return null;

        ArrayList<String> names = new ArrayList<String>();

        for (int i = 0; i < this.getField().getListItems().getCount(); i++)
        {
            ListUtils.addAndGetIndex(names, this.getField().getListItems().get(i).getValue());
        }

        return names;
    }

    @Override
    public final int getSize()
            throws Exception
    {
        return this.getOffsetValue() == 2 ? this.getField().getListItems().getCount() : 0;
    }

    @Override
    public final int getKind() { return 0; }

    @Override
    public final int getOffsetValue()
            throws Exception
    {
        // Assumes element is a RunNode; anything else throws ClassCastException.
        return ((RunNode) this.element).getCategory();
    }

    /**
     * The field mark run this control stands on: kind 2 marks the field start and kind 3 its end
     * (RunNode.getRowSpan); the other one is its linked partner (getOtherSpan).
     */
    public final RunNode getEndPart()
    {
        return (RunNode) this.element;
    }

    public final Worksheet getField()
    {
        return ((RunNode) this.element).getOwner3();
    }

    @Override
    public final String getLabelText() { return ""; }
}
