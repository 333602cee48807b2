/*
 * Tracks, for each nested source element, the current insert change, the current delete change and
 * three language codes. enter pushes one entry onto each of the five stacks and exit pops one from
 * each, so the calls must pair up. Each entry is inherited from the enclosing one unless the
 * element has a recognised lang or is itself an ins or del element.
 */
package app.layout;

import app.core.CharUtil;
import app.core.CodeStack;
import app.core.DateTimeValue;
import app.core.ReverseStack;
import app.core.StringUtils;
import app.core.Text2;

public final class RevisionTracker2
{
    public CodeStack insertCounts;
    public CodeStack deleteCounts;
    public CodeStack spanCounts;
    public ReverseStack<PropertyValue2> insertStack;
    public ReverseStack<PropertyValue2> deleteStack;

    public RevisionTracker2()
    {
        insertCounts = new CodeStack();
        deleteCounts = new CodeStack();
        spanCounts = new CodeStack();
        insertStack = new ReverseStack<>();
        deleteStack = new ReverseStack<>();
    }

    /**
     * Builds a change record from the cite and datetime attributes, passing "" as the lookup
     * default for each. enter uses type 0 for insert and type 1 for delete.
     */
    public static PropertyValue2 createChange(SourceNode node, int type)
    {
        String citation = node.lookup("cite", "");
        DateTimeValue dateTime = CharUtil.parseDateTime(node.lookup("datetime", ""));
        return new PropertyValue2(type, citation, dateTime);
    }

    public static PropertyValue2 peekIfAny(ReverseStack<PropertyValue2> stack)
    {
        return stack.size() != 0 ? stack.peek() : null;
    }

    public final int getInsertLimit()
    {
        // Outside any entered element this returns 0x400; otherwise it returns the innermost
        // pushed value.
        return insertCounts.depth() != 0 ? insertCounts.top() : 0x400;
    }

    public final int getDeleteLimit()
    {
        return deleteCounts.depth() != 0 ? deleteCounts.top() : 0x400;
    }

    public final int getSpanLimit()
    {
        return spanCounts.depth() != 0 ? spanCounts.top() : 0x400;
    }

    public final void enter(SourceNode source, PropertyList styles)
    {
        // Starting from the enclosing values lets an element without a usable lang inherit them
        // unchanged.
        int insCount = getInsertLimit();
        int delCount = getDeleteLimit();
        int spanCount = getSpanLimit();

        String langName = source.translate("lang");
        if (StringUtils.hasText(langName)) {
            int code = ShapeNames.languageCodeOf(langName);
            // 127 means the language is not recognised
            if (code == 127) {
                // The lowercased name is tried as a second lookup. If the result is still 127, all
                // three values are left as inherited.
                code = ValueParser.parseLanguageId(Text2.toLowerCaseChars(langName), false);
            }
            if (code != 127) {
                // With direction value 2, only the delete-side value takes the code. Otherwise
                // both the insert and span values take it: a code of 9 with direction 1 pushes 9,
                // the inherited delete value, and 9.
                if (StyleUtils2.directionValue(styles) == 2) {
                    delCount = code;
                } else {
                    insCount = code;
                    spanCount = insCount;
                }
            }
        }

        insertCounts.push(insCount);
        deleteCounts.push(delCount);
        spanCounts.push(spanCount);

        // An ins element starts a new insert change, while any other element re-pushes the current
        // one, which can be null. This keeps this stack as deep as the count stacks.
        PropertyValue2 insStart = ("ins".equals(source.getName()))
                ? createChange(source, 0)
                : peekIfAny(insertStack);
        insertStack.push(insStart);

        PropertyValue2 delStart = ("del".equals(source.getName()))
                ? createChange(source, 1)
                : peekIfAny(deleteStack);
        deleteStack.push(delStart);
    }

    public final PropertyValue2 currentDelete()
    {
        return deleteStack.size() != 0 ? deleteStack.peek() : null;
    }

    public final PropertyValue2 currentInsert()
    {
        return insertStack.size() != 0 ? insertStack.peek() : null;
    }

    public final void exit()
    {
        // Pops one entry from each of the five stacks, so it must follow a matching enter.
        insertStack.pop();
        deleteStack.pop();
        insertCounts.pop();
        deleteCounts.pop();
        spanCounts.pop();
    }
}
