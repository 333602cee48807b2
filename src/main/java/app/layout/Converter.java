/*
 * Contract for turning an element layout into a content type, possibly throwing.
 */
package app.layout;

public interface Converter {

  ContentType convert(ElementLayout layout) throws Exception;
}
