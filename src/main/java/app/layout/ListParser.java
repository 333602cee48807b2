package app.layout;

import app.core.ListUtils;
import app.core.ReaderSource;
import app.core.Text2;
import java.util.ArrayList;

public final class ListParser {
    public ArrayList<TextBuilder> items;
    public ReaderSource source;
    public ViewSettings options;
    public CodecRegistry listState;

    public ListParser(ReaderSource source, ViewSettings options) {
        this.source = source;
        this.options = options;
        this.listState = new CodecRegistry(options.isVisible());
    }

    public static void checkFormFeed(String line, Token n) {
        if (line.length() != 0 && line.charAt(line.length() - 1) == '\u000c') {
            n.markDirty();
        }
    }

    public final Token readLine() throws Exception {
        int rightIndent = this.options.getRightIndent();
        int trailingIndent = this.options.getLeftIndent();
        String nextLine = this.source.readLine();
        if (nextLine == null) {
            return new Token(2);
        }
        if (rightIndent == 0) {
            nextLine = Text2.stripTrailingChar(nextLine, ' ');
        }
        int lineType = 1;
        if (trailingIndent == 1) {
            nextLine = Text2.stripLeadingChar(nextLine, ' ');
        }
        String trimmedLine = Text2.stripChar(nextLine, ' ');
        if ("".equals(trimmedLine)) {
            Token n2 = new Token(3);
            checkFormFeed(nextLine, n2);
            return n2;
        }
        int indent = 0;
        // A line of five or more equal '*', '-', '=' or '~' characters is a horizontal rule
        boolean isHorizontalRule = false;
        if (trimmedLine.length() >= 5 && (trimmedLine.charAt(0) == '*' || trimmedLine.charAt(0) == '-' || trimmedLine.charAt(0) == '=' || trimmedLine.charAt(0) == '~')) {
            isHorizontalRule = true;
            for (int i = 0; i < trimmedLine.length(); i++) {
                if (trimmedLine.charAt(i) != trimmedLine.charAt(0)) {
                    isHorizontalRule = false;
                    break;
                }
            }
        }
        int leadingWhitespace = isHorizontalRule ? 4 : 0;
        // A tab counts as four spaces of indentation
        boolean counting = true;
        int leadingSpaces = 0;
        for (int pos = 0; counting && pos < nextLine.length(); pos++) {
            if (nextLine.charAt(pos) == ' ') {
                leadingSpaces++;
            } else if (nextLine.charAt(pos) == '\t') {
                leadingSpaces += 4;
            } else {
                counting = false;
            }
        }
        NumberingLevel listContext = null;
        String textPart;
        if (trailingIndent == 2 && leadingSpaces > 0) {
            textPart = nextLine;
            lineType = leadingWhitespace;
        } else {
            textPart = Text2.stripLeadingChar(nextLine, ' ');
            if (leadingWhitespace != 4) {
                NumberingLevel candidate = CodecRegistry.findCodec(textPart);
                if (candidate != null) {
                    candidate.setStartValue(leadingSpaces);
                    // The nearest earlier item that belongs to a list
                    int prevIndex = this.items.size() - 1;
                    TextBuilder previous;
                    while (true) {
                        if (prevIndex < 0) {
                            previous = null;
                            break;
                        }
                        previous = this.items.get(prevIndex);
                        if (previous.getParent() != null) {
                            break;
                        }
                        prevIndex--;
                    }
                    candidate.setPrefixRun(previous == null || !candidate.matchesFormat(previous.getParent()) ? null : previous);
                    TextBuilder prefixRun = candidate.getPrefixRun();
                    int searchIndex = this.items.size() - 1;
                    TextBuilder closest = null;
                    TextBuilder suffixRun;
                    while (true) {
                        if (searchIndex >= 0) {
                            suffixRun = this.items.get(searchIndex);
                            if (prefixRun != suffixRun) {
                                if (suffixRun.getParent() != null && suffixRun.getParent().isSameLevel(candidate)) {
                                    if (suffixRun.getParent().getStyle().isFlagA() && suffixRun.getParent().getStartValue() == candidate.getStartValue()) {
                                        break;
                                    }
                                    if (suffixRun.getParent().getStyle().isNotA() && (closest == null || Math.abs(suffixRun.getParent().getStartValue() - candidate.getStartValue()) < Math.abs(closest.getParent().getStartValue() - candidate.getStartValue()))) {
                                        closest = suffixRun;
                                    }
                                }
                                if (prefixRun != null || suffixRun.getParent() == null || suffixRun.getParent().getPrefixRun() != null || !suffixRun.getParent().isSingleLevel()) {
                                    searchIndex--;
                                    continue;
                                }
                            }
                        }
                        suffixRun = closest;
                        break;
                    }
                    candidate.setSuffixRun(suffixRun);
                    if (candidate.getSuffixRun() != null || candidate.isSingleLevel() || candidate.getPrefixRun() != null) {
                        listContext = candidate;
                    }
                }
                if (listContext != null) {
                    // Drop the numbering text and the spaces after it
                    int numberEnd;
                    for (numberEnd = listContext.getNumberingText().length(); numberEnd < textPart.length() && textPart.charAt(numberEnd) == ' '; numberEnd++) {
                    }
                    textPart = Text2.removeRange(textPart, 0, numberEnd);
                    indent = leadingSpaces + numberEnd;
                } else {
                    lineType = leadingWhitespace;
                    indent = leadingSpaces;
                }
            } else {
                lineType = leadingWhitespace;
                indent = leadingSpaces;
            }
        }
        Token token = new Token(textPart, indent, lineType);
        checkFormFeed(nextLine, token);
        token.setOwner(listContext);
        return token;
    }

    public final TextBuilder[] readAllLines() throws Exception {
        this.items = new ArrayList<>();
        for (Token token = readLine(); token.getLevel() != 2; token = readLine()) {
            int type = token.getLevel();
            if (type != 0 && type != 1 && type != 3 && type != 4) {
                throw new IllegalArgumentException();
            }
            TextBuilder lt = new TextBuilder();
            lt.setEndOffset(token.getOffset());
            lt.appendWord(token.getText());
            lt.setParent(token.getOwner());
            lt.setDone(token.isDirty());
            ListUtils.addAndGetIndex(this.items, lt);
        }
        TextBuilder[] array = new TextBuilder[this.items.size()];
        for (int i = 0; i < this.items.size(); i++) {
            array[i] = this.items.get(i);
        }
        return array;
    }
}
