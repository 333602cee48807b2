/*
 * Turns barcode fields into document content and rebuilds their field code, and classifies field
 * switch escapes into kinds. createBarcodeImage takes the bitmap renderer from the field's
 * document and fills a ParsedOptions from the field. It returns a one-node range holding either an
 * image shape or an error text run. buildBarcodeField assembles a DISPLAYBARCODE code from the
 * field's display text, extra arguments and switches, then writes it into the field.
 */
package app.layout;

import android.graphics.Bitmap;
import app.core.Formatter;
import app.core.StringIndexMap;
import java.util.Iterator;

public final class BarcodeSupport {
    /**
     * switchKind reads positions in this list, not the strings themselves: positions 0 to 2 give
     * kind 1 and 3 to 10 give kind 2. Reordering or inserting entries changes how escapes are
     * classified.
     */
    public static final StringIndexMap SWITCH_ESCAPES = new StringIndexMap("\\t", "\\d", "\\x", "\\h", "\\r", "\\s", "\\f", "\\b", "\\p", "\\c", "\\q");

    /**
     * Any string not in SWITCH_ESCAPES falls to the default case and yields 0. For example, "\\d"
     * is at index 1 and gives 1, and "\\q" is at index 10 and gives 2.
     */
    public static int switchKind(String str) {
        switch (SWITCH_ESCAPES.indexOf(str)) {
            case 0:
            case 1:
            case 2:
                return 1;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return 2;
            default:
                return 0;
        }
    }

    public static NodeRange3 createBarcodeImage(ContentNode2 docField) throws Exception {
        Node5 run;
        TextProperties2 characterFormat = new TextProperties2();
        // This format is used only by the two error text runs; property 60 is set locally to true
        // on it.
        characterFormat.setLocal(60, BoolEx.TRUE);
        // A null generator is not an exception: it produces a visible error text run in place of
        // the image.
        BitmapRenderer barcodeGenerator = ((Document2) docField.getStart().getDocument2()).getSpellingCache().getHandler();
        if (barcodeGenerator == null) {
            run = new TextRun6(docField.getStart().getDocument2(), "Error! Bar code generator is not set.", characterFormat);
        } else {
            // The shape is built before rendering is known to succeed; if the bitmap comes back
            // null the shape is dropped and an error run is returned instead.
            DrawingShape shape = new DrawingShape(docField.getStart().getDocument2(), 75);
            ParsedOptions barcodeParameters = new ParsedOptions();
            Bitmap bitmap;
            // Only a SizePacker goes to renderThumbnail. Any other field is cast to
            // ControlSymbols for renderBitmap, so a field of a third type throws
            // ClassCastException.
            if (docField instanceof SizePacker) {
                SizePacker barcodeField = (SizePacker) docField;
                barcodeParameters.setSuffix(barcodeField.getText());
                barcodeParameters.setHighlight(barcodeField.hasBackspace());
                barcodeParameters.setMessage(barcodeField.getFormatted());
                barcodeParameters.setStyled(barcodeField.hasUnicode());
                bitmap = barcodeGenerator.renderThumbnail(barcodeParameters);
            } else {
                ControlSymbols controlSymbols = (ControlSymbols) docField;
                barcodeParameters.setSource(controlSymbols.getSecondaryValue());
                barcodeParameters.setTarget(controlSymbols.getPrimaryValue());
                barcodeParameters.setPrefix(controlSymbols.getHorizontal());
                barcodeParameters.setDescription(controlSymbols.getFormFeed());
                barcodeParameters.setFormat(controlSymbols.getBoundaryMarker());
                barcodeParameters.setSeparator(controlSymbols.getCarriageReturn());
                barcodeParameters.setColumn(controlSymbols.getSpace());
                barcodeParameters.setTemplate(controlSymbols.getPunct());
                barcodeParameters.setLabel(controlSymbols.getCharKey());
                barcodeParameters.setFooter(controlSymbols.getQuote());
                barcodeParameters.setAscending(controlSymbols.hasTab());
                barcodeParameters.setSorted(controlSymbols.hasDigits());
                barcodeParameters.setIncludeAll(controlSymbols.hasHex());
                bitmap = barcodeGenerator.renderBitmap(barcodeParameters);
            }
            // Either render call may return null, and that case is reported in the document as
            // text.
            if (bitmap == null) {
                run = new TextRun6(docField.getStart().getDocument2(), "Error! Image was not generated.", characterFormat);
            } else {
                shape.getTextBody().setBitmap(bitmap);
                // After the bitmap is attached, the shape's position is reset and its layout kind
                // is set to 0 before it becomes the returned node.
                shape.resetPosition(false);
                shape.setLayoutKind(0);
                run = shape;
            }
        }
        // Start and end are the same node, so the range always covers exactly one node: the shape
        // or the error run.
        return new NodeRange3(run, run);
    }

    /**
     * Writes the code without its result. For display text abc, one extra argument QR, and a
     * switch \h whose style text is 1000, the code is DISPLAYBARCODE "abc" QR \h 1000.
     */
    public static void buildBarcodeField(ContentNode2 docField) throws Exception {
        FieldInstruction fieldStart = docField.getResultPart();
        // Quotes are added only when the text is not already wrapped at both ends, so "abc" is
        // kept as is, while "abc (opening quote only) gets wrapped again.
        boolean quoted = docField.getDisplayText().startsWith("\"") && docField.getDisplayText().endsWith("\"");
        StringBuilder sb = new StringBuilder();
        Formatter.appendNonNull(sb, "DISPLAYBARCODE");
        Formatter.appendNonNull(sb, " ");
        if (!quoted) {
            Formatter.appendNonNull(sb, "\"");
        }
        Formatter.appendNonNull(sb, docField.getDisplayText());
        if (!quoted) {
            Formatter.appendNonNull(sb, "\"");
        }
        // Argument 0 is skipped here because the display text already fills the first position.
        for (int i = 1; i < fieldStart.getArguments().size(); i++) {
            Formatter.appendNonNull(sb, " ");
            Formatter.appendNonNull(sb, fieldStart.getArgumentAt(i).getText());
        }
        Iterator<StyledText> it = fieldStart.getSwitches().iterator();
        while (it.hasNext()) {
            StyledText next = it.next();
            Formatter.appendNonNull(sb, " ");
            Formatter.appendNonNull(sb, next.getText());
            Formatter.appendNonNull(sb, " ");
            Formatter.appendNonNull(sb, next.getStyle().getText());
        }
        String code = sb.toString();
        // The steps run in this order: mark the field dirty, insert the new code, drop the old
        // result, then apply part 1.
        docField.flagDirty();
        docField.insertText(code);
        docField.clearResult();
        docField.applyPart(1);
    }
}
