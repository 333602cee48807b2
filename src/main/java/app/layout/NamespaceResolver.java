package app.layout;

import app.core.IndexedMap;
import app.core.ReverseStack;
import app.core.StringUtils;
import app.core.Text2;
import java.util.Map;

/**
 * Tracks namespace prefix declarations during document traversal.
 * Parsers register declarations when entering elements and resolve prefixes when needed.
 *
 * Inheritance model: each element inherits ALL declarations from its parent plus its own.
 * Sibling elements do not share — each starts with parent's scope as base.
 * Popping an element restores the parent's scope automatically.
 */
public final class NamespaceResolver {
   /** Stack of scopes — one per open element. Top = current element's scope. */
   public ReverseStack<IndexedMap<String>> scopeStack = new ReverseStack<>();
   /** Root-level declarations (declared on ancestors, never popped). */
   public IndexedMap<String> rootScope = new IndexedMap<>(false);

   /**
    * Create a namespace resolver.
    * Scans the DOM ancestor chain for inherited namespace declarations.
    *
    * @param owner the root layout node whose owner provides the inherited namespaces
    */
   public NamespaceResolver(LayoutNode10 owner) {
      // Walks from the owner element up through its ancestors. With overwrite false the nearest
      // declaration of a prefix wins, because ancestors further up are visited later.
      for (HtmlElement2 par=owner.getOwner(); par!=null; par=par.getOwner())
         collectDeclarations(rootScope, par.getAttributes(), false);
      // The "xml" prefix is always bound, unless an ancestor already declared it.
      if (!rootScope.containsKey("xml"))
         rootScope.put("xml", "http://www.w3.org/XML/1998/namespace");
   }

   /** Collect namespace declarations from an element's attributes into target map.
    * @param target the map to add declarations to
    * @param attributes the element's DOM attributes
    * @param overwrite whether to overwrite existing entries (child scope = true) */
   public static void collectDeclarations(IndexedMap<String> target, AttributeMap3 attributes, boolean overwrite) {
      for (StringPair4 pair : attributes) {
         if (pair.getFirst().startsWith("xmlns:")) {
            // 6 is the length of "xmlns:", so "xmlns:svg" yields the prefix "svg".
            String prefix = pair.getFirst().substring(6);
            // An attribute named exactly "xmlns:" declares nothing and is skipped.
            if (!Text2.equalsNullSafe(prefix, ""))
               if (overwrite || !target.containsKey(prefix))
                  target.put(prefix, pair.getSecond());
         }
      }
   }

   /** False only if the name has a prefix other than "xmlns" that is not declared in the current scope.
    * Elements without a prefix (e.g. "div") are always OK. */
   public boolean isPrefixDeclared(String nodeName) {
      scopeStack.size();
      int colon=nodeName.indexOf(":");
      if (colon!=-1) {
         String prefix=nodeName.substring(0, colon);
         // The prefix "xmlns" passes in any letter case, so "XMLNS:a" counts as declared.
         if (!StringUtils.equalsIgnoreCase(prefix, "xmlns") && !currentScope().containsKey(prefix))
            return false;
      }
      return true;
   }

   /** Current scope — top of the stack. */
   public IndexedMap<String> currentScope() {
      return scopeStack.peek();
   }

   /** Pop the current element's scope and restore the parent's. */
   public void popScope() {
      scopeStack.size();
      scopeStack.pop();
   }

   /** Push a new scope when entering an element. Inherits all parent declarations,
    * then adds the element's own declarations (overwriting same-prefix entries). */
   public void pushScope(HtmlElement2 el) {
      IndexedMap<String> scope = new IndexedMap<>(false);
      // Until the first element is pushed, the new scope starts from the root declarations.
      IndexedMap<String> parent = (scopeStack.size() != 0) ? currentScope() : rootScope;
      // The parent's entries are copied into a fresh map, so this element's overrides never reach
      // the parent or sibling scopes.
      for (Map.Entry<String, String> e : parent)
         scope.put(e.getKey(), e.getValue());
      // With overwrite true, the element's own declarations replace inherited ones that use the
      // same prefix.
      collectDeclarations(scope, el.getAttributes(), true);
      scopeStack.push(scope);
   }

}
