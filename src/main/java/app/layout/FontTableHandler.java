package app.layout;

import app.core.ByteReader2;
import app.core.CodePageTables;
import app.core.FontUtils;
import app.core.StringEncoder;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;

public final class FontTableHandler extends CommandProcessor
{
    public static final StringIndexMap FONT_CONTROL_WORDS = new StringIndexMap("\\f", "\\fcharset", "\\fnil", "\\froman",
            "\\fswiss", "\\fmodern", "\\fscript", "\\fdecor", "\\fprq");

    public RunProperties4 fontInfo;

    public int fontFamily;

    public int fontIndex;

    public int fontId;

    public int charsetCode;

    public FontTableHandler(ParagraphLog handler)
    {
        super(handler);

        this.fontInfo = new RunProperties4();
        this.fontId = -1;

        this.resetFont();
    }

    @Override
    public void beforeItem(ByteTokenScanner t) throws Exception {
    	switch (FontTableHandler.FONT_CONTROL_WORDS.indexOf(t.readText())) {
        case 0:
            this.finishFont();
            this.fontId = t.readNumber();
            return;
        case 1:
            this.fontInfo.setCharset(t.readNumber());
            this.fontIndex = CodePageTables.codePageOrDefault(fontInfo.getCharset(), owner.getCodeTable().getCharset());
            owner.setRepeatCount(this.fontIndex);
            return;
        case 2:
            this.fontInfo.setSpacing(0);
            return;
        case 3:
            this.fontInfo.setSpacing(1);
            return;
        case 4:
            this.fontInfo.setSpacing(2);
            return;
        case 5:
            this.fontInfo.setSpacing(3);
            return;
        case 6:
            this.fontInfo.setSpacing(4);
            return;
        case 7:
            this.fontInfo.setSpacing(5);
            return;
        case 8:
            this.fontInfo.setLevel(t.readNumber());
            return;
        default:
            int code = ThemeKeywords.fontCode(t.readText());

            if (code != Integer.MIN_VALUE)
            {
                this.fontFamily = code;

                return;
            }

            this.markDone(t);
        }
    }

    @Override
    public void afterItem(ByteTokenScanner t) {
    	int currentType = this.getCurrentType().getType();
        switch (currentType)
        {
	        case 2:
	            if ((this.fontInfo == null) || StringUtils.isWhitespaceOnly(t.getBuffer()) || t.isSemicolon())
	            {
	                return;
	            }
	
	            String fontName = t.getTrimmed();
	            this.charsetCode = FontUtils.getCharsetCode(fontName);
	
	            this.fontInfo.setName(FontUtils.stripStyleSuffix(fontName));
	            break;
	        case 3:
	            this.fontInfo.setValue(t.getBuffer());
	            break;
	        case 4:
	            byte[] bytes = t.getAllBytes();
	
	            if (bytes.length == 10)
	            {
	                this.fontInfo.setPanose(bytes);
	            }
	
	            break;
	        case 5:
	            DocumentSettings2 settings = this.owner.getContext().getLists();
	            settings.embedTrueTypeFonts = false;
	
	            int length = t.bufferLength();
	            int recordSize;
	
	            for (int currentOffset = 0; currentOffset < length; currentOffset += recordSize)
	            {
	                long declaredSize = 2L * ByteReader2.readInt(t.getBytes(currentOffset, 8), 0);
	
	                if ((declaredSize <= 0) || (declaredSize > (length - currentOffset)))
	                {
	                    break;
	                }
	
	                recordSize = (int) declaredSize;
	
	                byte[] extensionBytes = t.getBytes(currentOffset, recordSize);
	                int fontNameLength = (ByteReader2.readShort(extensionBytes, 82) & 0xffff) + 84;
	                fontNameLength += 2;
	                short nameLength = ByteReader2.readShort(extensionBytes, fontNameLength);
	                String extendedName = StringEncoder.getUnicode().getStringRange(extensionBytes, fontNameLength + ((short) 2), 0xffff & nameLength);
	                int extendedFontStyle = FontStyles.parseStyle(Text2.stripTrailingChar(extendedName, '\u0000').toLowerCase(), this.owner);
	                boolean truetype = ((ByteReader2.readInt(extensionBytes, 12) & 0xffffffffL & 1) != 0);
	
	                if (truetype)
	                {
	                    settings.embedTrueTypeFonts = true;
	                }
	
	                this.fontInfo.addExtension(extensionBytes, 0, extendedFontStyle, truetype);
	            }
	
	            break;
        }
    }

    @Override
    public CommandProcessor resolveChild(TypedValue2 destination) {
        switch (destination.getType())
    	{
	        case 3:
	        case 4:
	            this.owner.setRepeatCount(this.owner.getCodeTable().getCharset());
	
	            return this;
	        case 5:
	            this.getDocument().getLists().embedTrueTypeFonts = true;
	
	            return this;
	        default:
	            return null;
        }
    }

    @Override
    public void initialize() {
        this.flushFont();
    }

    @Override
    public void reset() {
        this.finishFont();
    }

    @Override
    public void finish() throws Exception
    {
    	int currentType = this.getCurrentType().getType();
        if (currentType != 2)
        {
            this.owner.setRepeatCount(this.fontIndex);

            return;
        }

        this.flushFont();

        ParagraphLog handler = this.owner;

        handler.docProps.commit();

        app.layout.StringEncoder codeInfo = handler.getCodeForName(handler.getCodeTable().getCodeIndex());

        handler.docProps.setAsciiFontObject(codeInfo);
        handler.docProps.setComplexFontObject(codeInfo);

        if (!codeInfo.isThemeFont() && FontUtils.isEastAsianFont(handler.getContext().getSettings(), codeInfo.getName()))
        {
            handler.docProps.setEastAsiaFontObject(codeInfo);
        }

        handler.docProps.setHAnsiFont(codeInfo);

        TextProperties2 attributes = handler.getContext().getStyleAccess().getParagraphDefaults();
        attributes.setAsciiFontObject((handler.getCodeTable().asciiFont != -1) ? handler.getCodeForName(handler.getCodeTable().asciiFont) : app.layout.StringEncoder.fromThemeFont(131073));
        attributes.setComplexFontObject((handler.getCodeTable().complexFont != -1) ? handler.getCodeForName(handler.getCodeTable().complexFont) : app.layout.StringEncoder.fromThemeFont(131076));
        attributes.setHAnsiFont((handler.getCodeTable().hAnsiFont != -1) ? handler.getCodeForName(handler.getCodeTable().hAnsiFont) : app.layout.StringEncoder.fromThemeFont(131074));
        attributes.setEastAsiaFontObject((handler.getCodeTable().eastAsiaFont != -1) ? handler.getCodeForName(handler.getCodeTable().eastAsiaFont) : app.layout.StringEncoder.fromThemeFont(131075));

        if (this.owner.getCodeTable().eastAsiaFont != -1)
        {
            String asianFontName = handler.getFontNameForIndex(handler.getCodeTable().eastAsiaFont);

            handler.checkImport(asianFontName);
        }

        handler.setRepeatCount(-1);
    }

    // adds the current font to the font table
    public void flushFont()
    {
        if ((this.fontId < 0) || !StringUtils.hasText(this.fontInfo.getName()))
        {
            return;
        }

        if (!this.fontInfo.hasCharset())
        {
            this.fontInfo.setCharset((this.charsetCode == -1) ? 1 : this.charsetCode);
        }

        this.owner.getFontTable().putEntry(this.fontId, this.fontInfo, this.fontFamily);
    }

    // starts a new font entry
    public void resetFont()
    {
        this.fontInfo = new RunProperties4();
        this.fontId = -1;
        this.fontInfo.setCharset(-1);
        this.fontFamily = 0;
    }

    // stores the current font if it has a name and starts a new one
    public void finishFont()
    {
        if (StringUtils.hasText(this.fontInfo.getName()))
        {
            this.flushFont();
            this.resetFont();
        }
    }
}
