package app.core;

import java.net.URL;

/**
 * Entity that may carry its own base URL for resolving relative references.
 */
public final class BaseUrlFont extends ExternalId {
	public final URL baseUrl;

	/**
	 * Constructor
	 *
	 * @param dtd    Pointer to governing DTD (if any)
	 * @param name   Name of entity
	 * @param publicId publicId of entity
	 * @param systemId systemId of entity
	 * @param baseUrl Base URL of entity
	 */
	public BaseUrlFont(NamedValue2 dtd, String name, String publicId, String systemId, URL baseUrl) {
		super(dtd, name, publicId, systemId);
		this.baseUrl = baseUrl;
	}

	@Override
	public final String getBaseURI() {
		// A null base URL is allowed and defers to the inherited base URI.
		if (null != baseUrl) {
			return baseUrl.toExternalForm();
		} else {
			return super.getBaseURI();
		}
	}
}
