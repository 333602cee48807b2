/*
 * Produces an AbstractValue from a document and a name lookup; may throw.
 */
package app.layout;

public interface NodeResolver {
    AbstractValue resolve(Document2 doc, NameLookup2 lookup) throws Exception;
}
