package app.layout;

import app.core.CharUtil;
import app.core.RegexMatch;
import app.core.RegexUtils;
import app.core.StringUtils;

public final class TextRunWriter2 extends RubyWriter
{
    static
    {
        TextRunWriter2.TOKENIZER = new RegexUtils("", 0);
    }

    public TextRunWriter2(final WordMlWriter document)
    {
        this.noteType = 0;
        this.document = document;
        this.writer = document.getWriter();
    }

    @Override
    public final void writeTrailer(final TextProperties2 properties)
    {
        this.writer.endElement();
        if (this.inInstr)
        {
            this.inInstr = false;
        }
        if (this.inDelete)
        {
            this.inDelete = false;
        }
    }

    @Override
    public final void writeHeader(final StructuredNode node) throws Exception
    {
        this.handleRun(node.getRunProperties2(), node);
    }

    @Override
    public final void writeRun(final StructuredNode node) throws Exception
    {
        final String text = node.getText();
        if (node.getRunProperties2().hasKey(885))
        {
            this.writeRuby(this.document, node);
        }
        else if (StringUtils.hasText(text) && text.charAt(0) != '\u0001')
        {
            final boolean symbol = StringUtils.isSymbol(text.charAt(0));
            final boolean symbolFont = node.getRunProperties2().hasKey(230);
            if (symbol && symbolFont)
            {
                // symbol characters are written one run per character
                for (int i = 0; i < text.length(); ++i)
                {
                    this.writeHeader(node);
                    this.writer.writeElementIfAttributes("", "w:font", node.getRunProperties2().getAsciiFontName(), "w:char", CharUtil.toHex(text.charAt(i)));
                    this.writeTrailer(node.getRunProperties2());
                }
            }
            else
            {
                this.writeHeader(node);
                for (RegexMatch regexMatch : TextRunWriter2.TOKENIZER.matches(text, 0).matches)
                {
                    final String plainText = regexMatch.getGroups().getGroup(10).getText();
                    if (StringUtils.hasText(plainText))
                    {
                        if (StringUtils.hasText(plainText))
                        {
                            final RevisionWriter writer = this.writer;
                            String str = this.document.isFieldActive() ?
                                (this.inDelete ? "w:delInstrText" : "w:instrText") :
                                (this.inDelete ? "w:delText" : (this.writer.onOffStyle ? "" : ""));
                            writer.writeStatement(str, plainText);
                        }
                    }
                    else if (StringUtils.hasText(regexMatch.getGroups().getGroup(1).getText()))
                    {
                        final String str = (this.noteType == 0) ? "w:footnoteRef" : "w:endnoteRef";
                        this.writer.writeSimple(str);
                    }
                    else if (StringUtils.hasText(regexMatch.getGroups().getGroup(2).getText()))
                    {
                        this.writer.writeSimple("w:separator");
                    }
                    else if (StringUtils.hasText(regexMatch.getGroups().getGroup(3).getText()))
                    {
                        this.writer.writeSimple("w:continuationSeparator");
                    }
                    else if (StringUtils.hasText(regexMatch.getGroups().getGroup(4).getText()))
                    {
                        this.writer.writeSimple("w:annotationRef");
                    }
                    else if (StringUtils.hasText(regexMatch.getGroups().getGroup(5).getText()))
                    {
                        this.writer.writeSimple("w:tab");
                    }
                    else if (StringUtils.hasText(regexMatch.getGroups().getGroup(6).getText()))
                    {
                        this.writer.writeSimple("");
                    }
                    else
                    {
                        final String breakText = regexMatch.getGroups().getGroup(7).getText();
                        if (StringUtils.hasText(breakText))
                        {
                            final char breakChar = breakText.charAt(0);
                            final int lineRule = node.getRunProperties2().getLineRule();
                            String clearType = null;
                            if (breakChar == '\u000b' && lineRule != 0)
                            {
                                clearType = ValueParser.getClearValue(lineRule);
                            }
                            if (breakChar == '\u000b' && lineRule == 0)
                            {
                                this.writer.writeSimple("");
                            }
                            else
                            {
                                this.writer.writeElementIfAttributes("", "w:type", ValueParser.getBreakType(breakChar, false), "w:clear", clearType);
                            }
                        }
                        else if (StringUtils.hasText(regexMatch.getGroups().getGroup(9).getText()))
                        {
                            if (!text.startsWith(ControlChars.CHAR_RECORD_SEP))
                            {
                                this.writeTrailer(node.getRunProperties2());
                                this.writeHeader(node);
                            }
                            this.writer.writeSimple("w:softHyphen");
                        }
                        else if (StringUtils.hasText(regexMatch.getGroups().getGroup(8).getText()))
                        {
                            if (!text.startsWith(ControlChars.CHAR_UNIT_SEP))
                            {
                                this.writeTrailer(node.getRunProperties2());
                                this.writeHeader(node);
                            }
                            this.writer.writeSimple("w:noBreakHyphen");
                        }
                    }
                }
                this.writeTrailer(node.getRunProperties2());
            }
        }
    }

    public final void processNode(final TextRun6 fieldRun) throws Exception
    {
        this.writeRun(fieldRun);
    }

    public final void setNoteType(int noteType)
    {
        this.noteType = noteType;
    }

    public final void processElement(final CharRun run) throws Exception
    {
        this.writeRun(run);
    }

    public final boolean handleRun(final TextProperties2 properties, IndexedObjectStore store) throws Exception
    {
        this.inInstr = (properties.hasTableNode() || properties.hasFieldNode());
        this.inDelete = (properties.hasShapeNode() || properties.hasRunNode());
        final RevisionWriter writer = this.writer;
        final String name = writer.onOffStyle ? "" : "";
        writer.writeLabeled(name);
        return SingletonHandler.getInstance().writeMathRun(properties, store, false, this.document);
    }

    public int noteType;

    public boolean inInstr;

    public RevisionWriter writer;

    public WordMlWriter document;

    public boolean inDelete;

    public static RegexUtils TOKENIZER;
}
