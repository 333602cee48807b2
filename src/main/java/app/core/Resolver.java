/*
 * Looks up and stores a PageState for each Element2, and has a release hook that takes a
 * SymbolTable.
 */
package app.core;

public interface Resolver
{

   public abstract PageState resolve(Element2 element2);

   public abstract void assign(Element2 element2, PageState oResolvedObject);

   public abstract void release(SymbolTable rSymbolTable);
}
