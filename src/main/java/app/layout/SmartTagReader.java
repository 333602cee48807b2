/*
 * Reads a smartTag element into an ElementNode2. Its element and uri attributes are read first,
 * each attr entry under smartTagPr becomes an XmlAttribute2 child, and every other child goes
 * through the ElementDispatcher2. The two classes call each other, so setElementHandler must be
 * called before readSmartTag.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.XmlReader;

public final class SmartTagReader {
    /**
     * Index 1, uri, is read both on the smartTag element and on each attr entry.
     */
    public static final StringIndexMap attrNames = new StringIndexMap("element", "uri", "smartTagPr", "attr", "name", "val");
    public ElementDispatcher2 elementHandler;

    public final void setElementHandler(ElementDispatcher2 elementHandler) {
        this.elementHandler = elementHandler;
    }

    public final void readSmartTag(AbstractDocumentBuilder cr) throws Exception {
        ElementNode2 element = new ElementNode2(cr.getStyles());
        // The new node becomes current, so content dispatched below lands inside it until
        // closeNode(27) at the end.
        cr.switchNode(element);
        XmlReader qs = cr.getNumbering();
        while (qs.hasDeclaredAttributes()) {
            switch (attrNames.indexOf(qs.getText())) {
                case 0:
                    element.setElement(qs.getPrefix());
                    break;
                case 1:
                    element.setUri(qs.getPrefix());
                    break;
            }
        }
        qs.hasNextToken();
        while (qs.containsChild("smartTag")) {
            switch (attrNames.indexOf(qs.getText())) {
                case 2:
                    while (qs.containsChild("smartTagPr")) {
                        switch (attrNames.indexOf(qs.getText())) {
                            case 3:
                                String name = "";
                                String uri = "";
                                String val = "";
                                // name, uri and val start empty, so a missing attribute leaves an
                                // empty string.
                                while (qs.hasDeclaredAttributes()) {
                                    switch (attrNames.indexOf(qs.getText())) {
                                        case 1:
                                            uri = qs.getPrefix();
                                            break;
                                        case 4:
                                            name = qs.getPrefix();
                                            break;
                                        case 5:
                                            val = qs.getPrefix();
                                            break;
                                    }
                                }
                                // An attr without a name is dropped. The continue resumes the
                                // smartTagPr loop, which is where the break leads as well.
                                if (StringUtils.hasText(name)) {
                                    XmlAttribute2 attr = new XmlAttribute2(name, uri, val);
                                    element.getChildren().add(attr);
                                    break;
                                } else {
                                    continue;
                                }
                            default:
                                // Unknown children of smartTagPr are skipped whole.
                                qs.skipElement();
                                break;
                        }
                    }
                    break;
                default:
                    // Any other child of the smartTag is dispatched as normal content into the new
                    // node.
                    this.elementHandler.visitStart(cr);
                    break;
            }
        }
        cr.closeNode(27);
    }
}
