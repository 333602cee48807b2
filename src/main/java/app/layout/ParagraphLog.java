/*
 * Shared state of an RTF import, passed to the command handlers it creates. It owns the font,
 * color, author and charset tables, the context stack, the paragraph properties being accumulated,
 * a value-to-index cache and the document's default run properties. resolveCodePage combines the
 * top context with the font and charset tables to choose the code page for text. Warnings go to
 * the handler of the output settings and are dropped when there is none.
 */
package app.layout;

import app.core.CodePageTables;
import app.core.DateTimeValue;
import app.core.FontUtils;
import app.core.ListUtils;
import app.core.OrderedDictionary;
import app.core.IntMap;
import app.core.LocaleIds;
import app.core.Text2;
import java.util.ArrayList;

public final class ParagraphLog implements IntKeyFunction {
    public IntMap<String> lookupNames;
    public ArrayList<BorderSpec2> listEntries;
    public String pendingText;
    public String pendingName;
    public PageSetup paragraphProps;
    public OrderedDictionary<Object> valueCache;
    public IntMap<String> fontNames;
    public Document2 context;
    public ToggleStyle outputStream;
    public ColorTable charTable;
    public AuthorTable objectTable;
    public StringPool colorTable;
    public DocumentEditor2 tableHandler;
    public ContextStack commandHandler;
    public LevelStack stylesheet;
    public CharsetInfo codeTable;
    public FontTable2 fontTable;
    public String sourceName;
    public TextProperties2 docProps;
    public DateTimeValue encoding;
    /**
     * Incremented before each read by nextChangeCount, so the first value handed out is 1.
     */
    public int changeCount;
    public boolean hasMerge;
    public boolean inTable;
    public boolean inGroup;
    public boolean finished;
    /**
     * The code page resolveCodePage returns when the top context has no id. It is -1 while unset,
     * and setRepeatCount is the method that writes it.
     */
    public int currentMode;
    public ListDefinition tableDef;
    /**
     * Starts at 1; updateRepeatCount writes it and getRepeatCount reads it.
     */
    public int repeatCount;

    public ParagraphLog(Document2 context, ParseSettings options) {
        lookupNames = new IntMap<>();
        listEntries = new ArrayList<>();
        pendingText = "";
        pendingName = "";
        paragraphProps = new PageSetup();
        valueCache = new OrderedDictionary<>();
        fontNames = new IntMap<>();
        encoding = DateTimeValue.DEFAULT;
        repeatCount = 1;
        currentMode = -1;

        this.context = context;
        // Reuses options when it already is a ToggleStyle; otherwise wraps it in one.
        this.outputStream = options instanceof ToggleStyle ? (ToggleStyle) options : new ToggleStyle(options);
        charTable = new ColorTable(false);
        objectTable = new AuthorTable(false);
        colorTable = new StringPool();
        // These two handlers receive this before codeTable, fontTable and docProps are assigned,
        // so their constructors cannot use those fields.
        tableHandler = new DocumentEditor2(this);
        commandHandler = new ContextStack(this);
        stylesheet = new LevelStack();
        codeTable = new CharsetInfo();
        // Must come after codeTable, because it takes the code table's index.
        fontTable = new FontTable2(context.getAttributes(), codeTable.getCodeIndex());
        sourceName = "";

        // All four default run fonts start with the same default ASCII font name. setFontName
        // later replaces only the East Asian one.
        docProps = new TextProperties2();
        docProps.setAsciiFontObject(StringEncoder.fromName(TextProperties2.getDefaultAsciiFontName()));
        docProps.setComplexFontObject(StringEncoder.fromName(TextProperties2.getDefaultAsciiFontName()));
        docProps.setEastAsiaFontObject(StringEncoder.fromName(TextProperties2.getDefaultAsciiFontName()));
        docProps.setHAnsiFont(StringEncoder.fromName(TextProperties2.getDefaultAsciiFontName()));
    }

    public final String getPendingText() {
        return pendingText;
    }

    public final CharsetInfo getCodeTable() {
        return codeTable;
    }

    public final ArrayList<BorderSpec2> getListEntries() {
        return listEntries;
    }

    public final ContextStack getCommandHandler() {
        return commandHandler;
    }

    public final DateTimeValue getEncoding() {
        return encoding;
    }

    public final String getSourceName() {
        return sourceName;
    }

    /**
     * Reports hasMerge, the flag that setHidden writes.
     */
    public final boolean isHidden() {
        return hasMerge;
    }

    public final IntMap<String> getLookupNames() {
        return lookupNames;
    }

    public final FontTable2 getFontTable() {
        return fontTable;
    }

    public final StringPool getColorTable() {
        return colorTable;
    }

    public final AuthorTable getObjectTable() {
        return objectTable;
    }

    public final ColorTable getCharTable() {
        return charTable;
    }

    public final int nextChangeCount() {
        // The first call returns 1.
        return ++changeCount;
    }

    public final DocumentEditor2 getTableHandler() {
        return tableHandler;
    }

    public final void setEncoding(DateTimeValue value) {
        encoding = value;
    }

    public final void applyProperty(int token, Object value) {
        // Tokens 2260 and 2270 must carry an Integer and keep only its low 16 bits; for example,
        // 0x12345 becomes 0x2345.
        if (token == 2260 || token == 2270)
            value = ((Integer) value).intValue() & 0x0000FFFF;

        // Each token is written both to the accumulated paragraph properties and to the character
        // properties of the top context.
        paragraphProps.setLocal(token, value);
        commandHandler.peekContext().getCharProps().setLocal(token, value);
    }

    public final int resolveCodePage() {
        RtfState context = commandHandler.peekContext();
        // Without an id on the top context, the result is currentMode if set, otherwise the code
        // table's charset. With an id, the font table's value for that id is mapped to a code page
        // with the charset as fallback, and the bidi adjustments below apply only while the
        // context's table state is active.
        if (context.getListId() == -1) {
            if (currentMode != -1)
                return currentMode;

            return codeTable.getCharset();
        }

        int cp = fontTable.getSize(context.getListId());
        int result = CodePageTables.codePageOrDefault(cp, codeTable.getCharset());

        if (context.getTableState().isActive()) {
            // A zero value for the id is replaced by the list level's value, but only when that
            // value is a bidi id.
            if (cp == 0 && context.getListLevel() != -1) {
                int levelCp = fontTable.getSize(context.getListLevel());
                if (CodePageTables.isBidiId(levelCp)) {
                    result = CodePageTables.codePageOrDefault(levelCp, codeTable.getCharset());
                    cp = levelCp;
                }
            }

            boolean d = cp != 0;

            // When property 340 is set on the primary properties, it supplies cd in place of the
            // code table's value, and it also lets the bidi page win below even when cp is
            // non-zero.
            boolean isSetC = commandHandler.peekContext().getPrimary().hasKey(340);
            int cd;
            if (isSetC) {
                cd = commandHandler.peekContext().getPrimary().getBidiLanguage();
            } else {
                cd = codeTable.getCodePageValue();
            }

            int bidiCodePage = 0;

            if (cd != -1) {
                if (RtfWordTables.isSpecialTag(cd))
                    bidiCodePage = 1255;
                else if (LocaleIds.isLanguage(1, cd))
                    bidiCodePage = 1256;
            }

            // Example: cp is 0 and cd is a special tag, so bidiCodePage is 1255 and is returned at
            // once. With a non-zero cp and 340 unset, execution continues to the checks below.
            if (bidiCodePage != 0) {
                if (isSetC || !d)
                    return bidiCodePage;
            }

            // A special cd forces a bidi code page back to 1252; otherwise a non-bidi page becomes
            // bidiCodePage or 1256.
            if (RtfWordTables.isSpecialChar(cd)) {
                if (CodePageTables.isBidiCodePage(result))
                    result = 1252;
            } else {
                if (!CodePageTables.isBidiCodePage(result)) {
                    if (bidiCodePage != 0)
                        return bidiCodePage;
                    result = 1256;
                }
            }
        }

        return result;
    }

    public final void registerFontName(int fontIndex, String name) {
        fontNames.put(fontIndex, name);
    }

    public final Document2 getContext() {
        return context;
    }

    public final ItemVisitor getOutputStream() {
        ParseSettings writer = outputStream;
        // Returns null when there are no output settings.
        if (writer != null) {
            return writer.getHandlerB();
        }
        return null;
    }

    @Override
    public final int computeIndex(Object value, int defaultIndex) {
        // Falls back to defaultIndex when the value was never stored with storeValue.
        int index = valueCache.get4(value);
        if (OrderedDictionary.isMissing(index)) {
            return defaultIndex;
        }
        return index;
    }

    public final void setRepeatCount(int value) {
        // Writes currentMode, not repeatCount.
        currentMode = value;
    }

    public final void updateRepeatCount(int value) {
        repeatCount = value;
    }

    public final String getNameForCode(int code) {
        // Returns "" rather than null for a code that was never registered.
        String val = fontNames.get(code);
        if (val != null)
            return val;

        return "";
    }

    public final StringEncoder getCodeForName(int code) {
        String name = getFontNameForIndex(code);
        // A non-zero default size from the font table selects a theme font; otherwise the encoder
        // is built from the font's name.
        int res = fontTable.getDefaultSize(code);
        if (res != 0)
            return StringEncoder.fromThemeFont(res);

        return StringEncoder.fromName(name);
    }

    public final String getFontNameForIndex(int code) {
        return fontTable.getName(code);
    }

    public final void checkImport(String message) throws Exception {
        // Only ever clears the feature flag: it does so when the name is not an East Asian font
        // under the document settings, and it never sets the flag.
        if (!FontUtils.isEastAsianFont(context.getSettings(), message))
            context.getOptions().featureFlags.setFlag(false);
    }

    public final void setPendingName(String value) {
        pendingName = value;
    }

    public final void setPendingText(String value) {
        pendingText = value;
    }

    public final void setSourceName(String value) {
        sourceName = value;
    }

    /** The East Asian font of the document defaults (\defchp), which every paragraph's run properties start from. */
    public final void setFontName(String value) {
        docProps.setEastAsiaFontObject(StringEncoder.fromName(value));
    }

    public final void reportUnsupported(String method) {
        ParagraphLog importer = this;
        // Sent with category 65536 and the element's name in the message.
        importer.addWarning(65536, Text2.format("Import of element {0} is not supported in Rtf by Aspose.Words.", method));
    }

    public final void storeValue(Object key, int id) {
        valueCache.add(key, id);
    }

    public final void addWarning(int category, String message) {
        ParagraphLog importer = this;

        ParseSettings writer = importer.outputStream;
        // The warning is dropped when there are no output settings or no handler. Otherwise a
        // WarningInfo is sent with 12 as its second argument, the same number logWarning passes.
        if (writer != null) {
            if (writer.getHandlerB() != null)
                importer.outputStream.getHandlerB().visitItem(new WarningInfo(category, 12, message));
        }
    }

    public final void setHidden(boolean value) {
        hasMerge = value;
    }

    public final void readList(LayeredAttributes raw, int index) {
        ParagraphLog writer = this;
        // Leaves one fresh BorderSpec2 as the only list entry and stores that same object in raw
        // at index, so later edits to the entry also show in raw.
        writer.listEntries.clear();

        BorderSpec2 bd = new BorderSpec2();
        raw.setLocal(index, bd);

        ListUtils.addAndGetIndex(writer.listEntries, bd);
    }

    public final void applyParagraph(PageSetup pPr) {
        // Copies the accumulated paragraph attributes into pPr without resetting paragraphProps.
        paragraphProps.copyAttributesTo(pPr);
    }

    public final void logWarning(String message, Object... args) {
        Warnings.reportCategory(getOutputStream(), 12, message, args);
    }

    public final void markFinished() {
        finished = true;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final int getRepeatCount() {
        return repeatCount;
    }

    public final LevelStack getValueCache() {
        // Returns the stylesheet level stack despite its name; valueCache is reached only through
        // computeIndex and storeValue.
        return stylesheet;
    }

    public final ToggleStyle getOutputWriter() {
        return outputStream;
    }

    public final boolean isSpecialField() {
        ContextStack commandHandler = this.commandHandler;
        // Returns false when no command handler exists. Otherwise it returns true only for pattern
        // types 29, 30 and 31 on the top context.
        if (commandHandler == null)
            return false;

        int id = commandHandler.peekContext().getRtfPattern().getType();
        return id == 29 || id == 30 || id == 31;
    }

    public final String getPendingName() {
        return pendingName;
    }
}
