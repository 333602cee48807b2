/*
 * A shaping pass that rewrites its context text. Each char is first expanded through
 * BidiCategories.expansionOf, and the results go into writer with combining marks ordered by
 * priority. When any mark was seen, marks are then composed into the preceding starter wherever
 * BidiCategories.combine allows. Each written char keeps the index of the source char it came
 * from, and every expanded char is added to the holder's CharFlags cache.
 */
package app.layout;

import app.core.*;

public final class TextWrapper extends ShapingPass {
    public boolean hasCombiningMarks;
    public StringBuilder chQueue = new StringBuilder();
    public boolean formatPosn;
    public CharFlags contexts;

    public TextWrapper(FormulaHolder dest) {
        super(dest);
        contexts = dest.getCache();
        // Because formatPosn is true, finish expands only chars whose kind is 0.
        formatPosn = true;

    }


    public static void appendExpanded(boolean layouting, char colorCode, StringBuilder sb) {
        //Unwrap compat characters

        String ss;
        // Expansion recurses into each expanded char. When layouting is true, chars whose kind is
        // not 0 are appended as they are.
        if ((ss = BidiCategories.expansionOf(colorCode)) != null && (!layouting || BidiCategories.kindOf(colorCode) == 0)) {
            for (int i = 0; i < ss.length(); i++) {
                appendExpanded(layouting, ss.charAt(i), sb);
            }
        } else {
            sb.append(colorCode);
        }
    }

    @Override
    public final void finish() {
        int starter = 0;

        for (int index = 0; index < context.getLength(); index++) {
            // The queue is cleared for each source char, so its expansion is written tagged with
            // that char's index.
            chQueue.setLength(0);
            appendExpanded(formatPosn, context.charAt(index), chQueue);

            for (int pos = 0; pos < chQueue.length(); pos++) {
                char ch = chQueue.charAt(pos);
                contexts.addCharClass(ch);
                int priority = BidiCategories.priorityOf(ch);
                if (priority != 0) {
                    hasCombiningMarks = true;
                }

                //Marks are inserted before any preceding marks of higher priority
                int insertAt = writer.size();
                if (priority != 0) {
                    // Only marks of strictly higher priority are passed, so marks of equal
                    // priority keep their order: base, 230 followed by a new 220 becomes base,
                    // 220, 230.
                    while (insertAt > 0 && BidiCategories.priorityOf(writer.get(insertAt - 1)) > priority) {
                        insertAt--;
                    }
                }
                writer.insert(insertAt, ch, index);
            }
        }

        if (hasCombiningMarks && writer.size() != 0) {
            //Combine marks with the preceding starter where possible
            char last = writer.get(0);
            int lastPriority = BidiCategories.priorityOf(last);
            if (lastPriority != 0) {
                // A leading mark gets 256 instead of its own priority, so it is never taken as a
                // starter whose lastPriority is 0.
                lastPriority = 256;
            }

            int writePos = 1;
            int readPos = 1;
            while (readPos < writer.size()) {
                char ch = writer.get(readPos);
                int priority = BidiCategories.priorityOf(ch);
                char composed = BidiCategories.combine(last, ch);

                if (BidiCategories.kindOf(composed) == 0 && composed != '\uFFFF' && (lastPriority < priority || lastPriority == 0)) {
                    replaceChar(composed, starter);
                    last = composed;
                } else {
                    if (priority == 0) {
                        // A new starter becomes the target for the marks that follow it.
                        starter = writePos;
                        last = ch;
                    }
                    writer.setChar(writePos, ch);
                    writePos++;
                    lastPriority = priority;
                }
                readPos++;

                InterruptCheck.checkInterrupted();
            }

            writer.compact();

        }
        // The expanded and reordered text replaces the segments' text.
        writer.flush();

    }
}
