/*
 * Single-method predicate that decides whether a DocumentElement node is accepted.
 */
package app.layout;

public interface NodeFilter2 {

    public boolean accept(DocumentElement node);
}
