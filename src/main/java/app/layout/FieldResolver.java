/*
 * Finds the named definition cached for a field's start record in the document that holds the
 * field's start node and, when that definition has a name, wraps it in a FieldResult. The public
 * resolve methods pass the field's own start record to findField. They then either return the
 * definition's defaults, or hand the definition's name, the document, the FieldResult and its
 * deferred flag to TextRuns for parsing into runs. FieldResult also serves as a supplier of run
 * properties merged from the field node, the start record and the definition.
 */
package app.layout;

import app.core.StringUtils;
import java.util.ArrayList;

/**
 * Finds the named definition a ContentNode2 refers to, starting from the field's start record, and
 * turns it into links, runs or run properties.
 */
public final class FieldResolver
{
// Public Methods

    public static ListCursor resolveFieldLink(ContentNode2 location)
    {
        FieldResult field = findField(location.getStart(), location);
        // A missing definition, or one without a name, yields null rather than an exception.
        if (field == null)
            return null;
        else
            return field.getFieldInfo().getDefaults();
    }


    public static NodeRange3 resolveFieldResult(ContentNode2 docField) throws Exception
    {
        FieldResult field = findField(docField.getStart(), docField);
        if (field == null)
            return null;
        else
            return TextRuns.parseRuns(field.getFieldInfo().getName(), field.getParentPart(), field, field.isDeferred());
    }


    public static ArrayList<TextRun6> resolveFieldList(ContentNode2 docField) throws Exception
    {
        return findFieldList(docField.getStart(), docField);
    }


    /**
     * Returns '.' whenever StringUtils.hasText rejects the text, so callers always get a
     * character.
     */
    public static char firstLetter(String text)
    {
        if (StringUtils.hasText(text))
            return text.charAt(0);
        else
            return '.';
    }


    public static FieldResult findField(DataRecord2 from, ContentNode2 to)
    {
        to.getType();
        to.getStart();

        // The document comes from the field node's own start, not from the from record; the
        // definition is then looked up in that document's cache by the from record.
        Document2 fieldPart = (Document2) to.getStart().getDocument();
        from.getDocument();
        NamedDefinition field = fieldPart.findCachedStyle(from);
        
        if (field != null && field.hasName())
            return new FieldResult(field, from, to, fieldPart);
        else
            return null;
    }


    public static ArrayList<TextRun6> findFieldList(DataRecord2 from, ContentNode2 to) throws Exception
    {
        FieldResult field = findField(from, to);
        // Unlike resolveFieldResult, a missing definition gives an empty list here, not null.
        if (field == null)
            return new ArrayList();
        else
            return TextRuns.parseRunList(field.getFieldInfo().getName(), field.getParentPart(), field, field.isDeferred());
    }


    /**
     * Type codes 52, 53, 54 and 90 form the switch group; isDeferred and get take a separate
     * branch for them.
     */
    public static boolean isFieldSwitch(int fieldType)
    {
        switch (fieldType)
        {
            case 52:
            case 53:
            case 54:
            case 90:
                return true;
        }
        return false;
    }


    /**
     * Bundles the definition found by findField with the start record it was found by, the field
     * node and its document, and supplies merged run properties through get().
     */
    public static final class FieldResult implements ThrowingSupplier
    {
        public NamedDefinition fieldInfo;
        public DataRecord2 startNode;
        public ContentNode2 instruction;
        public Document2 parentPart;

        
        public FieldResult(NamedDefinition fieldInfo, DataRecord2 startNode, ContentNode2 instruction, Document2 part)
        {
            this.fieldInfo = fieldInfo;
            this.startNode = startNode;
            this.instruction = instruction;
            parentPart = part;
        }

        
    // Public Properties

        public final NamedDefinition getFieldInfo()
        {
            return fieldInfo;
        }


        public final Document2 getParentPart()
        {
            return parentPart;
        }


        /**
         * False whenever the document's spelling cache is disabled. Otherwise flag 265 is read
         * from the start record for field types 0, 2 and 3, or from the enclosing table of the
         * field node's start for switch types. Type 13 is always false, and any other type throws.
         */
        public final boolean isDeferred()
        {
            if (!parentPart.getSpellingCache().isEnabled())
                return false;

            switch (instruction.getType())
            {
                case 0:
                case 3:
                case 2:
                    return (Boolean)StyleResolver3.isFlagSet(startNode, 265);
                case 13:
                    return false;
                default:
                {
                    if (!isFieldSwitch(instruction.getType()))
                        throw new IllegalStateException("Invalid reference field type for the operation.");

                    return (Boolean)StyleResolver3.isFlagSet(instruction.getStart().getEnclosingTable(), 265);
                }
            }
        }


        /**
         * Switch-type fields start from an empty property set that collectProperties fills from
         * the start record. Other fields start from a detached clone of the field start's run
         * properties, overlaid with the start record's run properties except for type 13. In both
         * cases the definition's own attributes are copied onto the result last.
         */
        @Override
        public final TextProperties2 get()
        {
            TextProperties2 result, properties;

            if (isFieldSwitch(instruction.getType()))
            {
                result = new TextProperties2();
                StyleResolver3.collectProperties(startNode, result, 1);
            }
            else
            {
                // start from a copy of the instruction's run properties
                properties = (TextProperties2)instruction.getStart().getRunProperties().cloneDetached();
                // Type 13 keeps only the field start's own properties before the definition is
                // applied.
                if (instruction.getType() != 13)
                    startNode.getRunProperties().copyAttributesTo(properties);
                result = properties;
            }

            if (fieldInfo.hasDefinition())
                fieldInfo.getDefinition().copyAttributesTo(result);

            return result;
        }
    }
}
