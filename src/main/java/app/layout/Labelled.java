package app.layout;

/**
 * Являет собой нечто идентифицируемое посредством
 * пользовательской строки.
 */
public interface Labelled
{
	String getLabel();
}
