/*
 * Reads diagram attributes and relation-table children from an XML token stream into a
 * DrawingElement. readDiagram first walks the current element's attributes, maps each name to a
 * position through ATTRIBUTE_NAMES and stores the parsed value under a numeric property key. It
 * then walks the child elements and, for each relation table, collects entries built by
 * readRelationEntry into a Triple array. Both methods share the same name table: positions 1 to 7
 * serve diagram attributes and positions 8 to 10 serve relation entries.
 */
package app.layout;

import app.core.ListUtils;
import app.core.StringIndexMap;
import app.core.Text2;
import java.util.ArrayList;

public final class DiagramReader extends AttributeWriter2
{
    static
    {
        // The position in this array is the index indexOf returns, so reordering entries changes
        // which property each attribute is stored under in both methods.
        ATTRIBUTE_NAMES = new StringIndexMap(new String[] { "", "dgmstyle", "dgmscalex", "dgmscaley", "dgmfontsize", "constrainbounds", "autoformat", "reverse", "", "iddest", "idcntr" });
    }

    public static void readDiagram(final DrawingElement element, final XmlTokenReader reader)
    {
        while (reader.hasDeclaredAttributes())
        {
            final int index = DiagramReader.ATTRIBUTE_NAMES.indexOf(reader.getText());
            // Position 0 is skipped silently; any other position the switch does not handle,
            // including 8 to 10, falls to the default branch and is reported.
            if (index != 0)
            {
                switch (index)
                {
                    case 1:
                        {
                            // Positions 1 to 4 are read as integers and each is stored under its
                            // own property key.
                            element.set(1281, reader.readIntValue());
                            continue;
                        }
                    case 2:
                        {
                            element.set(1285, reader.readIntValue());
                            continue;
                        }
                    case 3:
                        {
                            element.set(1286, reader.readIntValue());
                            continue;
                        }
                    case 4:
                        {
                            element.set(1287, reader.readIntValue());
                            continue;
                        }
                    case 5:
                        {
                            // The raw attribute text is parsed into a float array before it is
                            // stored.
                            element.set(1288, CssUtil.parseFloatArray(reader.getPrefix()));
                            continue;
                        }
                    case 6:
                        {
                            // Positions 6 and 7 are boolean flags parsed from true/false text by
                            // the shared helper.
                            AttributeWriter2.setTrueFalse(element, 1340, reader.getPrefix());
                            continue;
                        }
                    case 7:
                        {
                            AttributeWriter2.setTrueFalse(element, 1341, reader.getPrefix());
                            continue;
                        }
                    default:
                        {
                            // An unrecognized attribute is not fatal: an event naming it is
                            // reported and reading continues with the next attribute.
                            reader.reportEvent(65536, 4, Text2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", new Object[] { reader.getText() }));
                            continue;
                        }
                }
            }
        }
        // Children are read only after every attribute has been consumed; only relation-table
        // children produce a property.
        while (reader.containsChild("diagram"))
        {
            if ("relationtable".equals(reader.getText()))
            {
                final ArrayList<Triple> list = new ArrayList<Triple>();
                while (reader.containsChild("relationtable"))
                {
                    // Only children matching the expected entry name become relation entries; any
                    // other child adds nothing to the list.
                    if ("".equals(reader.getText()))
                    {
                        ListUtils.addAndGetIndex(list, DiagramReader.readRelationEntry(reader));
                    }
                }
                // Entries are stored as an array under one property, so a table with no entries
                // stores an empty array, and each further relation table sets the same property
                // again.
                element.set(1284, list.toArray(new Triple[0]));
            }
        }
    }

    /**
     * Builds one Triple from the current element's attributes, parsing each value with
     * parseBinaryInt. Positions 8, 9 and 10 fill startIndex, endIndex and length; any other
     * attribute is ignored, and fields with no attribute keep the Triple's initial values.
     */
    public static Triple readRelationEntry(final XmlTokenReader reader)
    {
        final Triple entry = new Triple();
        while (reader.hasDeclaredAttributes())
        {
            final String value = reader.getPrefix();
            final int index = DiagramReader.ATTRIBUTE_NAMES.indexOf(reader.getText());
            if (index != 8)
            {
                if (index != 9)
                {
                    if (index == 10)
                    {
                        entry.length = CssUtil.parseBinaryInt(value);
                    }
                }
                else
                {
                    entry.endIndex = CssUtil.parseBinaryInt(value);
                }
            }
            else
            {
                entry.startIndex = CssUtil.parseBinaryInt(value);
            }
        }
        return entry;
    }

    public static final StringIndexMap ATTRIBUTE_NAMES;
}
