/*
 * Reads a mailMerge XML element into a StyleOptions collector. Each child's name from getText() is
 * looked up in ELEMENT_NAMES, and the index picks the setter; any name without a case is passed
 * over with skipElement(). The odso child is read in a nested loop into the CharacterProperties2
 * returned by collector.getConfig(). Inside it, each fieldMapData element becomes one MergeField
 * added to the tab stops, and each recipientData element becomes one CloneableRecord added to the
 * borders. When xmlStream.isRtl() is true, several values come from an id attribute passed through
 * resolveName instead of from the val attribute.
 */
package app.layout;

import app.core.ColorParser;
import app.core.PathUtils;
import app.core.StringEncoder;
import app.core.StringIndexMap;

public abstract class MailMergeParser {
    /**
     * The case numbers in both methods are positions in this list, so inserting, removing or
     * reordering a name changes which setter runs. Example: odso is index 13, type is 27 and
     * jdsoType is 28. Some indices, such as column (18), are handled in more than one nested
     * element.
     */
    public static final StringIndexMap ELEMENT_NAMES = new StringIndexMap("activeRecord", "addressFieldName", "checkErrors", "connectString", "dataSource", "dataType", "destination", "doNotSuppressBlankLines", "headerSource", "linkToQuery", "mailAsAttachment", "mailSubject", "mainDocumentType", "odso", "query", "viewMergedData", "defaultSQL", "active", "column", "uniqueTag", "hash", "colDelim", "fHdr", "fieldMapData", "recipientData", "src", "table", "type", "jdsoType", "udl", "filter", "sort", "dynamicAddress", "lid", "mappedName", "name");

    public final void readMailMerge(AbstractDocumentBuilder xmlStream, StyleOptions collector) throws Exception {
        XmlTokenReader in = xmlStream.getNumbering();
        // Depth starts at 1 and keeps that value unless a mainDocumentType child (case 12) sets it
        // from mainDocFlagOf.
        collector.setDepth(1);
        while (in.containsChild("mailMerge")) {
            switch (ELEMENT_NAMES.indexOf(in.getText())) {
                case 0:
                    collector.setColumns(in.readIntAttribute());
                    break;
                case 1:
                    collector.setTitle(in.findAttribute("val", null));
                    break;
                case 2:
                    collector.setSpacing(in.readIntAttribute());
                    break;
                case 3:
                    collector.setHeader(in.findAttribute("val", null));
                    break;
                // dataSource (4) and headerSource (8) take their value from the id attribute
                // resolved through xmlStream.resolveName when isRtl() is true, and from val
                // otherwise.
                case 4:
                    if (xmlStream.isRtl()) {
                        collector.setFooter(xmlStream.resolveName(in.findAttribute("id", null)));
                        break;
                    } else {
                        collector.setFooter(in.findAttribute("val", null));
                        break;
                    }
                case 5:
                    collector.setMaxLength(MailMergeKeywords.fieldGroupOf(in.findAttribute("val", null)));
                    break;
                case 6:
                    collector.setIndent(MailMergeKeywords.mainDocTypeOf(in.findAttribute("val", null)));
                    break;
                case 7:
                    collector.setFlagged(in.readBooleanValue());
                    break;
                case 8:
                    if (xmlStream.isRtl()) {
                        collector.setCaption(xmlStream.resolveName(in.findAttribute("id", null)));
                        break;
                    } else {
                        collector.setCaption(in.findAttribute("val", null));
                        break;
                    }
                case 9:
                    collector.setBordered(in.readBooleanValue());
                    break;
                case 10:
                    collector.setHidden(in.readBooleanValue());
                    break;
                case 11:
                    collector.setLabel(in.findAttribute("val", null));
                    break;
                case 12:
                    collector.setDepth(MailMergeKeywords.mainDocFlagOf(in.findAttribute("val", null)));
                    break;
                case 13:
                    // Values from the odso element are set on the object returned by getConfig();
                    // no new config object is created here.
                    CharacterProperties2 odso = collector.getConfig();
                    XmlTokenReader numbering = xmlStream.getNumbering();
                    while (numbering.containsChild("odso")) {
                        switch (ELEMENT_NAMES.indexOf(numbering.getText())) {
                            case 21:
                                odso.setCharacter((char) numbering.readIntAttribute());
                                break;
                            case 22:
                                odso.setHidden(numbering.readBooleanValue());
                                break;
                            case 23:
                                XmlTokenReader objectWriter = xmlStream.getNumbering();
                                // One MergeField is created per fieldMapData element and added
                                // once its loop ends, even when no child was recognised. The
                                // tab-stop list therefore keeps one entry per element, in document
                                // order.
                                MergeField fieldMap = new MergeField();
                                while (objectWriter.containsChild("fieldMapData")) {
                                    switch (ELEMENT_NAMES.indexOf(objectWriter.getText())) {
                                        case 18:
                                            fieldMap.setIndent(objectWriter.readIntAttribute());
                                            break;
                                        case 27:
                                            fieldMap.setType(MailMergeKeywords.dbColumnFlag(objectWriter.findAttribute("val", null)));
                                            break;
                                        case 32:
                                            fieldMap.setFlag(objectWriter.readBooleanValue());
                                            break;
                                        case 33:
                                            // The isRtl() flag is passed along to
                                            // ValueParser.parseLanguageId together with the lid
                                            // value.
                                            fieldMap.setLanguageId(ValueParser.parseLanguageId(objectWriter.findAttribute("val", null), xmlStream.isRtl()));
                                            break;
                                        case 34:
                                            fieldMap.setName(objectWriter.findAttribute("val", null));
                                            break;
                                        case 35:
                                            fieldMap.setDescription(objectWriter.findAttribute("val", null));
                                            break;
                                        default:
                                            objectWriter.skipElement();
                                            break;
                                    }
                                }
                                odso.getTabStops().addItem(fieldMap);
                                break;
                            case 24:
                                readRecipientData(xmlStream, odso);
                                break;
                            case 25:
                                // For src with isRtl() true, the id attribute is resolved through
                                // resolveName and then percent-decoded by PathUtils.decodePercent;
                                // otherwise val is used unchanged.
                                if (xmlStream.isRtl()) {
                                    odso.setFontName(PathUtils.decodePercent(xmlStream.resolveName(numbering.findAttribute("id", null))));
                                    break;
                                } else {
                                    odso.setFontName(numbering.findAttribute("val", null));
                                    break;
                                }
                            case 26:
                                odso.setColorName(numbering.findAttribute("val", null));
                                break;
                            // type and jdsoType both go through sourceTypeOf into setFontSize, so
                            // whichever appears later overwrites the earlier one.
                            case 27:
                            case 28:
                                odso.setFontSize(MailMergeKeywords.sourceTypeOf(numbering.findAttribute("val", null)));
                                break;
                            case 29:
                                odso.setStyleName(numbering.findAttribute("val", null));
                                break;
                            // filter and sort are skipped in the same way as unknown names.
                            case 30:
                            case 31:
                            default:
                                numbering.skipElement();
                                break;
                        }
                    }
                    break;
                case 14:
                    collector.setPrefix(in.findAttribute("val", null));
                    break;
                case 15:
                    collector.setCollapsed(in.readBooleanValue());
                    break;
                // defaultSQL (16) is skipped in the same way as unknown names.
                case 16:
                default:
                    in.skipElement();
                    break;
            }
        }
    }

    /**
     * Reads one recipientData element into a new CloneableRecord and appends it to
     * odso.getBorders() after the loop. An element with no recognised children therefore still
     * adds an otherwise untouched record.
     */
    public void readRecipientData(AbstractDocumentBuilder xmlStream, CharacterProperties2 odso) throws Exception {
        XmlTokenReader objectWriter = xmlStream.getNumbering();
        CloneableRecord num = new CloneableRecord();
        while (objectWriter.containsChild("recipientData")) {
            switch (ELEMENT_NAMES.indexOf(objectWriter.getText())) {
                case 17:
                    num.setEnabled(objectWriter.readBooleanValue());
                    break;
                case 18:
                    num.setCount(objectWriter.readIntAttribute());
                    break;
                // uniqueTag bytes come from ColorParser.decode of val when isRtl() is true, and
                // from the default StringEncoder's encoding of val otherwise.
                case 19:
                    if (xmlStream.isRtl()) {
                        num.setData(ColorParser.decode(objectWriter.findAttribute("val", null)));
                        break;
                    } else {
                        num.setData(StringEncoder.getDefault().getBytes(objectWriter.findAttribute("val", null)));
                        break;
                    }
                case 20:
                    num.setSize(objectWriter.readIntAttribute());
                    break;
                default:
                    objectWriter.skipElement();
                    break;
            }
        }
        odso.getBorders().add(num);
    }
}
