/*
 * Pairs a character code with a name and a flag; the getters expose them, and the public fields
 * stay writable after construction.
 */
package app.layout;

public final class ValueToken {

    public char ch;
    public String name;
    public boolean flag;

    public ValueToken(char code, String name, boolean isFlag) {
        this.ch = code;
        this.name = name;
        this.flag = isFlag;
    }

    public final char getChar() {
        return ch;
    }

    public final boolean isFlag() {
        return flag;
    }

    public final String getName() {
        return name;
    }
}
