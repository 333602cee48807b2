package app.layout;

import app.core.ByteBuffer2;
import app.core.OutputPosition;
import app.core.StringIndexMap;
import app.core.Text2;
import app.core.XmlReader;

/**
 * XML transform algorithm.
 */
public abstract class Transform {

	public static final StringIndexMap knownAlgorithms =
			new StringIndexMap("http://www.w3.org/TR/2001/REC-xml-c14n-20010315",
                    "http://schemas.openxmlformats.org/package/2006/RelationshipTransform");

	/**
	 * Returns a transform implementation for the specified algorithm name.
	 * @param algorithm an algorithm name
	 * @return a new transform instance
	 */
	public static Transform forAlgorithm(String algorithm) {
        switch (knownAlgorithms.indexOf(algorithm)) {
			case 0: return new XmlWriter();
			case 1: return new RelationshipWriter();
		}

		throw new IllegalStateException(Text2.format(
				"Unknown transform algorithm '{0}'", algorithm));
	}

	/**
	 * Sets up a transform implementation for the specified XML element.
	 * @param reader an XML reader
	 * @return a new transform instance
	 */
	public static Transform fromElement(XmlReader reader) {

		String algorithm = reader.findAttribute("Algorithm", null);
		Transform transform = forAlgorithm(algorithm);
		transform.readParams(reader);
		return transform;
	}

	/**
	 * Initializes this transform from the transform parameters in the
	 *  current XML element.
     * @param reader an XML reader
	 */
	public abstract void readParams(XmlReader reader);

	/**
	 * Executes the transform on the specified input stream.
	 * @param input a readable stream to transform
	 * @return the transform result
	 */
	public abstract ByteBuffer2 transform(OutputPosition input) throws Exception;
}
