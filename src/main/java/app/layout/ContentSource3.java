/*
 * Supplies a ThemeStyles result on request and may throw any exception.
 */
package app.layout;

public interface ContentSource3 {
	ThemeStyles getContent() throws Exception;
}
