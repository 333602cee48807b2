/*
 * Holds two shared one-character strings: an opening parenthesis and a backspace.
 */
package app.layout;

public final class Delimiters {
	public static String openParen = Character.toString('(');
	public static String backspaceChar = Character.toString('\b');
}
