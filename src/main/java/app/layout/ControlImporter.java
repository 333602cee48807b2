/*
 * Reads a control element: its control attribute names a StyleEntry2 in the context's shape store,
 * whose width and height are then set from the element's attributes, while the other attributes in
 * the table are reported as unsupported. Child elements are walked afterwards and either reported
 * or skipped. Only a found entry is passed, through ComponentLocator, to
 * FieldCodeConverter.addCheckBox along with the caller's paragraph field, text properties and
 * style.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.StringIndexMap;

public final class ControlImporter {

    /**
     * The switch below relies on each name's position, so inserting or reordering names shifts
     * every case. Index 0 is the control attribute already read through findAttribute, so it is
     * ignored in the loop.
     */
    public static final StringIndexMap ELEMENT_NAMES =
            new StringIndexMap("control", "width", "height",
                    "style-name", "caption-id", "class-names",
                    "id", "layer", "name", "text-style-name",
                    "transform", "z-index", "x", "y", "end-cell-address",
                    "end-x", "end-y", "table-background",
                    "anchor-page-number", "anchor-type");

    public static void importControl(ImportContext ctx, ParentNode paraField,
            TextProperties2 textProps, Style2 context) {
        StyleEntry2 source = null;
        // Clears any style name the context holds before readStyleNameAttribute gets a chance to
        // set one from this element.
        ctx.setCurrentStyleName(null);
        OdfStreamReader xr = ctx.getXmlReader();
        String attr = xr.findAttribute("control", "");
        StyleEntry2 slideInfo = (StyleEntry2) ctx.getShapeStore().findByName(attr);
        if (slideInfo != null) {
            xr.hasNextToken();
            while (xr.hasDeclaredAttributes()) {
                // Attributes consumed by the context's style-name reader never reach the switch.
                if (ctx.readStyleNameAttribute(xr)) continue;
                switch (ELEMENT_NAMES.indexOf(xr.getText())) {
                    case 1: {
                        // The attribute value is read through getPrefix and converted to points by
                        // LengthUnits.
                        slideInfo.setWidth(LengthUnits.toPoints(xr.getPrefix()));
                        break;
                    }
                    case 2: {
                        slideInfo.setHeight(LengthUnits.toPoints(xr.getPrefix()));
                        break;
                    }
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
                    case 14: 
                    case 15: 
                    case 16: 
                    case 17: 
                    case 18: 
                    case 19: {
                        ctx.reportUnsupported(256, false, "control");
                        break;
                    }
                    case 0: {
                        break;
                    }
                    default: {
                        ctx.reportUnexpectedTag("control", xr.getText());
                    }
                }
            }
            source = slideInfo;
        }
        // Runs even when no entry was found, so the children are still walked.
        while (ctx.getXmlReader().containsChild("control")) {
            attr = ctx.getXmlReader().getText();
            if ("glue-point".equals(attr) || "desc".equals(attr)
                    || "title".equals(attr)) {
                ctx.reportUnsupported(1, true, "control");
                continue;
            }
            ctx.getXmlReader().skipElement();
        }
        // source is non-null only when the shape store returned an entry, so an unknown control
        // name adds nothing to the paragraph.
        if (source instanceof StyleEntry2) {
            StyleEntry2 formControl = ComponentLocator.locate(source,
                    StyleEntry2.class);
            FieldCodeConverter.addCheckBox(ctx, paraField, formControl, 
                    textProps, context);
        }
    }
}
