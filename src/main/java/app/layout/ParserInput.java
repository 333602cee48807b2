/*
 * Read-only accessors for a parser's position, length, current character, node and unit.
 */
package app.layout;

public interface ParserInput
{
    int getOffset();
    boolean isEmpty();
    boolean hasLength();
    boolean isValid();
    int getEnd();
    Node5 getNode();
    char getChar();
    NodeCursor3 getUnit();
    boolean hasNext();

    int getIndex();

    int getLength();
}
