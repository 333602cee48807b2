package app.layout;

/**
 * Нечто имеющее свйоства структуры документа.
 */
public interface NodeSource
{
	PropertyList getStructure();
}
