/*
 * Abstract page state whose subclasses supply PathWriter maps keyed by PrefixedName, charsets as a
 * list and a name map, and URL resources as a list and two string-keyed maps. merge combines two
 * states its doc calls compatible, so isCompatibleWith is the check to make before calling it.
 */
package app.core;

import java.util.HashMap;
import java.util.List;

public abstract class PageState implements ReadableImage {

    public abstract HashMap<PrefixedName, PathWriter> getWriters();

    public abstract List<CharsetInfo> getCharsetList();

    public abstract HashMap<String, CharsetInfo> getCharsets();

    public abstract HashMap<String, UrlResource> getUrlResources();

    public abstract List<UrlResource> getResourceList();

    public abstract HashMap<String, UrlResource> getNamedResources();

    public abstract boolean isComplete();

    /**
     * Merges two compatible parseStates
     */

    public abstract PageState merge(SourceErrorHandler parserContext, PageState extrinsicParseState) throws ParseException;

    /**
     * Is this parseState compatible with desired one?
     *
     * @param parseState ParseState to check
     */

    public abstract boolean isCompatibleWith(PageState parseState);

}
