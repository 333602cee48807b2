/*
 * Base converter that turns a laid-out document into output, one fixed page node at a time.
 * convert copies the built-in properties, and optionally the custom ones, into a Metrics object
 * and passes it to fillOptions. It then renders either booklet-style page ranges or a plain page
 * range, sends every rendered node through writeNode to the abstract writeOutput, and ends with
 * finish. Subclasses supply writeOutput, fillOptions and finish, and may override createContext
 * and isStructured. The single PageRenderer from createContext is shared by every page of one
 * conversion.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.Described;
import app.core.FilePaths;
import app.core.FloatBits;
import app.core.Length;
import app.core.Metrics;
import app.core.RecordTreeBuilder;
import app.core.StringUtils;
import java.util.Iterator;

public abstract class DocumentRenderer2 implements Converter {

    /**
     * When keepNodes is true the node is rebuilt by RecordTreeBuilder.build with mergeSelectors
     * before writing; otherwise it is written as it is.
     */
    public final void writeNode(Length fixed, boolean keepNodes, boolean mergeSelectors) throws Exception {
        Length document;
        if (keepNodes) {
            document = (Length) RecordTreeBuilder.build(fixed, mergeSelectors);
        } else {
            document = fixed;
        }
        writeOutput(document);
    }

    /**
     * Returns false by default, which keeps custom document properties out of the metadata built
     * in convert.
     */
    public boolean isStructured(SaveFormat saveOptions) throws Exception {
        return false;
    }

    /**
     * True only when tryCast returns the options as a RangeConfig and its isEnabled3() flag is
     * set.
     */
    public static boolean isInlineDrawing(SaveFormat saveOptions) {
        RangeConfig config = ComponentLocator.tryCast(saveOptions, RangeConfig.class);
        return config != null && config.isEnabled3();
    }

    /**
     * A null alias (description) is filled from the resource folder (name), or else from the
     * fallback's base name; an empty but non-null alias is kept. The folder is replaced only when
     * it has no text and the fallback has some. If neither has text, both are stored back
     * unchanged.
     */
    public static void resolveFontName(Described font, String fallbackName) throws Exception {
        String filePath = font.getName();
        String text = font.getDescription();
        if (font.getDescription() == null) {
            if (StringUtils.hasText(font.getName())) {
                text = font.getName();
            } else if (StringUtils.hasText(fallbackName)) {
                text = FilePaths.getBaseName(fallbackName);
            }
        }
        if (!StringUtils.hasText(font.getName()) && StringUtils.hasText(fallbackName)) {
            // The new folder is the fallback's parent path joined with its base name.
            filePath = FilePaths.joinPath(FilePaths.getParentPath(fallbackName), FilePaths.getBaseName(fallbackName));
        }
        font.setName(filePath);
        font.setDescription(text);
    }

    /**
     * convert calls this once, and the renderer it returns is reused for every page or range.
     */
    public PageRenderer createContext(ElementLayout renderContext) {
        return new PageRenderer();
    }

    public abstract void writeOutput(Length length) throws Exception;

    public abstract void fillOptions(ElementLayout renderContext, Metrics metadata) throws Exception;

    public abstract ContentType finish() throws Exception;

    @Override
    public final ContentType convert(ElementLayout renderContext) throws Exception {
        Document2 document = renderContext.context;
        PageRenderer context = createContext(renderContext);
        BuiltInProperties settings = document.getSettings2();
        Iterable<DocumentProperty> userProps = document.getNodeMap();
        boolean useContext = renderContext.settings.isProducerNamed();
        boolean structured = isStructured(renderContext.settings);
        Metrics metadata = new Metrics();
        metadata.setTitle(settings.getTitle());
        metadata.setSubject(settings.getSubject());
        metadata.setAuthor(settings.getAuthor());
        metadata.setKeywords(settings.getKeywords());
        metadata.setDescription(settings.getComments());
        metadata.setLastModifiedBy(settings.getLastSavedBy());
        metadata.setRevision(Integer.toString(settings.getRevisionNumber()));
        metadata.setCreator(settings.getApplication());
        metadata.setCreationDate(settings.getCreated());
        metadata.setModificationDate(settings.getLastSavedTime());
        metadata.setLastPrinted(settings.getLastPrinted());
        metadata.setCategory(settings.getCategory());
        if (structured) {
            for (DocumentProperty p : userProps) {
                metadata.addCustomProperty(p.getName(), p.getValue());
            }
        }
        // When the settings ask for a named producer, a fixed producer string is added after the
        // standard fields.
        if (useContext) {
            metadata.setProducer("Aspose.Words for Android via Java 19.4");
        }
        fillOptions(renderContext, metadata);
        // Layout modes 3 and 4 make the booklet path possible, but it runs only when the save
        // options also set their preview or compatibility flag. Any other options type leaves
        // preview false.
        int layoutType = renderContext.context.getLists().multiplePagesMode;
        boolean usePortfolio = layoutType == 3 || layoutType == 4;
        boolean preview = false;
        if (usePortfolio) {
            SaveFormat opts = renderContext.settings;
            if (opts instanceof ParagraphProperties2) {
                preview = ((ParagraphProperties2) opts).isPreviewFlag();
            } else if (opts instanceof DocumentSaveOptions) {
                preview = ((DocumentSaveOptions) opts).isCompatibilityMode();
            }
        }
        if (preview) {
            // Signature size, layout type and gutter position are all taken from the first
            // section's layout context.
            GlyphPoints section0 = document.getFirstSection().getLayoutContext();
            int pageCount = document.getPageCount();
            int pagesPerCube = section0.getTextDirection();
            int portfolioLayout = section0.getSectionType();
            // Zero or oversized means one signature for all pages; a negative value picks
            // the candidate size that divides the page count or leaves the fullest last signature.
            if (pagesPerCube == 0 || pagesPerCube > 2147483644) {
                pagesPerCube = 2147483644;
            }
            else if (pagesPerCube < 0) {
                // For example, 96 pages divide evenly by 24, so 24 is chosen at once. For 50 pages
                // the remainders are 2, 22, 18, 14 and 10, so 28 is chosen because it leaves the
                // largest remainder.
                final int[] candidates = new int[]{24, 28, 32, 36, 40};
                int bestValue = candidates[0];
                int maxCubeArraySize = 0;
                for (int i = 0; i < candidates.length; i++) {
                    int currentValue = candidates[i];
                    int perfectPagesPerCube = pageCount % currentValue;
                    if (perfectPagesPerCube == 0) {
                        bestValue = currentValue;
                        break;
                    }
                    if (perfectPagesPerCube > maxCubeArraySize) {
                        maxCubeArraySize = perfectPagesPerCube;
                        bestValue = currentValue;
                    }
                }
                pagesPerCube = bestValue;
            }
            else if (pagesPerCube % 4 != 0) {
                pagesPerCube += 4 - pagesPerCube % 4;
            }
            // Both counts round up. For example, 50 pages at 28 per signature give 2 signatures
            // and 13 sheets (12 full sheets plus one partial).
            int numberOfCubes = pageCount / pagesPerCube;
            if (pageCount % pagesPerCube > 0) {
                numberOfCubes++;
            }
            int remainingSheets = pageCount % 4;
            int numberOfSheets = pageCount / 4;
            if (remainingSheets > 0) {
                numberOfSheets++;
            }
            // remainingSheets is reused from here on as the number of sheets still to place, and
            // each sheet yields two page ranges, one per side.
            int maxSheetsPerCube = pagesPerCube / 4;
            remainingSheets = numberOfSheets;
            int numSections = numberOfSheets * 2;
            PageRange[] pageRanges = new PageRange[numSections];
            // Any layout other than 4 swaps which range of a sheet lists the higher page first.
            boolean isSwapped = portfolioLayout != 4;
            int currentSectionIndex = 0;
            for (int cubeIndex = 0; cubeIndex < numberOfCubes; cubeIndex++) {
                // Every signature except possibly the last takes maxSheetsPerCube sheets. For
                // example, with 28 pages per signature (7 sheets) the first signature covers pages
                // 0 to 27.
                int sheetsInCurrentCube = remainingSheets >= maxSheetsPerCube ? maxSheetsPerCube : remainingSheets;
                remainingSheets -= sheetsInCurrentCube;
                int firstPageInCube = cubeIndex * pagesPerCube;
                int lastPageInCube = firstPageInCube + (sheetsInCurrentCube * 4) - 1;
                for (int sheetIndex = 0; sheetIndex < sheetsInCurrentCube; sheetIndex++) {
                    // Sheet k pairs pages from the outside in. With pages 0 to 27, sheet 0 gives
                    // ranges (27, 0) and (1, 26) when swapped, or (0, 27) and (26, 1) otherwise.
                    int startPageOfSheet = firstPageInCube + (2 * sheetIndex);
                    int endPageOfSheet = lastPageInCube - (2 * sheetIndex);
                    if (isSwapped) {
                        pageRanges[currentSectionIndex++] = new PageRange(endPageOfSheet, startPageOfSheet);
                        pageRanges[currentSectionIndex++] = new PageRange(startPageOfSheet + 1, endPageOfSheet - 1);
                    }
                    else
                    {
                        pageRanges[currentSectionIndex++] = new PageRange(startPageOfSheet, endPageOfSheet);
                        pageRanges[currentSectionIndex++] = new PageRange(endPageOfSheet - 1, startPageOfSheet + 1);
                    }
                }
            }

            float maxMargin = 0.0f;
            float maxLandscapePaddingLeft = 0.0f;
            Iterator localIter = document.getChildren().iterator();
            while (localIter.hasNext()) {
                DocumentNode node = (DocumentNode) localIter.next();
                GlyphPoints layoutContext = node.getLayoutContext();
                // Across all children, the loop keeps one maximum for the packed value's low 32
                // bits read as a float and another for its high float.
                long paddingBoth = FloatBits.packFloats((float) layoutContext.getTopMargin(), (float) layoutContext.getLeftMargin());
                if (maxMargin < Float.intBitsToFloat((int) paddingBoth)) {
                    maxMargin = Float.intBitsToFloat((int) paddingBoth);
                }
                if (maxLandscapePaddingLeft < FloatBits.unpackHighFloat(paddingBoth)) {
                    maxLandscapePaddingLeft = FloatBits.unpackHighFloat(paddingBoth);
                }
            }
            // The smaller maximum is doubled before repacking, and on a tie the first one is. For
            // example, maxima 36 and 72 pack as 72 and 72.
            long padding = maxMargin <= maxLandscapePaddingLeft
                    ? FloatBits.packFloats(maxMargin * 2.0F, maxLandscapePaddingLeft)
                    : FloatBits.packFloats(maxMargin, maxLandscapePaddingLeft * 2.0F);
            int rtlMode = document.getFirstSection().getLayoutContext().getGutterPosition();
            for (int rangeIndex = 0; rangeIndex < numSections; rangeIndex++) {
                // Every range is rendered with the same padding, gutter position and shared
                // context, then written like a normal page.
                Length pageFixedNode = document.renderRange(pageRanges[rangeIndex], padding, rtlMode, context);
                writeNode(pageFixedNode, isInlineDrawing(renderContext.settings), document.getLayoutOptions().isOption29());
            }
        } else {
            // This path casts the settings to RangeConfig, so any other options type throws
            // ClassCastException here.
            IntRange range = ((RangeConfig) renderContext.settings).getRange();
            // A max of Integer.MAX_VALUE means the whole page count; otherwise getMax() is a page
            // count starting at getMin(). For example, min 2 and max 3 render pages 2, 3 and 4.
            int pageCountA = range.getMax() == Integer.MAX_VALUE ? document.getPageCount() : range.getMax();
            document.checkPageRange(range.getMin(), pageCountA);
            for (int pageIndex = range.getMin(); pageIndex < range.getMin() + pageCountA; pageIndex++) {
                Length pageFixedNode = document.renderPage(pageIndex, context);
                writeNode(pageFixedNode, isInlineDrawing(renderContext.settings), document.getLayoutOptions().isOption29());
            }
        }
        // finish runs only after every page or range has been written.
        return finish();
    }
}
