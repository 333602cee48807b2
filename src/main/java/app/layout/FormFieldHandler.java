/*
 * Reads a form-field group of type 43 from a token stream into a ListStyleProperties2. prepare
 * creates and registers that object, beforeItem handles each control word listed in keywords,
 * afterItem copies the text of child groups 44–51 into it, and finish applies the deferred mode,
 * value and style. resolveChild returns this handler for those child types, so they all write to
 * the same writer field; any other child type gets null.
 */
package app.layout;

import app.core.StringIndexMap;

public final class FormFieldHandler extends CommandProcessor
{
    /**
     * Numbers from three keywords, kept until finish, where mode decides how value and style are
     * applied.
     */
    public int mode, value, style;
    public ListStyleProperties2 writer;

    public FormFieldHandler(ParagraphLog context)
    {
        super(context);
    }

    @Override
    public final void prepare(ByteTokenScanner reader)
    {
        // A new ListStyleProperties2 is created and registered only here, so each type-43 group gets its own
        // field.
        if (getCurrentType().getType() != 43)
            return;

        writer = new ListStyleProperties2();
        getBuilder().addObject(writer);
    }

    @Override
    public final void finish()
    {
        if (getCurrentType().getType() != 43)
            return;

        // Mode 1, style 3, value 0 gives restart true and enabled false; mode 2, style 5, value 25
        // sets start index 5 and leaves level count as it was; any other mode applies nothing.
        switch (mode)
        {
        case 1:
            writer.setRestart(style != 0);
            if (value != 25)
                writer.setEnabled(value != 0);
            break;

        case 2:
            writer.setStartIndex(style);
            if (value != 25)
                writer.setLevelCount(value);
            break;
        }
    }

    @Override
    public final void beforeItem(ByteTokenScanner reader) throws Exception
    {
        // The keyword's position in keywords selects the case; numeric cases read the number that
        // follows, and the others are flags with no argument.
        int paramType = keywords.indexOf(reader.readText());
        switch (paramType)
        {
        case 0:
            mode = reader.readNumber();
            break;

        case 2:
            writer.setIndentWidth(reader.readNumber());
            break;

        case 1:
            writer.setOrder(reader.readNumber());
            break;

        case 3:
            writer.setStrikethrough(true);
            break;

        case 4:
            writer.setHidden(true);
            break;

        case 5:
            writer.setPrintable(false);
            break;

        case 7:
            value = reader.readNumber();
            break;

        case 6:
            writer.setVisible(true);
            break;

        case 10:
            style = reader.readNumber();
            break;

        case 8:
            writer.setRepeating(reader.readNumber() == 0);
            break;

        case 9:
            writer.setLimit(reader.readNumber());
            break;

        // Unlisted keywords go to markDone and leave the writer unchanged.
        default:
            markDone(reader);
            return;
        }
    }

    @Override
    public final void afterItem(ByteTokenScanner reader)
    {
        // Keyed on the current group type, so the same buffer lands in a different writer field
        // for each child type; type 51 adds to the tab-stop list instead of replacing a value.
        switch (getCurrentType().getType())
        {
        case 44:
            writer.setCode(reader.getBuffer()); 
            break;

        case 45:
            writer.setDescription(reader.getBuffer());
            break;

        case 46:
            writer.setLabel(reader.getBuffer());
            break;

        case 50:
            writer.setAlias(reader.getBuffer());
            break;

        case 49:
            writer.setTitle(reader.getBuffer());
            break;

        case 47:
            writer.setPrefix(reader.getBuffer());
            break;

        case 48:
            writer.setSuffix(reader.getBuffer());
            break;

        case 51:
            writer.getTabStops().addItem(reader.getBuffer());
            break;

        }
    }

    @Override
    public final CommandProcessor resolveChild(TypedValue2 type)
    {
        switch (type.getType())
        {
        case 44:
        case 45:
        case 46:
        case 47:
        case 48: 
        case 49:
        case 50:
        case 51:
            return this;
        }

        return null;
    }

    /**
     * Positions are the case numbers in beforeItem, so reordering entries changes which setter
     * each word reaches.
     */
    public static final StringIndexMap keywords = new StringIndexMap("\\fftype", "\\fftypetxt", "\\ffmaxlen", "\\ffownhelp", "\\ffownstat",
        "\\ffprot", "\\ffrecalc", "\\ffres", "\\ffsize", "\\ffhps", "\\ffdefres");
}
