/*
 * Extends LocaleInfo with six read-only boolean state queries.
 */
package app.layout;

public interface SourceNode extends LocaleInfo {
	boolean isVisible();

	boolean isLocked();

	boolean isHiddenFlag();

	boolean isEnabledFlag();

	boolean isReadOnly();

	boolean isSelected();
}
