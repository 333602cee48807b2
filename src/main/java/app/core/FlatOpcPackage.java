/*
 * Loads and saves a package whose parts all live in one XML document, each part holding either XML
 * text or encoded binary content. The reading constructor walks the package element's children and
 * builds a Part from each part element's name and content type. It fills the Part's document from
 * the xmlData text or the decoded binaryData, then calls loadParts. save writes the parts back in
 * the same layout and chooses the form for each part from its content type.
 */
package app.core;

public final class FlatOpcPackage extends PackageBase {
    public static final StringIndexMap partKinds = new StringIndexMap("xmlData", "binaryData");

    public FlatOpcPackage() {
    }

    public FlatOpcPackage(final OutputPosition inputStream) throws Exception {
        final XmlReader xmlReader = new XmlReader(inputStream);
        while (xmlReader.containsChild("package")) {
            // Children other than part elements are skipped whole.
            if (!"part".equals(xmlReader.getText())) {
                xmlReader.skipElement();
                continue;
            }
            final String attributeValue = xmlReader.findAttribute("name", "");
            final String attributeValue2 = xmlReader.findAttribute("contentType", "");
            xmlReader.findAttribute("compression", "store");
            final Part item = new Part(attributeValue, attributeValue2);
            xmlReader.containsChild("part");
            // Index 0 is xmlData and 1 is binaryData, the order given in partKinds; any other
            // child name leaves the document empty.
            final int index = FlatOpcPackage.partKinds.indexOf(xmlReader.getText());
            if (index != 0) {
                if (index == 1) {
                    // The binary bytes come from ColorParser.decode applied to the element's
                    // getLocalName() value and are written in full.
                    final byte[] decode = ColorParser.decode(xmlReader.getLocalName());
                    item.getDocument().write(decode, 0, decode.length);
                }
            } else {
                final Output output = new Output(item.getDocument());
                xmlReader.containsChild("xmlData");
                final String textContent = xmlReader.readTextContent();
                output.writeText(textContent);
                output.close();
            }
            item.getDocument().writeLong(0L);
            this.getParts().add(item);
        }
        this.loadParts();
    }

    @Override
    public final void save(final OutputPosition seekableStream) throws Exception {
        final TextWriter2 textWriter2 = new TextWriter2(seekableStream, true);
        textWriter2.setMode(true);
        textWriter2.writeNamed("mso-application", "progid=\"Word.Document\"");
        textWriter2.writeLabeled("pkg:package");
        textWriter2.writeAttribute("xmlns:pkg", "http://schemas.microsoft.com/office/2006/xmlPackage");
        // Each part's document gets the same writeLong(0L) call as after loading, before its
        // content is read out.
        for (final Part part : this.getParts()) {
            part.getDocument().writeLong(0L);
            textWriter2.writeLabeled("pkg:part");
            textWriter2.writeAttribute("pkg:name", part.getName());
            textWriter2.writeAttribute("pkg:contentType", part.getUri());
            // Content types ending in xml, such as application/xml, are embedded as literal XML;
            // anything else, such as image/png, is streamed as binaryData with compression store.
            if (!part.getUri().endsWith("xml")) {
                textWriter2.writeAttribute("pkg:compression", "store");
                textWriter2.writeLabeled("pkg:binaryData");
                textWriter2.writeStream(part.getDocument());
                textWriter2.endElement();
            } else {
                // Processing instructions matching <?...?>, such as an XML declaration, are
                // stripped because the text is embedded inside the package element.
                final String all = new ReaderSource(part.getDocument()).readToEnd();
                final String replaceAll = new RegexUtils("<\\?.*\\?>").replaceAll(all, "");
                textWriter2.writeLabeled("pkg:xmlData");
                textWriter2.writeLiteral(replaceAll);
                textWriter2.endElement();
            }
            textWriter2.endElement();
        }
        textWriter2.finish();
    }
}
