package app.core;

/**
 * Provides the base URI of a resource.
 *
 */
public interface BaseUriProvider extends CharsetInfo {
    /**
     * Returns the resource base uri.
     *
     * @return A string containing the URI.
     */
    String getBaseURI();
}
