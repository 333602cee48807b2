/*
 * Imports a master page. The attribute pass fills an ElementRef with the page layout name and the
 * decoded next style name; a page node is then built, carrying the layout's fill when one exists,
 * and the ref is registered in the context's table styles before its children are read. Header and
 * footer children go to HeaderFooterImporter, animation, drawing, forms and notes children are
 * reported as unsupported, and the two first-page variants are imported as text into a child of
 * the page node; anything else is skipped.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.StringIndexMap;
import app.core.XmlReader;

public final class MasterPageParser {

    /**
     * Shared by the attribute and child passes, which switch on each name's position: indexes 0 to
     * 2 are attributes, 3 to 6 and 39 to 40 are imported children, and 7 to 38 are unsupported
     * children.
     */
    public static final StringIndexMap ELEMENT_NAMES = new StringIndexMap(
            "page-layout-name", "next-style-name", "style-name", "header",
            "header-left", "footer", "footer-left", "animate",
            "animateColor", "animateMotion", "animateTransform", "audio",
            "command", "iterate", "par", "seq", "set",
            "transitionFilter", "scene", "a", "caption", "circle", "connector",
            "control", "custom-shape", "ellipse", "frame", "g", "layer-set",
            "line", "measure", "page-thumbnail", "path", "polygon",
            "polyline", "rect", "regular-polygon", "forms", "notes",
            "footer-first", "header-first");

    public static void parse(ImportContext ctx) throws Exception {
        ElementRef ref = new ElementRef();
        OdfStreamReader xr = ctx.getXmlReader();
        while (xr.hasDeclaredAttributes()) {
            if (ImportContext.readStyleName(xr, ref)) continue;
            switch (ELEMENT_NAMES.indexOf(xr.getText())) {
                case 0: 
                    ref.setName(xr.getPrefix());
                    break;
                case 1: 
                    // The next style name passes through BorderMerger.decodeNameChars before it is
                    // stored.
                    String value = BorderMerger.decodeNameChars(xr.getPrefix());
                    ref.setValue(value);
                    break;
                case 2: 
                    ctx.reportUnsupported(256, false, "style:master-page");
                    break;
                default: 
                    ctx.reportUnexpectedTag("master-page", xr.getText());
            }
        }
        // Looks up the page layout named by the attribute and takes its ShapeState; a missing
        // layout, or one without a fill, gives a page node with no fill.
        ShapeState source = ComponentLocator.locate(
                ctx.getDeclarations().findStyleIn(ref.getName(), null, ctx.isMasterStylesMode(), true),
                ShapeState.class);
        if (source == null || source.getFill() == null) {
            ref.setStyle(new DocumentNode(ctx.getDocument()));
        } else {
            ref.setStyle(new DocumentNode(ctx.getDocument(), source.getFill()));
        }
        // The ref is registered before the children are read, so it is already in the list while
        // headers and footers are imported into it.
        ctx.getTableStyles().add(ref);
        XmlReader reader = ctx.getXmlReader();
        while (reader.containsChild("master-page")) {
            String tag = reader.getText();
            switch (ELEMENT_NAMES.indexOf(reader.getText())) {
                case 3: 
                case 4: 
                case 5: 
                case 6: 
                    HeaderFooterImporter.importHeaderFooter(ctx, ref, tag);
                    break;
                case 7: 
                case 8: 
                case 9: 
                case 10: 
                case 11: 
                case 12: 
                case 13: 
                case 14: 
                case 15: 
                case 16: 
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
                case 31: 
                case 32: 
                case 33: 
                case 34: 
                case 35: 
                case 36: 
                case 37: 
                case 38: 
                    ctx.reportUnsupported(1, true, "style:master-page");
                    continue;
                default: {
                    switch (ELEMENT_NAMES.indexOf(ctx.getXmlReader().getText())) {
                        case 39: 
                        case 40: {
                            // A SimpleNode is appended only when findChild finds none; the text is
                            // then imported into whatever findChild returns.
                            if (ref.getStyle().findChild() == null) {
                                ref.getStyle().appendChild(new SimpleNode(ctx.getDocument()));
                            }
                            TextContentImporter.importElements(
                                    ctx, ctx.getXmlReader().getText(),
                                    ref.getStyle().findChild());
                            break;
                        }
                        default: {
                            // Covers the attribute names at indexes 0 to 2 and any name missing
                            // from the table.
                            ctx.getXmlReader().skipElement();
                        }
                    }
                }
            }
        }
    }
}
