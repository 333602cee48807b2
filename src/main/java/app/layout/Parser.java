/*
 * Contract that builds cloneable content from a layout frame; parsing may throw.
 */
package app.layout;

import app.core.CloneableContent;

public interface Parser {

    CloneableContent parse(LayoutFrame frame) throws Exception;

}
