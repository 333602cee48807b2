/*
 * Handles cell-level control words for a table row. matchesPrimary looks each word up in keywords
 * and then writes a numbered property on the pending cell set, reads a border list or stores width
 * data; matchesFallback tries the other words as vertical-align or text-direction names. The
 * pending set is created lazily, handed to the row on \cellx, and discarded by reset, which
 * \tcelld also calls. In special-field mode every write goes to the current style's table
 * attributes instead.
 */
package app.layout;

import app.core.StringIndexMap;

/**
 * Builds one CellPropertySet per cell from RTF cell control words and appends it to the row's cell
 * list on \cellx.
 */
public final class TableCellHandler extends ContentFilter
{
    public CellPropertySet cellProps;
    /**
     * The \clwWidth value; replaced by the \cellx offset unless \clftsWidth was seen.
     */
    public int boundary;
    /**
     * The \clftsWidth value; 1 after reset, and set to 3 when \cellx supplies the width itself.
     */
    public int width;
    public boolean boundarySet;

    public TableCellHandler(ParagraphLog source)
    {
        super(source);

        reset();
    }

    @Override
    public final boolean matchesFallback(ByteTokenScanner reader) throws Exception
    {
        String name = reader.readText();

        // Checked in this order: verticalAlignCode with false, textDirectionCode, then
        // verticalAlignCode with true; Integer.MIN_VALUE means no match, and the first hit sets
        // its property and stops.
        int value = RtfControlWords.verticalAlignCode(name, false);
        if (value != Integer.MIN_VALUE)
        {
            getCellProps().setLocal(3060, value);
            return true;
        }

        value = RtfControlWords.textDirectionCode(name);
        if (value != Integer.MIN_VALUE)
        {
            getCellProps().setLocal(3050, value);
            return true;
        }

        value = RtfControlWords.verticalAlignCode(name, true);
        if (value != Integer.MIN_VALUE)
        {
            getCellProps().setLocal(3060, value);
            return true;
        }

        return false;
    }

    @Override
    public final boolean matchesPrimary(ByteTokenScanner reader) throws Exception
    {
        // In short-circuit mode no word is claimed here.
        if (isShortCircuit())
            return false;
        switch (keywords.indexOf(reader.readText()))
        {
        case 0:
            getSource().getValueCache().restore(getDocument().getDelegate());
            reset();
            break;

        case 1:
            getCellProps().setLocal(3040, 1);
            break;

        case 2:
            getCellProps().setLocal(3040, 2);
            break;

        case 3:
            getCellProps().setLocal(3030, 1);
            break;

        case 4:
            getCellProps().setLocal(3030, 2);
            break;

        case 5:
            getCellProps().setLocal(3190, Boolean.TRUE);
            break;

        case 6:
            getCellProps().setLocal(3180, Boolean.FALSE);
            break;

        case 7:
            getCellProps().setLocal(3220, Boolean.TRUE);
            break;

        case 32:
            CellProperties row = getDocument();
            if (row.getExtension() == null)
                row.setLocal(5100, new CellList2());

            CellList2 cells = row.getExtension();

            row = getDocument();
            // Only for the first cell is the table indent (4340) derived from \trleft plus the cell
            // margin offset, and only when 4340 is unset and the table is not centered (jc 1).
            if (cells.getCount() == 0)
            {
                boolean merged = getSource().getValueCache().currentIndex() > 1;
                if (!row.hasKey(4340) && row.getSpacing() != 1)
                    row.setHeight(getSource().getValueCache().size() - row.getHeight() + row.computeOffset(getCellProps(), merged));
            }

            // Offsets beyond 31680 twips are treated as zero.
            int offset = reader.readNumber() - getSource().getValueCache().size();
            if (offset > 31680)
                offset = 0;

            // Without \clftsWidth the preferred width is type 3 with the offset, e.g. \cellx 2880
            // with cache size 720 gives offset 2160 and width (3, 2160); after \clftsWidth 2 and
            // \clwWidth 5000 it is (2, 5000).
            if (!boundarySet)
            {
                width = 3;
                boundary = offset;
            }

            getCellProps().setLocal(3020, PreferredWidth.of(width, boundary));
            getCellProps().setLocal(3010, offset);

            getSource().getValueCache().remove(getSource().getValueCache().size() + offset);
            // The set is added as it is, and reset then drops this handler's reference, so the
            // next word starts a new CellPropertySet and the added one is not changed further by
            // this handler.
            cells.addCell(getCellProps());

            reset();
            break;

        // The cell and table-style forms of each border share one property id.
        case 8:
        case 9:
            getSource().readList(getCellProps(), 3120);
            break;

        case 10:
        case 11:
            getSource().readList(getCellProps(), 3140);
            break;

        case 12:
        case 13:
            getSource().readList(getCellProps(), 3110);
            break;

        case 14:
        case 15:
            getSource().readList(getCellProps(), 3130);
            break;

        case 16:
        case 17:
            getSource().readList(getCellProps(), 3160);
            break;

        case 18:
        case 19:
            getSource().readList(getCellProps(), 3150);
            break;

        case 20:
            getSource().readList(getCellProps(), 3200);
            break;

        case 21:
            getSource().readList(getCellProps(), 3210);
            break;

        // \clpadft, \clpadfr, \clpadfl and \clpadfb are all accepted without reading a number or
        // setting anything.
        case 23:
            return true;

        case 22:
            getCellProps().setLocal(3090, reader.readNumber());
            break;

        case 25:
        case 27:
        case 29:
            break;

        case 24:
            getCellProps().setLocal(3100, reader.readNumber());
            break;

        case 26:
            getCellProps().setLocal(3070, reader.readNumber());
            break;

        case 28:
            getCellProps().setLocal(3080, reader.readNumber());
            break;

        case 33:
        case 34:
            FieldAccessors.setDecodedValue(getSpacing(), reader);
            break;

        case 35:
        case 36:
            FieldAccessors.setAltEncodedValue(getSource(), getSpacing(), reader);
            break;

        case 37:
        case 38:
            FieldAccessors.setEncodedValue(getSource(), getSpacing(), reader);
            break;

        case 30:
            boundary = reader.readNumber();
            break;

        case 31:
            width = reader.readNumber();
            boundarySet = true;
            break;

        // Drops the 3170 entry that the words in cases 33–38 write through getSpacing; the next
        // such word recreates it.
        case 39:
            getCellProps().removeKey(3170);
            break;

        case 40:
        case 41:
        case 42:
        case 43:
        case 44:
        case 45:
        case 46:
        case 47:
            getSource().reportUnsupported(reader.readText());
            break;

        // False tells the caller the word was not handled here.
        default:
            return false;
        }

        return true;
    }

    public final InheritableAttributes getSpacing()
    {
        return FieldAccessors.getOrCreate(getCellProps(), 3170);
    }

    public final CellProperties getDocument()
    {
        return getSource().getValueCache().currentValue();
    }

    public final void reset()
    {
        cellProps = null;
        boundary = 0;
        width = 1;
        boundarySet = false;
    }

    public final CellPropertySet getCellProps()
    {
        // In special-field mode the target is the current style's table attributes, or null when
        // no style is current, and cellProps is left alone.
        if (getSource().isSpecialField())
        {
            StyleDefinitionReader actions = (StyleDefinitionReader)getSource().getCommandHandler().peekContext().getTextHandler();
            if (actions.getCurrentStyle() != null)
                return actions.getCurrentStyle().getTableAttrs();
            return null;
        }

        if (cellProps == null)
            cellProps = new CellPropertySet();

        return cellProps;
    }

    /**
     * A word's position in this list is its case number in matchesPrimary, so inserting or
     * reordering entries shifts every later case.
     */
    public static final StringIndexMap keywords = new StringIndexMap("\\tcelld", "\\clmgf", "\\clmrg",
        "\\clvmgf", "\\clvmrg", "\\clFitText", "\\clNoWrap", "\\clhidemark", "\\clbrdrl", "\\tsbrdrl",
        "\\clbrdrr", "\\tsbrdrr", "\\clbrdrt", "\\tsbrdrt", "\\clbrdrb", "\\tsbrdrb",
        "\\cldgll", "\\tsbrdrdgr", "\\cldglu", "\\tsbrdrdgl", "\\tsbrdrh", "\\tsbrdrv",
        "\\clpadt", "\\clpadft", "\\clpadr", "\\clpadfr", "\\clpadl", "\\clpadfl",
        "\\clpadb", "\\clpadfb", "\\clwWidth", "\\clftsWidth", "\\cellx", "\\clshdng",
        "\\tscellpct", "\\clcbpat", "\\tscellcbpat", "\\clcfpat", "\\tscellcfpat",
        "\\clshdrawnil", "\\clspl", "\\clspt", "\\clspb", "\\clspr", "\\clspfl", "\\clspft",
        "\\clspfb", "\\clspfr");
}
