/*
 * Exposes a CompositeNode2 style through a single getter.
 */
package app.layout;

import app.core.CompositeNode2;

public interface StyleSource {
   CompositeNode2 getStyle();
}
