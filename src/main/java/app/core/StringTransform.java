package app.core;

/**
 * Maps one string to another; readString passes it on to XmlUtils2.toXmlString.
 */
public interface StringTransform {
	String apply(String input);
}
