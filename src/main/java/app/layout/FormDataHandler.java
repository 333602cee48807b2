package app.layout;

import app.core.StringIndexMap;

/**
 * Reads the "ffData" field character property.
 */
public final class FormDataHandler extends FieldCharParser
{
    public static final StringIndexMap FFDATA_NAME = new StringIndexMap(
        "ffData");

    /**
     * Reads field property from WordprocessingML.
     *
     * @param name XML property name.
     * @param cr Chain reader.
     * @return <c>true</c> if property read successfully; otherwise, <c>false</c>.
     */
    @Override
    public final boolean parseFieldProperty(String name, AbstractDocumentBuilder cr)
    {
        // Only "ffData" is read here; any other name returns false and is left unread.
        switch (FFDATA_NAME.indexOf(name))
        {
            case 0: // "ffData"
                FormFieldParser.parseFormFields(cr.getNumbering(), cr.getBuilderFactory());
                return true;

            default:
                return false;
        }
    }
}
