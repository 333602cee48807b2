/*
 * Declares two-way lookups between namespace prefixes and namespace URIs.
 */
package app.core;

public interface NamespaceResolver {
    
    String getNamespaceURI(String prefix);
    
    String getPrefix(String namespaceURI);
}
