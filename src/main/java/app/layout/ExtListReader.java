/*
 * Reads an extension list into a map of ObjectState entries. Each child whose name is entry 0 of
 * namespaceTable has its uri and markup captured. That markup is then pushed as a new part with
 * its scoped attributes, and the uri's table index picks a parser whose result is stored on the
 * ObjectState. The reader field is swapped to the pushed reader during this work and restored by
 * popContext, so each push is paired with a pop before the next child. A uri without its own
 * branch keeps its raw markup and collects embedded part data.
 */
package app.layout;

import app.core.ScopeChain;
import app.core.StringIndexMap;
import app.core.StringKeyMap;
import app.core.StringUtils;
import app.core.Text2;

public final class ExtListReader extends BaseEffectReader {
    /**
     * The switch cases and name checks compare against positions in this list, so reordering or
     * inserting entries changes which branch handles which uri or element.
     */
    public static final StringIndexMap namespaceTable = new StringIndexMap(
        "ext",                                                        // 0
        "{E40237B7-FDA0-4F09-8148-C483321AD2D9}",                     // 1
        "{909E8E84-426E-40DD-AFC4-6F175D3DCCD1}",                     // 2
        "{28A0092B-C50C-407E-A947-70E740481C1C}",                     // 3
        "{CE6537A1-D6FC-4f65-9D91-7224C49458BB}",                     // 4
        "{02D57815-91ED-43cb-92C2-25804820EDAC}",                     // 5
        "{C809E66F-F1BF-436E-b5F7-EEA9579F0CBA}",                     // 6
        "http://schemas.microsoft.com/office/drawing/2008/diagram",   // 7
        "{91240B29-F687-4F45-9708-019B960494DF}",                     // 8
        "{96DAC541-7B7A-43D3-8B79-37D633B846F1}",                     // 9
        "dataModelExt",                // 10
        "webVideoPr",                  // 11
        "embeddedHtml",                // 12
        "w",                           // 13
        "h",                           // 14
        "hiddenLine",                  // 15
        "useLocalDpi",                 // 16
        "cNvPr",                       // 17
        "hiddenFill",                  // 18
        "noFill",                      // 19
        "grpFill",                     // 20
        "pattFill",                    // 21
        "blipFill",                    // 22
        "gradFill",                    // 23
        "solidFill",                   // 24
        "hlinkClick",                  // 25
        "hlinkHover",                  // 26
        "svgBlip"                      // 27
    );
    public DocumentParser document;
    public XmlTokenReader reader;

    public ExtListReader(DocumentParser document) {
        this.document = document;
        // Starts from the parser's reader; readExtensions replaces it while a part is pushed and
        // restores it afterwards.
        this.reader = document.getNumbering();
    }

    public static StringKeyMap<ObjectState> readExtensions(DocumentParser document) throws Exception {
        // A fresh instance per call keeps the reader swap local to this call.
        ExtListReader instance = new ExtListReader(document);

        StringKeyMap<ObjectState> list = new StringKeyMap<ObjectState>();
        // Name of the list element itself; the loop ends once the reader reports this name again.
        String localName = instance.reader.getText();
        if (instance.reader.containsChild(localName)) {
            while (!instance.reader.isNamed(localName)) {
                if (namespaceTable.indexOf(instance.reader.getText()) != 0) {
                    // skipUnknown has to move past the element, or the loop would examine the same
                    // token again.
                    skipUnknown(instance.reader);
                    continue;
                }

                String uri = instance.reader.findAttribute("uri", "");

                ObjectState item = new ObjectState(uri, null);

                ScopeChain scope = new ScopeChain(null);
                // readString fills scope with the attributes in force here, so the pushed part is
                // parsed with the same attribute context as the original element.
                String source = instance.reader.readString(null, scope);
                // From here until popContext, every branch reads through this pushed reader, not
                // the outer one.
                instance.reader = instance.document.pushPartWithAttrs(source, scope.toMap());

                int index = namespaceTable.indexOf(uri);
                switch (index) {
                case 1:
                    {
                        FormatInfo fill = null;
                        // Only the first cNvPr is read; the break after it ends the search, and
                        // the rest of the pushed part is not read.
                        while (instance.reader.containsChild("ext")) {
                            if (namespaceTable.indexOf(instance.reader.getText()) != 17) {  // cNvPr
                                skipUnknown(instance.reader);
                                continue;
                            }

                            if ("dgm14".equals(instance.reader.getNamespace())) {
                                // A dgm14-prefixed element calls the builder factory's fix()
                                // before its attributes are read.
                                instance.document.getBuilderFactory().fix();
                            }

                            // id defaults to 0 and name defaults to null when they are absent.
                            int maxIdx = instance.reader.getIntOr("id", 0);
                            String caption = instance.reader.findAttribute("name", null);
                            fill = new FormatInfo(maxIdx, caption);

                            while (instance.reader.containsChild("cNvPr")) {
                                switch (namespaceTable.indexOf(instance.reader.getText())) {
                                default:
                                    {
                                        skipUnknown(instance.reader);
                                    }
                                    break;

                                case 25:    // hlinkClick
                                    {
                                        // hlinkClick fills the left border slot and hlinkHover the
                                        // right one; a repeated child overwrites the earlier
                                        // value.
                                        fill.setLeftBorder(HyperlinkClickReader.parse(instance.document));
                                    }
                                    break;

                                case 26:    // hlinkHover
                                    {
                                        fill.setRightBorder(HyperlinkClickReader.parse(instance.document));
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                        // fill stays null when no cNvPr child is present.
                        item.setFill(fill);
                    }
                    break;

                case 2:
                    {
                        Element2 body = null;
                        while (instance.reader.containsChild("ext")) {
                            if (namespaceTable.indexOf(instance.reader.getText()) != 18) {  // hiddenFill
                                skipUnknown(instance.reader);
                                continue;
                            }

                            // Unlike the other branches, fix() runs for every hiddenFill, whatever
                            // its prefix.
                            instance.document.getBuilderFactory().fix();

                            while (instance.reader.containsChild("hiddenFill")) {
                                switch (namespaceTable.indexOf(instance.reader.getText())) {
                                case 19:   // noFill
                                case 20:   // grpFill
                                case 21:   // pattFill
                                case 22:   // blipFill
                                case 23:   // gradFill
                                case 24:   // solidFill
                                    if (item.getBody() != null) {
                                        skipUnknown(instance.reader);
                                        continue;
                                    }
                                    // The break after the switch stops at the first fill choice;
                                    // any non-fill children before it are skipped by continue.
                                    body = FillReader.readFillChoice(instance.document);
                                    break;

                                default:
                                    skipUnknown(instance.reader);
                                    continue;
                                }

                                break;
                            }

                            break;
                        }
                        item.setBody(body);
                    }
                    break;

                case 3:
                    {
                        boolean value = false;
                        while (instance.reader.containsChild("ext")) {
                            if (namespaceTable.indexOf(instance.reader.getText()) != 16) {  // useLocalDpi
                                skipUnknown(instance.reader);
                            } else {
                                // val defaults to false, and false is also stored when no
                                // useLocalDpi child exists.
                                value = instance.reader.readBooleanOr("val", false);
                                break;
                            }
                        }
                        item.setVisible(value);
                    }
                    break;

                case 4:
                    // This uri hands the whole pushed part to the chart parser.
                    item.setClip(ChartElementParser.parseExtList(instance.document));
                    break;

                case 5:
                    {
                        // A parsed string reference becomes the filters' parent; if none is
                        // returned, the raw markup is kept instead.
                        TextRunStyle ser = ChartElementParser.parseStrRefExt(instance.document);
                        if (ser != null) {
                            item.getFilters().setParent(ser);
                        } else {
                            item.setSource(source);
                        }
                    }
                    break;

                case 6:
                    {
                        TextSpan line = null;
                        while (instance.reader.containsChild("ext")) {
                            if (namespaceTable.indexOf(instance.reader.getText()) != 11) { // webVideoPr
                                skipUnknown(instance.reader);
                                continue;
                            }

                            if ("wp15".equals(instance.reader.getNamespace())) {
                                instance.document.getBuilderFactory().fix();
                            }

                            TextSpan brought = new TextSpan();
                            line = brought;
                            // Walks the attributes of webVideoPr, not its children.
                            while (instance.reader.hasDeclaredAttributes()) {
                                switch (namespaceTable.indexOf(instance.reader.getText())) {
                                default:
                                    // Unexpected attributes are reported through the reader and
                                    // otherwise ignored.
                                    instance.reader.reportEvent(16777216, 14, Text2.format("Unexpected attribute '{0}' is occurred while reading document, ignored.", instance.reader.getText()));
                                    break;

                                case 12:   // embeddedHtml
                                    brought.setText(instance.reader.getPrefix());
                                    break;

                                case 13:   // w
                                    // w and h are read as doubles and stored as the span's start
                                    // and end.
                                    brought.setStart(instance.reader.readDouble());
                                    break;

                                case 14:   // h
                                    brought.setEnd(instance.reader.readDouble());
                                    break;
                                }
                            }
                            break;
                        }
                        // line is null when no webVideoPr child is found.
                        item.setStroke(line);
                    }
                    break;

                case 7:
                    {
                        String relationshipId = "";
                        while (instance.reader.containsChild("ext")) {
                            if (namespaceTable.indexOf(instance.reader.getText()) == 10) {  // dataModelExt
                                // relationshipId stays empty when there is no dataModelExt child,
                                // or when that child has no relId.
                                relationshipId = instance.reader.findAttribute("relId", "");
                                break;
                            }
                            skipUnknown(instance.reader);
                        }
                        item.setLabel(relationshipId);
                    }
                    break;

                case 8:
                    {
                        DrawingShape2 stroke = null;
                        while (instance.reader.containsChild("ext")) {
                            if (namespaceTable.indexOf(instance.reader.getText()) != 15) {  // hiddenLine
                                skipUnknown(instance.reader);
                            } else {
                                // The first hiddenLine is parsed and the loop exits; non-matching
                                // children before it are skipped.
                                stroke = LinePropertiesParser.parseLine(instance.document);
                                break;
                            }
                        }
                        item.setOutline(stroke);
                    }
                    break;

                case 9:
                    {
                        BinaryAttachment fill = null;
                        while (instance.reader.containsChild("ext")) {
                            if (namespaceTable.indexOf(instance.reader.getText()) != 27) { // svgBlip
                                skipUnknown(instance.reader);
                            } else {
                                // The first svgBlip is parsed as a fill and the loop exits;
                                // earlier children are skipped.
                                fill = FillReader.readFill(instance.document);
                                break;
                            }
                        }
                        item.setLayout(fill);
                    }
                    break;

                default:
                    {
                        // Other uris keep their raw markup and collect embed ids from the whole
                        // subtree below the ext element.
                        item.setSource(source);
                        instance.readEmbeds("ext", item);
                    }
                    break;
                }

                list.put(item.getName(), item);

                // Restores the outer reader; without this, the next iteration would read from the
                // finished part.
                instance.reader = instance.document.popContext();
            }
        }

        return list;
    }

    // Collects the embedded parts referenced from the element and its descendants.
    public final void readEmbeds(String sfn, ObjectState item) throws Exception {
        // sfn names the element whose children are walked; each recursion passes the child's own
        // name.
        while (reader.containsChild(sfn)) {
            String id = reader.findAttribute("embed", "");
            // Elements with no embed attribute, or a blank one, record nothing but are still
            // descended into.
            if (StringUtils.hasText(id)) {
                byte[] data = null;

                // Bytes are loaded only for ids that name an alt-chunk part; other ids are cached
                // with null data.
                if (document.isAltChunkPart(id)) {
                    data = document.readBytes(id);
                }

                item.getCache().put(id, data);
            }

            // Only elements without a text value are descended into.
            boolean processable = !reader.hasValue();
            if (processable) {
                readEmbeds(reader.getText(), item);
            }

            // Moves past the current child before the next containsChild check.
            reader.skipElement2();
        }
    }
}
