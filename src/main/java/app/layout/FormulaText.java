/*
 * Turns list numbering into label text. appendFormatted walks an item's pattern, copying its plain
 * characters and replacing each level character with that level's formatted number, and returns
 * the smallest level referenced. formatRange joins these pieces from the current level downward,
 * skipping levels an earlier piece already covered. applyFormat decides from an element's child
 * nodes whether it gets a label, advances the registry's cursor for its list, and stores the
 * formatted lines on the element's border tracker for one or both sides. The TextSink types
 * collect output either as one string or as a list of pieces.
 */
package app.layout;

import app.core.ArrayUtils;
import app.core.BitUtil;
import app.core.ListUtils;
import app.core.Formatter;
import app.core.StringUtils;
import app.core.Text2;
import app.core.IntHolder;
import java.util.ArrayList;
import java.util.Iterator;

public final class FormulaText {
    public static int appendFormatted(TextSink sink, ListCursor cursor, ParagraphProperties6 value, CharFilter filter) {
        if (filter == null) {
            filter = AcceptAllFilter.ALL;
        }

        // Starts at the level count and drops to the smallest level character seen, so a pattern
        // without level characters returns the level count.
        int minLevel = value.getLevelCount();
        for(int i = 0; i < value.getFontName().length(); ++i) {
            char c = value.getFontName().charAt(i);
            // format characters are skipped, except the soft hyphen
            if (Character.getType(c) == 16 && c != '\u00ad') {
                continue;
            }

            if (ParagraphProperties6.isLevelChar(c)) {
                ParagraphProperties6 levelValue = cursor.itemAt(c);
                // A level whose item has code 255 or 23 adds nothing and does not lower minLevel.
                if (levelValue.getFontCode() == 255 || levelValue.getFontCode() == 23) {
                    continue;
                }

                int remaining = cursor.remainingAt(c);
                ParagraphProperties6 item = cursor.itemAt(c);
                String s;
                // An item with a style definition adds no text but still counts toward minLevel.
                if (item.hasStyleDefinition()) {
                    s = "";
                } else {
                    int fontCode = item.getFontCode();
                    // With the value's isKeepWithNext set, every code except 22, 23 and 255 is
                    // forced to 0 before formatting.
                    if (value.isKeepWithNext() && fontCode != 22 && fontCode != 23 && fontCode != 255) {
                        fontCode = 0;
                    }

                    if (fontCode == 23) {
                        s = item.getFontName();
                    } else {
                        s = NumberStyleMapper.formatNumberWith(remaining, fontCode, item.getSymbolFont(), true, cursor.getFloor());
                    }
                }

                if (s.length() > 0) {
                    sink.appendText(s);
                    // The filter is told the sink length after each inserted number.
                    filter.seek(sink.getLength());
                }

                if (minLevel > c) {
                    minLevel = c;
                }
            } else if (filter.matches(c)) {
                sink.append(c);
            }
        }

        // The final length comes from the filter; AcceptAllFilter leaves it as is, and ListSink
        // ignores setLength.
        sink.setLength(filter.nextIndex(sink.getLength()));
        return minLevel;
    }

    public static String formatRange(ListCursor cursor, int minLevel, CharFilter filter, String separator) {
        StringBuilder builder = new StringBuilder();
        // limit shrinks to the lowest level an added piece references, so levels already covered
        // by that piece are skipped.
        int limit = cursor.getCurrent() + 1;

        for(int level = cursor.getCurrent(); level >= minLevel; --level) {
            if (level < limit) {
                boolean levelSet = BitUtil.anyBitsSet(cursor.getMask(), 1 << level);
                // The mask term sets bits 0 to level-1, e.g. level 3 gives 511 >> 6 = 7, so
                // noLowerLevels means no mask bit below this level.
                boolean noLowerLevels = (511 >> 9 - level & cursor.getMask()) == 0;
                if (levelSet || noLowerLevels) {
                    ParagraphProperties6 item = cursor.itemAt(level);
                    IntHolder holder = new IntHolder(0);
                    String text = ArrayUtils.join(formatToLines(cursor, item, filter, holder));
                    int itemMinLevel = holder.get();

                    // A trailing dot is dropped when the text built so far starts with an opening
                    // parenthesis.
                    if (text.endsWith(".") && builder.length() > 0 && builder.charAt(0) == '(') {
                        text = Text2.left(text, text.length() - 1);
                    }

                    // The separator goes between pieces only, never before the first one added.
                    if (!Text2.isNullOrEmpty(separator) && builder.length() != 0) {
                        builder.insert(0, separator);
                    }

                    builder.insert(0, text);
                    // E.g. current level 2 with a pattern covering levels 0 to 2 sets limit to 0,
                    // so levels 1 and 0 add nothing and the result is that one piece.
                    if (itemMinLevel < limit) {
                        limit = itemMinLevel;
                    }
                }
            }
        }

        return builder.toString();
    }

    public static String formatAll(ListCursor cursor, CharFilter filter) {
        BuilderSink sink = new BuilderSink();
        appendFormatted(sink, cursor, cursor.currentItem(), filter);
        return sink.toString();
    }

    public static String formatWith(ListCursor cursor, CharFilter filter, String separator) {
        // Formats every level from the current one down to 0.
        return formatRange(cursor, 0, filter, separator);
    }

    public static boolean applyFormat(DocumentElement element, Registry registry, int i) {
        // 0: undecided, 1: labels are set, 2: only page breaks so far, 3: no list label
        int state;
        // Skips labelling when this side needs a refresh or has pending changes, when its list id
        // is 0, or when the element is in a field start whose cell hides its end mark.
        if ((i != 1 || !element.needsRefresh()) && (i != 0 || !element.hasPendingChanges())
                && (Integer)element.getPropertyValue(1120, i) != 0
                && (!element.isInFieldStart() || !element.getOwnerCell().getProperties().isHideMark())) {
            Iterator<Node5> iterator = element.iterator();
            state = 0;

            while(iterator.hasNext()) {
                Node5 node = iterator.next();
                int nodeType = node.getNodeType();
                // Node types 9 and 10 are passed over without changing the state.
                if (nodeType == 9 || nodeType == 10) {
                    continue;
                }

                if (nodeType == 21) {
                    String s = ((TextRun6)node).getText();
                    if (!StringUtils.hasText(s)) {
                        continue;
                    }

                    if (!element.isInFieldStart() && !element.getDocument().getLists().compatSettings.isOption59()) {
                        boolean hasOther = false;

                        // Only a run made entirely of '\f' characters keeps the element undecided
                        // at state 2; any other character makes it state 1.
                        for(int i3 = 0; i3 < s.length(); ++i3) {
                            if (s.charAt(i3) != '\f') {
                                hasOther = true;
                                break;
                            }
                        }

                        if (!hasOther) {
                            state = 2;
                            continue;
                        }
                    }
                }

                state = 1;
                break;
            }

            if (state == 0) {
                // With nothing but skipped nodes, a root-layer element that isn't at a paragraph
                // start and whose parent isn't an element node gets no label; any other such
                // element is labelled.
                if (element.isRootLayer() && !element.isStartOfParagraph() && !NodeUtils2.isElementNode(element.getParent())) {
                    state = 3;
                } else {
                    state = 1;
                }
            }
        } else {
            state = 3;
        }

        // A list id with no matching list forces state 3, whatever the nodes gave.
        int listId = (Integer)element.getPropertyValue(1120, i);
        ListInstance list = element.getDocument().getRelationships().getListById(listId);
        if (list == null) {
            state = 3;
        }

        boolean applied = state != 3;
        if (applied) {
            int level = (Integer)element.getPropertyValue(1110, i);
            // State 2 also obtains and advances the cursor, but then falls through to the overlay
            // refresh and returns true without storing labels.
            ListCursor cursor = registry.obtain(list);
            cursor.advance(list, level);
            cursor.setFloor(element.getPropertyMap().getLanguage());
            if (state == 1) {
                IntHolder holder = new IntHolder(0);
                String[] lines = formatToLines(cursor, cursor.currentItem(), null, holder);
                holder.get();
                // Side 0 stores the same lines on side 1 too, each call with its own cursor copy.
                element.getBorderTracker().setLevel(lines, cursor.copy(), i);
                if (i == 0) {
                    element.getBorderTracker().setLevel(lines, cursor.copy(), 1);
                }
                return true;
            }
        }

        // Reached for states 2 and 3, the overlay for side i is refreshed, and for side 1 as well
        // when i is 0.
        element.refreshOverlay(i);
        if (i == 0) {
            element.refreshOverlay(1);
        }

        return applied;
    }

    /**
     * Each character and each inserted number becomes a separate entry, and holder receives the
     * smallest level referenced.
     */
    public static String[] formatToLines(ListCursor cursor, ParagraphProperties6 value, CharFilter filter, IntHolder holder) {
        ListSink sink = new ListSink();
        holder.set(appendFormatted(sink, cursor, value, filter));
        return sink.toArray();
    }

    /**
     * Keeps every character and never changes the length.
     */
    public static final class AcceptAllFilter implements CharFilter {
        public static CharFilter ALL = new AcceptAllFilter();

        @Override
        public final void seek(int i) {
        }

        @Override
        public final int nextIndex(int i) {
            return i;
        }

        @Override
        public final boolean matches(char c) {
            return true;
        }
    }

    public static final class BuilderSink implements TextSink {
        public StringBuilder builder = new StringBuilder();

        @Override
        public final int getLength() {
            return this.builder.length();
        }

        @Override
        public final String toString() {
            return this.builder.toString();
        }

        @Override
        public final void append(char c) {
            this.builder.append(c);
        }

        @Override
        public final void appendText(String s) {
            Formatter.appendNonNull(this.builder, s);
        }

        @Override
        public final void setLength(int i) {
            this.builder.setLength(i);
        }
    }

    /**
     * getLength counts entries rather than characters, and setLength does nothing, so the filter's
     * final trim leaves the list untouched.
     */
    public static final class ListSink implements TextSink {
        public ArrayList<String> lines = new ArrayList<>();

        @Override
        public final int getLength() {
            return this.lines.size();
        }

        @Override
        public final void append(char c) {
            ListUtils.addAndGetIndex(this.lines, Character.toString(c));
        }

        @Override
        public final void appendText(String s) {
            ListUtils.addAndGetIndex(this.lines, s);
        }

        @Override
        public final void setLength(int i) {
        }

        public final String[] toArray() {
            return this.lines.toArray(new String[0]);
        }
    }

    /**
     * Output target for appendFormatted: single characters arrive through append, formatted
     * numbers through appendText.
     */
    public interface TextSink {
        int getLength();

        void setLength(int i);

        void append(char c);

        void appendText(String s);
    }
}
