/*
 * Adapts a form-field widget node to the LayoutBox3 API. Most overrides return a property of the
 * FormField found through the node's annotation under another member's name: getKind gives the max
 * length, isActive the read-only flag, getSize the selected index, and getOffsetValue the field
 * kind. getPackedSize measures the field. Kinds 0 and 2 use the run of spans between the peer
 * field's start and its next boundary, kind 1 uses the font size, and any other kind throws.
 * getBounds and getDurationSeconds read float halves back out of that packed value.
 */
package app.layout;

import app.core.FloatBits;
import app.core.ListUtils;
import app.core.LongPacker;
import app.core.Rect2;
import app.core.UnitConverter2;

import java.util.ArrayList;

/**
 * Layout box for a form-field widget; geometry and content queries are
 * delegated to the widget's {@link FormField}.
 */
public final class WidgetWrapper extends LayoutBox3 {
    @Override
    public final Rect2 getBounds() throws Exception {
        // Kind 0 takes its width from the low 32 bits of getPackedSize(), read as float bits.
        if (getFormField().getFieldKind() == 0) {
            return new Rect2(super.getBounds().getX(), super.getBounds().getY(), Float.intBitsToFloat((int) getPackedSize()), super.getBounds().getHeight());
        }
        return super.getBounds();
    }

    @Override
    public final int getKind() {
        return getFormField().getMaxLength();
    }

    @Override
    public final String getTitle() {
        return getFormField().getName();
    }

    @Override
    public final String getLabelText() {
        // The label text is the empty string for every kind of field.
        return "";
    }

    public WidgetWrapper(Parent elementFactory) {
        super(elementFactory);
    }

    @Override
    public final long getPackedSize() throws Exception {
        int baseLine;
        int width;
        int width2;
        switch (getFormField().getFieldKind()) {
            case 0:
            case 2:
                LayoutBox box = (LayoutBox) this.node.getParentContainer();
                FieldNode peer = ((CheckboxWidget) this.node).findPeerField();
                // Multiline fields take the parent box's sort key as the second value; other
                // fields take the parent's index.
                if (isMultilineText()) {
                    baseLine = box.getSortKey();
                } else {
                    baseLine = box.getIndex();
                }
                // The walk starts at the span before the peer field's start. It follows
                // getPreviousSpanCast until there is no span or the next boundary is reached, so
                // endElement is the last span before that boundary.
                Span2 startElement = (Span2) peer.findStart().previousPart;
                FieldNode terminalElement = peer.getNextBoundary();
                Span2 endElement = startElement;
                while (true) {
                    Span2 nextElement = endElement.getPreviousSpanCast();
                    if (nextElement == null || nextElement == terminalElement) {
                        break;
                    }
                    endElement = nextElement;
                }
                // The first value is the end position of the last span minus the preferred width
                // of the first.
                width2 = endElement.getEndPosition() - startElement.getPreferredWidth();
                width = baseLine;
                break;
            case 1:
                // Kind 1 uses the font size for both values.
                int v = ((Span2) this.node).getFormatRef().getFontSize();
                width2 = v;
                width = v;
                break;
            default:
                throw new IllegalStateException("Unknown form field type.");
        }
        // The two ints are packed with LongPacker.packLongs and then scaled by
        // UnitConverter2.divideFixedPairMilli. getBounds reads the low 32 bits as a float, and
        // getDurationSeconds reads the high float.
        return UnitConverter2.divideFixedPairMilli(LongPacker.packLongs(width2, width));
    }

    @Override
    public final boolean isActive() {
        return getFormField().isReadOnly();
    }

    @Override
    public final String getFormula() {
        return getFormField().getResultValue();
    }

    @Override
    public final float getDurationSeconds() throws Exception {
        if (isMultilineText()) {
            // Multiline fields subtract the layout width from the high float of getPackedSize().
            return FloatBits.unpackHighFloat(getPackedSize()) - getLayoutInfo().getAscent();
        }
        return super.getDurationSeconds();
    }

    @Override
    public final ArrayList<String> getNames() {
        ArrayList<String> names = new ArrayList<>();
        // One name is added per list option, in option order. The index returned by addAndGetIndex
        // is not used.
        for (int i = 0; i < getFormField().getListOptions().getCount(); i++) {
            ListUtils.addAndGetIndex(names, getFormField().getListOptions().getItem(i));
        }
        return names;
    }

    @Override
    public final int getSize() {
        return getFormField().getSelectedIndex();
    }

    @Override
    public final int getOffsetValue() {
        return getFormField().getFieldKind();
    }

    public final FormField getFormField() {
        // The node is cast to CheckboxWidget, so a node of any other type raises
        // ClassCastException here and in every override that uses this method.
        return ((CheckboxWidget) this.node).getAnnotation();
    }

    public final boolean isMultilineText() throws Exception {
        getFormField().getResultValue();
        // A field is multiline only when it is kind 0 and its result value contains a carriage
        // return.
        return getFormField().getFieldKind() == 0 && getFormField().getResultValue().contains("\r");
    }
}
