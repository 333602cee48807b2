/*
 * Reads an ffData element into one ListStyleProperties2 and pushes it onto the reader's context at
 * the end. Element and attribute names are matched by their index in FORM_FIELD_KEYS. textInput,
 * checkBox and ddList are read through nested loops over their children, while helpText and
 * statusText carry their data as attributes.
 */
package app.layout;

import app.core.StringIndexMap;

public final class FormFieldParser
{
    /**
     * Case numbers in parseFormFields are positions in this list, from name at 0 to listEntry at
     * 19, so the list's order must not change.
     */
    public static final StringIndexMap FORM_FIELD_KEYS = new StringIndexMap("name",
            "enabled", "calcOnExit", "entryMacro", "exitMacro",
            "helpText", "statusText", "textInput",
            "checkBox", "ddList", "type",
            "val", "maxLength", "default",
            "format", "size", "sizeAuto",
            "checked", "result", "listEntry");

    public static void parseFormFields(XmlTokenReader reader, ParseState state)
    {
        // One object collects every setting and is pushed only after the whole ffData element is
        // read.
        ListStyleProperties2 ffProps = new ListStyleProperties2();
        while (reader.containsChild("ffData"))
        {
            int attributeIndex = FormFieldParser.FORM_FIELD_KEYS.indexOf(reader.getText());
            switch (attributeIndex)
            {
                case 7:
                    while (reader.containsChild("textInput"))
                    {
                        // Index 13, default, reaches a different setter under each parent:
                        // setTitle here, setRestart under checkBox and setStartIndex under ddList.
                        switch (FormFieldParser.FORM_FIELD_KEYS.indexOf(reader.getText()))
                        {
                            case 10:
                                // A missing val attribute comes through as null, the fallback
                                // passed to findAttribute.
                                ffProps.setOrder(EnumParser.parseTextInputType(reader.findAttribute("val", null)));
                                break;
                            case 12:
                                ffProps.setIndentWidth(reader.readIntAttribute());
                                break;
                            case 13:
                                ffProps.setTitle(reader.findAttribute("val", null));
                                break;
                            case 14:
                                ffProps.setAlias(reader.findAttribute("val", null));
                                break;
                            default:
                                reader.skipElement();
                        }
                    }
                    break;
                case 5:
                    // The flag starts true, so a helpText without a type attribute keeps it;
                    // type="text" also keeps it and any other type value clears it.
                    ffProps.setStrikethrough(true);
                    // The "type" attribute decides whether the text is literal; "val" carries it.
                    while (reader.hasDeclaredAttributes())
                    {
                        int childIndex = FormFieldParser.FORM_FIELD_KEYS.indexOf(reader.getText());
                        switch (childIndex)
                        {
                            case 10:
                                ffProps.setStrikethrough("text".equals(reader.getPrefix()));
                                break;
                            case 11:
                                ffProps.setDescription(reader.getPrefix());
                                break;
                            default:
                                // Other attributes are only read by name and otherwise ignored.
                                reader.getText();
                        }
                    }
                    break;
                case 0:
                    ffProps.setCode(reader.findAttribute("val", null));
                    break;
                case 4:
                    ffProps.setSuffix(reader.findAttribute("val", null));
                    break;
                case 8:
                    while (reader.containsChild("checkBox"))
                    {
                        int checkIndex = FormFieldParser.FORM_FIELD_KEYS.indexOf(reader.getText());
                        switch (checkIndex)
                        {
                            case 13:
                                ffProps.setRestart(reader.readBooleanValue());
                                break;
                            case 15:
                                // size and sizeAuto both write the repeating flag, so whichever
                                // comes last in the markup wins; size also stores its number as
                                // the limit.
                                ffProps.setRepeating(false);
                                ffProps.setLimit(reader.readShortValue(state));
                                break;
                            case 16:
                                ffProps.setRepeating(reader.readBooleanValue());
                                break;
                            case 17:
                                ffProps.setEnabled(reader.readBooleanValue());
                                break;
                            default:
                                reader.skipElement();
                        }
                    }
                    break;

                case 9:
                    while (reader.containsChild("ddList"))
                    {
                        int listIndex = FormFieldParser.FORM_FIELD_KEYS.indexOf(reader.getText());
                        switch (listIndex)
                        {
                            case 13:
                                ffProps.setStartIndex(reader.readIntAttribute());
                                break;
                            case 18:
                                ffProps.setLevelCount(reader.readIntAttribute());
                                break;
                            case 19:
                                // Each listEntry is appended through addItem in the order the
                                // entries appear.
                                ffProps.getTabStops().addItem(reader.findAttribute("val", null));
                                break;
                            default:
                                reader.skipElement();
                        }
                    }
                    break;
                case 3:
                    ffProps.setPrefix(reader.findAttribute("val", null));
                    break;
                case 1:
                    ffProps.setPrintable(reader.readBooleanValue());
                    break;
                case 6:
                    // As with helpText, hidden starts true and only a type value other than "text"
                    // clears it; val goes to setLabel.
                    ffProps.setHidden(true);
                    while (reader.hasDeclaredAttributes())
                    {
                        int childIndex = FormFieldParser.FORM_FIELD_KEYS.indexOf(reader.getText());
                        switch (childIndex)
                        {
                            case 10:
                                ffProps.setHidden("text".equals(reader.getPrefix()));
                                break;
                            case 11:
                                ffProps.setLabel(reader.getPrefix());
                                break;
                            default:
                                reader.getText();
                        }
                    }
                    break;
                case 2:
                    ffProps.setVisible(reader.readBooleanValue());
                    break;
                default:
                    // Unknown children are skipped along with their content.
                    reader.skipElement();
            }
        }
        // Pushing the collected object onto the reader's context is the method's only output;
        // nothing is returned.
        reader.pushContext(ffProps);
    }
}
