package app.core;

/**
 * A page object whose target is known only once the whole document is written, such as a link
 * to a named destination; resolve looks the target up and attaches the object to its page.
 */
public interface Linkable2 {
    void resolve(Processor processor, StringKeyMap<Destination> namedDestinations) throws Exception;
}
