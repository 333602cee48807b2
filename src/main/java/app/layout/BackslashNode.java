/*
 * A field node that reads its arguments and switch values from its result part. indexOf classifies
 * a switch name against the fixed escape table. The getters read positional arguments 0 and 1 or
 * the text of a named switch. createResult hands the node to IncludeField.open.
 */
package app.layout;

import app.core.StringIndexMap;

public class BackslashNode extends ContentNode2 implements FieldDescriptor, NameLookup
{
    public static final StringIndexMap escapeTable = new StringIndexMap("\\!", "\\c", "\\e", "\\m",
        "\\n", "\\t", "\\x");

    @Override
    @Deprecated
    public int indexOf(String matchName)
    {
        // The table position decides the class: "\\!" at position 0 gives 1, and positions 1 to 6
        // give 2. For example, "\\n" at position 4 gives 2. Any other result of the lookup,
        // including a name that is not in the table, falls to the default and gives 0.
        switch ( escapeTable.indexOf(matchName))
        {
            case 0:
                return 1;
            case 1: case 2: case 3: case 4: case 5: case 6:
                return 2;
            default:
                return 0;
        }
    }

    /** {@inheritDoc} */
    @Override
    public String getText()
    {
        return getResultPart().lookupName(1);
    }

    /** {@inheritDoc} */
    @Override
    public String getName()
    {
        return getResultPart().lookupName(0);
    }

    /** {@inheritDoc} */
    @Override
    public String getLabel()
    {
        return getResultPart().getSwitchText("\\x");
    }

    /** {@inheritDoc} */
    @Override
    @Deprecated
    public int getLevel()
    {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public String getValue()
    {
        return getResultPart().getSwitchText("\\n");
    }

    /** {@inheritDoc} */
    @Override
    public boolean isEnabled()
    {
        return getResultPart().isKnown("\\!");
    }

    @Override
    public final RangeHolder createResult() throws Exception
    {
        return IncludeField.open(this);
    }
}
