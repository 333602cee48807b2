package app.layout;

import app.core.BidiCategories;
import app.core.FontUtils;
import app.core.Output;
import app.core.RegexGroups;
import app.core.RegexMatch;
import app.core.RegexUtils;
import app.core.ReverseStack;
import app.core.Formatter;
import app.core.StringUtils;
import app.core.Text2;

import java.util.Iterator;

public final class TextExtractor extends DocumentVisitor implements Converter {

    public static char[] bulletChars = {'*', '>', '+', '-', 'o', '>', '+', '-', 'o'};

    public static RegexUtils breakPattern;

    public static int[] headerFooterTypes;

    public Document3 document;

    public RenderState2 options;

    public StringBuilder text;

    public ReverseStack<ParagraphProxy> listLabels;

    public StringBuilder headerFooterText;

    public ReverseStack<TextLineWrapper> tables = new ReverseStack<>();

    static {
        String excluded = Text2.format("{0}{1}", ControlChars.CHAR_LINE_BREAK, ControlChars.CHAR_FF);
        breakPattern = new RegexUtils("(" + ControlChars.CHAR_LINE_BREAK + ")|(" + ControlChars.CHAR_FF + ")|([^" + excluded + "]*)", 0);
        headerFooterTypes = new int[]{0, 1, 2, 3, 4, 5};
    }

    public final void visitHeaderFooter(DocumentNode section, int type) throws Exception {
        Node5 node = section.getLayoutCache().findById(type);
        if (node != null) {
            node.accept(this);
        }
    }

    public final void writeWithBreaks(String str) {
        if (Text2.isNullOrEmpty(str)) {
            return;
        }
        Iterator<RegexMatch> it = breakPattern.findAll(str).iterator();
        while (it.hasNext()) {
            RegexGroups matchGroups = it.next().getGroups();
            if (matchGroups != null) {
                matchGroups.getGroupCount();
            }
            int index = 0;
            for (int i = 1; i < matchGroups.getGroupCount(); i++) {
                if (matchGroups.getGroup(i).isSuccess()) {
                    index = i;
                }
            }
            if (index <= 0) {
                index = matchGroups.getGroupCount() - 1;
            }
            if (index == matchGroups.getGroupCount() - 1) {
                writeText(matchGroups.getGroup(matchGroups.getGroupCount() - 1).getText());
            } else {
                String value = matchGroups.getGroup(index).getText();
                if (StringUtils.hasText(value)) {
                    char ch = value.charAt(0);
                    if (ch == '\u000b') {
                        writeText(ControlChars.CHAR_CRLF);
                    } else if (ch != '\f') {
                        Warnings.warn(this.document.getFontSettings(), 11, "Unexpected break, ignored.");
                    } else if (this.options.isPageBreakPreserved()) {
                        writeText(ControlChars.CHAR_FF);
                    }
                }
            }
        }
    }

    public final TextLineWrapper currentTable() {
        if (this.tables.size() > 0) {
            return this.tables.peek();
        }
        return null;
    }

    public final String getListLabel(ParagraphProxy label) {
        String indent = this.options.getOptions().repeat(label.getCurrentSection().getLevelCount());
        String labelText;
        boolean restricted = this.options.isRestricted();
        if (restricted) {
            ListCursor level = label.getPrimaryLevel();
            StringBuilder sb = new StringBuilder();
            ParagraphProperties6 item = level.currentItem();
            if (item.getFontCode() == 23) {
                for (int i = 0; i < item.getLevelCount(); i++) {
                    Formatter.appendNonNull(sb, "  ");
                }
                sb.append(bulletChars[item.getLevelCount()]);
            } else {
                for (int i = 0; i <= item.getLevelCount(); i++) {
                    sb.append(level.remainingAt(i));
                    sb.append('.');
                }
            }
            labelText = sb.toString();
        } else {
            labelText = label.getLabelText();
        }
        return Text2.format("{0}{1}", indent, labelText);
    }

    public static boolean needsBidiMark(String str, TextRun6 run, boolean atStart) {
        StringUtils.hasText(run.getText());
        if (BidiCategories.isStrongDirectional(atStart ? str.charAt(0) : str.charAt(str.length() - 1))) {
            return false;
        }
        TextRun6 neighbour = atStart ? (TextRun6) run.getPreviousSiblingOfType(21) : (TextRun6) run.getNextSiblingOfType(21);
        return neighbour == null || StyleResolver3.isFlagSet(run, 265) != StyleResolver3.isFlagSet(neighbour, 265);
    }

    public final void writeText(String str) {
        if (!StringUtils.hasText(str)) {
            return;
        }
        if (this.options.isCompact() && this.tables.size() > 0) {
            currentTable().wrapText(str);
            return;
        }
        appendText(str);
    }

    public final void appendText(String str) {
        for (int i = 0; i < str.length(); i++) {
            this.text.append(FontUtils.unmapPrivateUse(str.charAt(i)));
        }
    }

    public final String extractText(Node5 node, RenderState2 saveOptions) throws Exception {
        init(node.getDocument(), saveOptions);
        node.accept(this);
        return this.text.toString();
    }

    @Override
    public final ContentType convert(ElementLayout layout) throws Exception {
        init(layout.context, (RenderState2) layout.settings);
        for (Node5 node = this.document.getFirstChild(); node != null; node = node.getNextSiblingNode()) {
            DocumentNode section = (DocumentNode) node;
            if (this.options.getHeaderFooterMode() == 2) {
                StringBuilder headerFooter = this.headerFooterText;
                StringBuilder saved = this.text;
                this.text = headerFooter;
                for (int type : headerFooterTypes) {
                    visitHeaderFooter(section, type);
                    if (section.getLayoutCache().findById(type) != null) {
                        Formatter.appendNonNull(this.text, this.options.getName());
                    }
                }
                this.text = saved;
            }
            if (this.options.getHeaderFooterMode() == 1) {
                visitHeaderFooter(section, 1);
            }
            if (section.findChild() != null) {
                section.findChild().accept(this);
            }
            if (this.options.getHeaderFooterMode() == 1) {
                visitHeaderFooter(section, 3);
            }
        }
        Output output = new Output(layout.frame, this.options.getLayout());
        output.write(this.text.toString());
        output.write(this.headerFooterText.toString());
        output.close();
        return new ContentType("text/plain");
    }

    @Override
    public final int visitDataRecord(DataRecord2 node) {
        if (node.getLevel() == 51) {
            writeWithBreaks(((FieldOfKind51) node.computeBounds()).getText());
        }
        increment();
        return 0;
    }

    @Override
    public final int visitSegmentNode(SegmentNode node) {
        if (!node.isEnabled() && hasPending()) {
            decrement();
        }
        return 0;
    }

    @Override
    public final int visitHandleNode(HandleNode node) {
        if (hasPending()) {
            decrement();
        }
        return 0;
    }

    @Override
    public final int visitShapeNodeEnd(ShapeNode6 row) {
        if (this.options.isCompact()) {
            currentTable().saveOffset();
        }
        return 0;
    }

    @Override
    public final int visitShapeNodeStart(ShapeNode6 row) {
        if (this.options.isCompact()) {
            currentTable().reset();
        }
        return 0;
    }

    @Override
    public final int visitTextRun(TextRun6 run) {
        if (hasPending()) {
            return 0;
        }
        ParagraphProxy label = this.listLabels.peek();
        String text = run.getText();
        if (run.getRunProperties().hasKey(885)) {
            text = ((FieldCode2) run.getRunProperties().getRaw(885)).toFieldString();
        }
        if (run.getLayoutCache().isAllCapsFlag()) {
            text = text.toUpperCase();
        } else {
            DocumentElement paragraph = run.getEnclosingTable();
            if (paragraph != null && paragraph.getBaseStyle() != null && paragraph.getBaseStyle().getNumberingInfo() != null && paragraph.getBaseStyle().getNumberingInfo().isAllCapsFlag()) {
                text = text.toUpperCase();
            }
        }
        if (label != null) {
            int i = 0;
            while (i < text.length()) {
                char ch = text.charAt(i);
                if (ch != '\f' && ch != '\u000e') {
                    break;
                }
                i++;
            }
            if (i > 0) {
                writeWithBreaks(text.substring(0, i + 0));
            }
            if (i < text.length()) {
                writeWithBreaks(getListLabel(label));
                writeWithBreaks(" ");
                text = text.substring(i);
                this.listLabels.pop();
                this.listLabels.push(null);
            }
        }
        if (this.options.isBidiMarksEnabled()) {
            if (!StringUtils.hasText(text)) {
                return 0;
            }
            // right-to-left or left-to-right mark
            char mark = StyleResolver3.isFlagSet(run, 265) ? (char) 8207 : (char) 8206;
            if (needsBidiMark(text, run, true)) {
                this.text.append(mark);
            }
            writeWithBreaks(text);
            if (needsBidiMark(text, run, false)) {
                this.text.append(mark);
            }
        } else {
            writeWithBreaks(text);
        }
        return 0;
    }

    @Override
    public final int visitTableModelEnd(Row table) {
        if (this.options.isCompact() && this.tables.size() == 1) {
            for (int i = 0; i < currentTable().getBuilder().lineCount(); i++) {
                appendText(currentTable().getBuilder().lineAt(i).toString());
                appendText(this.options.getName());
            }
        }
        this.tables.pop();
        return 0;
    }

    @Override
    public final int visitContentNodeStart(ContentNode4 cell) {
        if (this.options.isCompact()) {
            if (!currentTable().begin(cell)) {
                return 1;
            }
        } else if (cell.getProperties().isCompact()) {
            return 1;
        }
        return 0;
    }

    @Override
    public final int visitContentNodeEnd(ContentNode4 cell) {
        if (this.options.isCompact()) {
            currentTable().advanceLine();
        }
        return 0;
    }

    @Override
    public final int visitDocumentElementEnd(DocumentElement paragraph) {
        if (!hasPending()) {
            ParagraphProxy label = this.listLabels.peek();
            if (label != null) {
                writeWithBreaks(getListLabel(label));
            }
            writeWithBreaks(this.options.getName());
        }
        this.listLabels.pop();
        return 0;
    }

    @Override
    public final int visitDocumentElementStart(DocumentElement paragraph) {
        this.listLabels.push(paragraph.isTrailingEnabled() ? paragraph.getBorderTracker() : null);
        return 0;
    }

    @Override
    public final int visitTableModelStart(Row table) {
        this.tables.push(new TextLineWrapper(table, currentTable(), this.options));
        return 0;
    }

    public final void init(Document3 document, RenderState2 options) {
        this.document = document;
        this.options = options;
        this.text = new StringBuilder();
        this.headerFooterText = new StringBuilder();
        ReverseStack<ParagraphProxy> reverseStack = new ReverseStack<>();
        this.listLabels = reverseStack;
        reverseStack.push(null);
    }
}
