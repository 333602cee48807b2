/*
 * Applies a property record's sprms into fresh property objects, using a PropertyListReader that
 * calls back into test for each sprm. read creates a new StyleProperties2 and LayoutFlags and
 * binds them to the CharacterSprmReader. It then applies the record's own sprms before subPrls, so
 * the subPrls sprms are applied later. CellProperties is created lazily on the first type-5 sprm,
 * so getMacroSheet stays null after a read that has none.
 */
package app.layout;

import app.core.BinaryReader;

/**
 * Sprms of type 1 go to CharacterSprmReader and type 5 to TableSprmHandler. All other types are skipped
 * but still report true.
 */
public final class RecordProcessor implements IntQuadPredicate
{
    public StyleProperties2 sheet;
    public CellProperties macroSheet;
    public LayoutFlags workbook;
    public PropertyListReader stringTable;
    public CharacterSprmReader formulaReader;
    public TableSprmHandler styleReader;

    public RecordProcessor(RenderContext3 context) throws Exception
    {
        stringTable = new PropertyListReader(this, context.paragraphNode, context.index);
        // An index of 257 or above turns on the reader's table flag.
        stringTable.setTableFlag(context.index >= 257);
        formulaReader = new CharacterSprmReader(context);
        styleReader = new TableSprmHandler(context);
    }

    @Override
    public final boolean test(int operand, int type, int operation, BinaryReader reader) throws Exception
    {
        switch (type)
        {
            case 1:
                return formulaReader.test(operand, type, operation, reader);

            case 5:
                if (macroSheet == null)
                {
                    macroSheet = new CellProperties();
                    // The TableSprmHandler is pointed at the new CellProperties before it handles
                    // the first type-5 sprm.
                    styleReader.reset(macroSheet);
                }
                return styleReader.test(operand, type, operation, reader);

            default:
                break;
        }
        return true;
    }

    public final void read(ListOverrideReader prl, byte[] subPrls) throws Exception
    {
        sheet = new StyleProperties2();
        workbook = new LayoutFlags();
        // Reset so cell properties from an earlier read are not reused.
        macroSheet = null;
        formulaReader.bind(sheet, workbook);
        sheet.setIndex( prl.getFlags());
        stringTable.applySprms(prl.getData());
        stringTable.applySprms(subPrls);
        if (macroSheet != null)
        {
            // adjustTableWidth runs only when at least one type-5 sprm was seen.
            styleReader.adjustTableWidth();
        }
        CharacterSprmReader.initStatics();
    }

    public final StyleProperties2 getSheet()
    {
        return sheet;
    }

    public final CellProperties getMacroSheet()
    {
        return macroSheet;
    }

    public final LayoutFlags getWorkbook()
    {
        return workbook;
    }
}
