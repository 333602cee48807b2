package app.layout;

import app.core.ByteBuffer2;
import app.core.CharUtil;
import app.core.ComponentLocator;
import app.core.CompoundStorage;
import app.core.DateTimeValue;
import app.core.ItemList2;
import app.core.IntMap;
import app.core.PropertySection;
import app.core.PropertySet;
import app.core.ListEntry;
import app.core.OutputPosition;
import app.core.StringEncoder;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.SymbolTable3;
import app.core.TimeOfDay;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class SummaryInfoConverter {
    public BuiltInProperties document;
    public Span context;
    public PropertySection summarySection;
    public PropertySection documentSection;
    public PropertySection extraSection;
    public int propertyCount;
    public ItemVisitor reporter;
    public boolean sharedDoc;
    public static DateTimeValue baseDate = new DateTimeValue(1601, 1, 1);
    public static final StringIndexMap propertyNames;
    public static SymbolTable3 summaryNames;
    public static SymbolTable3 documentNames;

    static {
        summaryNames = new SymbolTable3();
        summaryNames.register(23, "Version");
        summaryNames.register(17, "CharactersWithSpaces");
        summaryNames.register(2, "Category");
        summaryNames.register(4, "Bytes");
        summaryNames.register(5, "Lines");
        summaryNames.register(6, "Paragraphs");
        summaryNames.register(12, "HeadingPairs");
        summaryNames.register(13, "TitlesOfParts");
        summaryNames.register(14, "Manager");
        summaryNames.register(15, "Company");
        summaryNames.register(16, "LinksUpToDate");
        summaryNames.register(27, "ContentStatus");
        summaryNames.register(26, "ContentType");
        summaryNames.register(28, "Language");
        summaryNames.register(29, "DocumentVersion");
        documentNames = new SymbolTable3();
        documentNames.register(2, "Title");
        documentNames.register(3, "Subject");
        documentNames.register(4, "Author");
        documentNames.register(5, "Keywords");
        documentNames.register(6, "Comments");
        documentNames.register(7, "Template");
        documentNames.register(8, "LastSavedBy");
        documentNames.register(11, "LastPrinted");
        documentNames.register(12, "CreateTime");
        documentNames.register(13, "LastSavedTime");
        documentNames.register(14, "Pages");
        documentNames.register(15, "Words");
        documentNames.register(16, "Characters");
        documentNames.register(19, "Security");
        documentNames.register(18, "NameOfApplication");
        propertyNames = new StringIndexMap("Title", "Subject", "Author", "Keywords", "Comments", "Template", "LastSavedBy", "LastPrinted", "CreateTime", "LastSavedTime", "Pages", "Words", "Characters", "Security", "NameOfApplication", "RevisionNumber", "TotalEditingTime", "Category", "Bytes", "Lines", "Paragraphs", "HeadingPairs", "TitlesOfParts", "Manager", "Company", "LinksUpToDate", "CharactersWithSpaces", "Version", "ContentStatus", "ContentType", "Language", "DocumentVersion", "HyperlinkBase", "Thumbnail");
    }

    public SummaryInfoConverter(ItemVisitor vis) {
        this.reporter = vis;
    }

    public final void addDocumentProperty(int n, Object o) {
        documentSection.getProperties().addItem(new ListEntry(n, (String) null, o));
    }

    public final void addSummaryProperty(int n, Object o) {
        summarySection.getProperties().addItem(new ListEntry(n, (String) null, o));
    }

    public final int addUserProperty(String s, Object o) {
        int id = propertyCount++;
        extraSection.getProperties().addItem(new ListEntry(id, s, o));
        return id;
    }

    public final void reportWarning(String message, Object... args) {
        Warnings.reportCategory(reporter, 10, message, args);
    }

    public final void writeProperties(BuiltInProperties doc, Span span, CompoundStorage container) throws Exception {
        document = doc;
        context = span;

        PropertySet summaryProperties = new PropertySet();
        summarySection = new PropertySection(PropertySection.SUMMARY_CLASS_ID, (byte) 0);
        summaryProperties.getEntries().add(summarySection);

        PropertySet documentProperties = new PropertySet();
        documentSection = new PropertySection(PropertySection.DOCUMENT_CLASS_ID, (byte) 0);
        documentProperties.getEntries().add(documentSection);
        extraSection = new PropertySection(PropertySection.USER_CLASS_ID, (byte) 0);
        documentProperties.getEntries().add(extraSection);
        propertyCount = 2;
        addDocumentProperty(11, Boolean.FALSE);
        for (DocumentProperty prop : document) {
            switch (propertyNames.indexOf(prop.getName())) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14: {
                    String key = prop.getName();
                    addSummaryProperty(documentNames.getCode(key), prop.getRawValue());
                    break;
                }
                case 15: {
                    addSummaryProperty(9, prop.getRawValue().toString());
                    break;
                }
                case 16: {
                    int val = (int) prop.getRawValue();
                    DateTimeValue val2 = val == 0 ? DateTimeValue.EMPTY : DateTimeValue.add(baseDate, TimeOfDay.fromTotal(val));
                    addSummaryProperty(10, val2);
                    break;
                }
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31: {
                    Object val = prop.getOverrideValue() == null ? prop.getRawValue() : DocumentProperty.defaultValue(prop.getType());
                    String key = prop.getName();
                    addDocumentProperty(summaryNames.getCode(key), val);
                    break;
                }
                case 32: {
                    String val = prop.getRawValue().toString();
                    if (StringUtils.hasText(val)) {
                        byte[] data = new byte[2 + 2 * val.length()];
                        StringEncoder.getUnicode().encodeInto(val, val.length(), data, 0);
                        addUserProperty("_PID_LINKBASE", data);
                    }
                    break;
                }
                case 33:
                    Warnings.report(reporter, 10, "Thumbnail property is not supported in DOC format by Aspose.Words.");
                    break;
                default:
                    throw new IllegalStateException("Unknown built-in property encountered.");
            }
        }
        writeLinkedProperties();
        if (extraSection.getProperties().size() == 0)
            documentProperties.getEntries().remove(extraSection);
        ByteBuffer2 summaryStream = new ByteBuffer2();
        summaryProperties.write(summaryStream);
        container.putStream("\u0005SummaryInformation", summaryStream);
        ByteBuffer2 documentStream = new ByteBuffer2();
        documentProperties.write(documentStream);
        container.putStream("\u0005DocumentSummaryInformation", documentStream);
    }

    public final void readProperties(OutputPosition summaryStream, OutputPosition documentStream, BuiltInProperties doc,
            Span span) throws Exception {
        document = doc;
        context = span;
        if (summaryStream != null && summaryStream.getLength() != 0L) {
            PropertySet ps = new PropertySet(summaryStream, 1);
            if (ps.getEntries().size() != 0) {
                ItemList2 props = ps.getEntries().get(0).getProperties();
                for (int i = 0; i < props.size(); i++) {
                    ListEntry prop = props.getItem(i);
                    switch (prop.getId()) {
                        case 1: {
                            break;
                        }
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 18: {
                            int propId = prop.getId();
                            setTypedProperty(documentNames.getName(propId), prop.getValue(),
                                    4);
                            break;
                        }
                        case 9: {
                            if (prop.getValue() instanceof String) {
                                int rev = CharUtil.parseInt((String) prop.getValue());
                                if (rev != -2147483648)
                                    setTypedProperty("RevisionNumber",
                                            rev, 3);
                                else
                                    reportWarning("Invalid revision number.");
                            }
                            break;
                        }
                        case 10: {
                            if (prop.getValue() instanceof DateTimeValue) {
                                DateTimeValue dt = (DateTimeValue) prop.getValue();
                                int time = 0;
                                if (!DateTimeValue.areEqual(dt, DateTimeValue.EMPTY)) {
                                    double seconds = (double) DateTimeValue.subtract(dt, baseDate).getTicks() / TimeOfDay.fromTotal(1).getTicks();
                                    if (seconds > 0 && seconds < 2147483647)
                                        time = (int) seconds;
                                }
                                setTypedProperty("TotalEditingTime", time, 3);
                            } else {
                                reportWarning("Invalid DateTime property, ignored.");
                            }
                            break;
                        }
                        case 11:
                        case 12:
                        case 13: {
                            int propId = prop.getId();
                            setTypedProperty(documentNames.getName(propId), prop.getValue(),
                                    1);
                            break;
                        }
                        case 14:
                        case 15:
                        case 16:
                        case 19: {
                            int propId = prop.getId();
                            setTypedProperty(documentNames.getName(propId), prop.getValue(),
                                    3);
                            break;
                        }
                        case 17: {
                            reportWarning("Unsupported document property 0x{0:x4}, ignored.", prop.getId());
                            break;
                        }
                        default: {
                            reportWarning("Unsupported document property 0x{0:x4}, ignored.", prop.getId());
                            break;
                        }
                    }
                }
            }
        }
        if (documentStream != null && documentStream.getLength() != 0L) {
            PropertySet ps = new PropertySet(documentStream, 2);
            for (PropertySection section : ps.getEntries()) {
                if (section.getFormatId().equals(PropertySection.DOCUMENT_CLASS_ID)) {
                    ItemList2 props = section.getProperties();
                    for (int i = 0; i < props.size(); i++) {
                        ListEntry prop = props.getItem(i);
                        switch (prop.getId()) {
                            case 1:
                            case 20: {
                                break;
                            }
                            case 2:
                            case 14:
                            case 15:
                            case 26:
                            case 27:
                            case 28:
                            case 29: {
                                int propId = prop.getId();
                                setTypedProperty(summaryNames.getName(propId), prop.getValue(),
                                        4);
                                break;
                            }
                            case 4:
                            case 5:
                            case 6:
                            case 17:
                            case 23: {
                                int propId = prop.getId();
                                setTypedProperty(summaryNames.getName(propId), prop.getValue(),
                                        3);
                                break;
                            }
                            case 12: {
                                setTypedProperty("HeadingPairs", prop.getValue(), 6);
                                break;
                            }
                            case 13: {
                                setTypedProperty("TitlesOfParts", prop.getValue(), 5);
                                break;
                            }
                            case 16: {
                                setTypedProperty("LinksUpToDate", prop.getValue(),
                                        0);
                                break;
                            }
                            case 22: {
                                sharedDoc = (Boolean) prop.getValue();
                                break;
                            }
                            case 3:
                            case 7:
                            case 8:
                            case 9:
                            case 11: {
                                reportWarning("Unsupported PowerPoint property 0x{0:x4}, ignored.", prop.getId());
                                break;
                            }
                            case 19: {
                                reportWarning("Unsupported document property 0x{0:x4}, ignored.", prop.getId());
                                break;
                            }
                            case 21: {
                                reportWarning("Unsupported document property 0x{0:x4}, ignored.", prop.getId());
                                break;
                            }
                            default: {
                                reportWarning("Unsupported document property 0x{0:x4}, ignored.", prop.getId());
                                break;
                            }
                        }
                    }
                } else {
                    ItemList2 props = section.getProperties();
                    IntMap docProps = new IntMap();
                    HashMap descriptions = new HashMap();
                    for (int i = 0; i < props.size(); i++) {
                        ListEntry prop = props.getItem(i);
                        if ("_PID_LINKBASE".equals(prop.getName())) {
                            if (prop.getValue() instanceof byte[]) {
                                byte[] val = (byte[]) prop.getValue();
                                document.setHyperlinkBase(StringEncoder.getUnicode().getStringRange(val, 0, val.length - 2));
                            } else if (prop.getValue() instanceof String) {
                                document.setHyperlinkBase((String) prop.getValue());
                            }
                        } else if ((prop.getId() & 16777216) != 0) {
                            int id = prop.getId() & -16777217;
                            if (prop.getValue() instanceof String)
                                descriptions.put(id, (String) prop.getValue());
                        } else if (!StringUtils.hasText(prop.getName()))
                            reportWarning("Document property without name found, ignored.");
                        else if ("_PID_HLINKS".equals(prop.getName())) {
                            byte[] val = ComponentLocator.castOrNull(prop.getValue(), byte[].class);
                            if (val != null)
                                document.hyperlinks = new NameTable(val);
                            else
                                reportWarning("Invalid _PID_HLINKS property, ignored.");
                        } else {
                            DocumentProperty p = context.setAttribute(prop.getName(), prop.getValue());
                            docProps.put(prop.getId(), p);
                        }
                    }
                    for (Iterator i = descriptions.entrySet().iterator(); i.hasNext();) {
                        Map.Entry e = (Map.Entry) i.next();
                        DocumentProperty prop = (DocumentProperty) docProps.get((Integer) e.getKey());
                        if (prop != null)
                            prop.setDescription((String) e.getValue());
                    }
                }
            }
            if (document.contains("Title") && Text2.equalsNullSafe(document.getTitle(), PropertySection.HYPERLINK_NAME)
                    && document.getTitlesOfParts().length > 0)
                document.setTitle(document.getTitlesOfParts()[0]);
            if (!sharedDoc)
                document.hyperlinks = null;
        }
    }

    public final void readFromContainer(CompoundStorage src, BuiltInProperties doc, Span span) throws Exception {
        OutputPosition summaryStream = src.openStream("\u0005SummaryInformation");
        OutputPosition documentStream = src.openStream("\u0005DocumentSummaryInformation");
        readProperties(summaryStream, documentStream, doc, span);
    }

    public final void setTypedProperty(String name, Object value, int type) {
        if (DocumentProperty.typeOf(value) == type)
            document.set(name, value);
    }

    public final void writeLinkedProperties() {
        for (DocumentProperty prop : context) {
            int id = addUserProperty(prop.getName(), prop.getRawValue());
            if (StringUtils.hasText(prop.getDescriptionText()))
                extraSection.getProperties().addItem(new ListEntry(16777216 | id, (String) null,
                        prop.getDescriptionText()));
        }
    }
}
