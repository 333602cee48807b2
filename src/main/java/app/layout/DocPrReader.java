package app.layout;

/**
 * Reads w:docPr of a Word 2003 XML document and the w:footnotePr/w:endnotePr of its sections.
 * The elements are those of the DOCX settings part, so they go to the same settings as
 * SettingsReader sets and are looked up in its name table. Elements not handled here are skipped.
 */
public final class DocPrReader {

    public static void readDocPr(WordDocumentParser parser) throws Exception {
        XmlTokenReader reader = parser.getNumbering();
        Document3 document = parser.getStyles();
        DocumentSettings2 settings = document.getLists();
        RenderOptions renderOptions = settings.renderOptions;
        ParseState parseState = parser.getBuilderFactory();

        while (reader.containsChild("docPr")) {
            switch (SettingsReader.settingNames.indexOf(reader.getText())) {
                case 21: // view
                    renderOptions.setLevels(OptionTables.parseViewType(reader.findAttribute("val", null)));
                    break;
                case 22: // zoom
                    while (reader.hasDeclaredAttributes()) {
                        switch (SettingsReader.settingNames.indexOf(reader.getText())) {
                            case 113: // val
                                renderOptions.setOffset(OptionTables.parseZoom(reader.getPrefix()));
                                break;
                            case 136: // percent
                                renderOptions.setZoomPercent(XmlTokenReader.parseIntOrPercent(reader.getPrefix(), parseState));
                                break;
                            default:
                                reader.reportEvent(0x10000, 9, reader.getText());
                        }
                    }
                    break;
                case 29: // mirrorMargins
                    if (reader.readBooleanValue()) settings.multiplePagesMode = 1;
                    break;
                case 51: // defaultTabStop
                    settings.defaultTabStop = reader.readIntValue(parseState);
                    break;
                case 71: // footnotePr
                case 72: // endnotePr
                    readNotePr(parser, reader.getText(), settings.pageSetup);
                    break;
                case 74: // docVars
                    SettingsReader.readDocVariables(reader, document.getProperties());
                    break;
                default:
                    reader.skipElement();
            }
        }
    }

    /**
     * The note numbering of a section or of the document. Endnote properties are stored 100 keys
     * above the footnote ones, as SettingsReader.readNoteProperties stores them. The w:footnote and
     * w:endnote children (the separators) are skipped.
     */
    public static void readNotePr(AbstractDocumentBuilder builder, String elementName, PageSetup pageFormat) {
        XmlTokenReader reader = builder.getNumbering();
        boolean endnote = "endnotePr".equals(elementName);
        int offset = endnote ? 100 : 0;

        while (reader.containsChild(elementName)) {
            switch (SettingsReader.settingNames.indexOf(reader.getText())) {
                case 225: // pos
                    pageFormat.setLocal(2500 + offset,
                            endnote ? NoteNumberParser.parseEndnotePosition(reader.findAttribute("val", null))
                                    : NoteNumberParser.parseFootnotePosition(reader.findAttribute("val", null)));
                    break;
                case 226: // numFmt
                    pageFormat.setLocal(2530 + offset, EnumParser.parseNumberFormat(reader.findAttribute("val", null)));
                    break;
                case 227: // numStart
                    pageFormat.setLocal(2520 + offset, reader.readIntAttribute());
                    break;
                case 228: // numRestart
                    pageFormat.setLocal(2510 + offset, NoteNumberParser.parseRestart(reader.findAttribute("val", null)));
                    break;
                default:
                    reader.skipElement();
            }
        }
    }
}
