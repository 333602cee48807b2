/*
 * Base type whose single write method emits output through an AbstractDocumentBuilder and may
 * throw any exception.
 */
package app.layout;

public abstract class PartWriter {

	public abstract void write(AbstractDocumentBuilder exporter) throws Exception;
}
