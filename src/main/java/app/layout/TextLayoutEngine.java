/*
 * Reads all lines from the source and inserts each one into a DocumentEditor over context with
 * insertTextLine. The text encoding is detected first when none was given. Lines with a numbering
 * level get a list definition, with indents from the level's start value in space widths plus the
 * width of the numbering text. Plain lines get indents from their start and end offsets.
 * previousLine lets list formatting be reset after a numbered line. Once all lines are in,
 * FontRunSplitter runs over the document.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.DictionaryUtil;
import app.core.ReaderSource;
import app.core.OutputPosition;
import app.core.StringEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * Builds a document from plain-text lines, set in Courier New.
 */
public final class TextLayoutEngine implements StreamSource {

    public DocumentEditor document;

    public Document2  context;
    public ListParser lines;

    public TextBuilder previousLine;
    public ViewSettings settings;

    public StringEncoder options;

    public OutputPosition source;
    public HashMap<TextBuilder, ListInstance> lineStyles;
    public double spaceWidth;

    /**
     * Sets every font to Courier New and stores 10.5 through setRightIndent and
     * setPositionOffsetValue. measureWidth later passes getRightIndent as the layout font size.
     */
    public static void applyDefaultFont(CharacterFormat2 font) {
        font.setAllFonts("Courier New");
        font.setRightIndent(10.5);
        font.setPositionOffsetValue(10.5);
    }

    public TextLayoutEngine(OutputPosition source,
                            StringEncoder options,
                            ParseSettings settings,
                            Document2 context) {
        this.source  = source;
        this.context = context;
        this.options = options;
        // Any other ParseSettings type is replaced by default ViewSettings.
        this.settings = (settings instanceof ViewSettings) ? (ViewSettings)settings : new ViewSettings();
        // -1 means the space width has not been measured yet, so scaledSpaceWidth measures it on
        // first use.
        this.spaceWidth = -1;
    }

    public static void applyDefaults(DocumentEditor document) {
        if (document != null) {
            applyDefaultFont(document.getTrackChanges());
        }
    }

    @Override
    public void open() throws Exception {
        // Encoding detection runs only when no encoder was supplied. If detection finds none,
        // StringEncoder.getDefault is used.
        if (options == null) {
            OfficeFormatDetector detector = new OfficeFormatDetector();

            RenderState3      otf     = detector.readDocument(source, null);
            options = otf.getFillStyle();
            if (options == null) {
                options = StringEncoder.getDefault();
            }
        }

        document = new DocumentEditor(context);
        applyDefaults(document);

        lines = new ListParser(new ReaderSource(source, options), settings);
        TextBuilder[] lineList = lines.readAllLines();

        lineStyles = new HashMap<>();
        // This reset comes after the document exists, so the width is measured with this
        // document's default font and not with a temporary editor.
        spaceWidth = -1;

        // create the document
        for (TextBuilder line : lineList) {
            if (line.getParent() != null) {
                ListInstance style = null;

                // A level with a suffix run, or else a prefix run, shares one cached ListInstance
                // per run through lineStyles. A level with neither gets a new list, of type 1 when
                // its style has flag A set and type 0 otherwise.
                if (line.getParent().getSuffixRun() != null) {
                    style = CacheUtil.getOrCreate(lineStyles, line.getParent().getSuffixRun());
                } else if (line.getParent().getPrefixRun() != null) {
                    style = CacheUtil.getOrCreate(lineStyles, line.getParent().getPrefixRun());
                } else {
                    int styleType = (line.getParent().getStyle().isFlagA()) ? 1 : 0;
                    style = document.getDocument().getRelationships().createList(styleType);
                }

                DictionaryUtil.addUnique(lineStyles, line, style);

                document.getSection().setListDefinition(style);

                NumberingLevel level = line.getParent();

                document.getSection().setLevel(level.getLevelIndex());
                document.getSection().getList().setFontName(level.getStyle().getFontName());
                applyDefaultFont(document.getSection().getList().getCachedView());

                document.getSection().getList().setFontSize(
                        level.getStyle().getSizeFor(level.getLevelIndex()));

                // Example: start value 4 and a measured "w" width of 6 give leftIndent 24. If "1."
                // plus two spaces measures 15, space after becomes 39 and space before becomes
                // -15.
                double leftIndent  = scaledSpaceWidth(line.getParent().getStartValue());
                double numberWidth = measureWidth(line.getParent().getNumberingText() + "  ");

                document.getHeaderFooter().setSpaceAfter(leftIndent + numberWidth);
                document.getHeaderFooter().setSpaceBefore(-numberWidth);

                document.insertTextLine(line.getText());

                if (line.isDone()) {
                    document.insertSectionBreakChecked(2);
                }
            } else {
                // Clears list formatting left by a numbered previous line before this plain line
                // is inserted.
                finishLine();
                String lineStr = line.getText();

                document.getHeaderFooter().setSpaceAfter(scaledSpaceWidth(line.getStartOffset()));
                document.getHeaderFooter().setSpaceBefore(scaledSpaceWidth(line.getEndOffset()));
                document.insertTextLine(lineStr);

                if (line.isDone()) {
                    document.insertSectionBreakChecked(2);
                }
            }

            previousLine = line;
        }

        // Clears list formatting when the last line was numbered.
        finishLine();

        Document2 canvas = document.getDocument();
        canvas.accept(new FontRunSplitter());
    }

    @Override
    public boolean isOpen() {
        return false;
    }

    public void finishLine() {
        if (previousLine != null && previousLine.getParent() != null) {
            document.getSection().reset();
        }
    }

    /**
     * The width of "w" is measured once and cached. For example, count 3 with a width of 6 gives
     * 18.
     */
    public double scaledSpaceWidth(int count) throws Exception {
        if (spaceWidth < 0) {
            spaceWidth = measureWidth("w");
        }
        return spaceWidth * count;
    }

    /**
     * Uses the engine's editor once open has created it. Before that it uses a new editor with the
     * default font, so widths can be measured even before open.
     */
    public double measureWidth(String out) throws Exception {
        DocumentEditor pfmt;

        pfmt = document;
        if (pfmt == null) {
            pfmt = new DocumentEditor();
            applyDefaults(pfmt);
        }

        CharacterFormat2 props      = pfmt.getTrackChanges();
        FontResolver     settings   = pfmt.getDocument().getSettings();
        app.core.Layout  fontbase   = settings.createLayoutFont(props.getEffectiveFontName(), (float)props.getRightIndent(), props.getStyleFlags());

        return fontbase.getStringWidth(out);
    }

    @Override
    public OutputPosition readPage() {
        return null;
    }
}
