/*
 * Scans text for a block of MIME headers and succeeds when a content-type or mime-version header
 * appears. parseMimePart reads each line's name up to ':' and hands the value to readUnfoldedLine,
 * which joins continuation lines that start with space or tab. storeHeader records a name ended by
 * a line break and tells the caller whether the line was empty. A blank line, a failed value read
 * or the end of the text gives null.
 */
package app.layout;

import app.core.ByteTextReader;
import app.core.StringEncoder;
import app.core.StringUtils;
import app.core.NodeCursor;

public final class MimeHeaderReader
{
    /**
     * Returns the text up to a line break not followed by space or tab, with the breaks included;
     * it returns null on a zero char, when the text ends before a break and the char after it, or
     * when the line has non-whitespace but no printable ASCII or tab.
     */
    public static String readUnfoldedLine(ByteTextReader tReader) throws Exception
    {
        boolean hasChar = true;
        StringBuilder result = new StringBuilder();

        while (true)
        {
            boolean hasContent = false;
            while (tReader.hasMoreChars())
            {
                char next = tReader.nextChar();
                if (next == 0)
                {
                    return null;
                }
                result.append(next);
                if (hasChar && (!StringUtils.isWhitespaceCode(next)))
                {
                    hasChar = false;
                }

                if (next == '\\' || next == '\r' || next == '\n')
                {
                    if (!tReader.hasMoreChars())
                    {
                        return null;
                    }

                    // For a line break the next char is only peeked; unreadChar returns it so it
                    // starts the next line or the folded continuation.
                    char validation = tReader.nextChar();
                    if (next != '\\')
                    {
                        if (validation == 0)
                        {
                            return null;
                        }
                        tReader.unreadChar();
                        // In a \r\n pair the \n is handled on the next pass, so its own look-ahead
                        // decides about folding.
                        if (next == '\r' && validation == '\n')
                        {
                        }
                        else if (validation == ' ' || validation == '\t')
                        {
                            // A line starting with whitespace continues the header.
                            tReader.applyReadLimit();
                        }
                        else
                        {
                            // Example: a value whose chars are only non-ASCII letters returns
                            // null.
                            if (!hasContent && !hasChar)
                            {
                                return null;
                            }

                            return result.toString();
                        }
                    }
                }
                else if (!hasContent)
                {
                    if ((next >= 0x20 && next <= 0x7e) || next == '\t')
                    {
                        hasContent = true;
                    }
                }
            }

            return null;
        }
    }

    public static RenderState3 parseMimePart(ByteTextReader tReader) throws Exception
    {
        tReader.redecodeText();
        boolean hasMatch = false;
        while (!hasMatch)
        {
            NodeCursor<String> key = new NodeCursor<String>(null);
            StringBuilder valueBuilder = new StringBuilder();
            key.setValue("");
            int parseState = 0;
            boolean previousWasDigit = false;
            while (true)
            {
                if (tReader.hasMoreChars())
                {
                    char ch = tReader.nextChar();
                    // Spaces and tabs are dropped from the name but set previousWasDigit, so a
                    // name char after them marks the line bad: "Content Type:" is skipped, while
                    // "Content-Type :" keeps the name "Content-Type".
                    if (ch == '\t')
                    {
                        previousWasDigit = true;
                        continue;
                    }

                    if (ch == '\n')
                    {
                        // A break before any ':' ends the line: storeHeader gives 2 for an empty
                        // line, which ends the search with null, and 1 for text without a colon,
                        // which is skipped.
                        parseState = storeHeader(valueBuilder, key);
                    }
                    else if (ch == '\r')
                    {
                        if (tReader.hasMoreChars() && tReader.nextChar() != '\n')
                        {
                            tReader.unreadChar();
                        }

                        parseState = storeHeader(valueBuilder, key);
                    }
                    else
                    {
                        if (ch == ' ')
                        {
                            previousWasDigit = true;
                            continue;
                        }

                        if (ch != ':')
                        {
                            // Names may hold only ASCII letters, digits and '-'; any other char
                            // marks the line bad, but reading goes on to the colon or break.
                            if (!StringUtils.isAsciiLetter(ch) && !StringUtils.isDigitCode(ch) && ch != '-')
                            {
                                parseState = 1;
                            }
                            else if (previousWasDigit)
                            {
                                parseState = 1;
                            }

                            valueBuilder.append(ch);
                            continue;
                        }

                        key.setValue((valueBuilder.length() == 0) ? null : valueBuilder.toString());
                        if (valueBuilder.length() == 0 || parseState != 0)
                        {
                            parseState = 1;
                            // The value of an invalid line is consumed so it is not read as a
                            // new line.
                            if (readUnfoldedLine(tReader) == null)
                            {
                                return null;
                            }

                            tReader.applyReadLimit();
                        }
                    }
                }

                // When the text runs out before a colon the state is still 0, and the value read
                // below returns null.
                String keyValue = key.getValue();
                if (parseState == 1)
                {
                    break;
                }

                if (parseState == 2)
                {
                    return null;
                }

                String fragment = readUnfoldedLine(tReader);
                if (fragment == null)
                {
                    return null;
                }

                // Other valid headers are passed over after their value, and the outer loop reads
                // the next line.
                if (StringUtils.equalsNormalized(keyValue, "content-type") || StringUtils.equalsNormalized(keyValue, "mime-version"))
                {
                    hasMatch = true;
                }

                tReader.applyReadLimit();
                break;
            }
        }

        RenderState3 entry = new RenderState3();
        entry.setAlpha(51);
        entry.setFillStyle(StringEncoder.getDefault());
        return entry;
    }

    /**
     * Sets the key to the collected name, or null when it is empty, and returns 2 for an empty
     * name and 1 otherwise.
     */
    public static int storeHeader(StringBuilder tokenBuilder, NodeCursor<String> headerKey)
    {
        String header = tokenBuilder.length() == 0 ? null : tokenBuilder.toString();
        headerKey.setValue(header);
        return (tokenBuilder.length() == 0) ? 2 : 1;
    }
}
