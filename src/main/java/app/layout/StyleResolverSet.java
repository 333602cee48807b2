/*
 * Wraps each RuleSet in a RuleSet2 bound to one shared context and merges their matches for a
 * locale into a BorderRegistry; clearAll resets every entry's rules.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;
import java.util.Collection;

public final class StyleResolverSet {
   public RuleSet2[] entries;

   public StyleResolverSet(Collection<RuleSet> ruleSets, int context) {
      ArrayList entries = new ArrayList(ruleSets.size());

      for (RuleSet ruleSet : ruleSets) {
         ListUtils.addAndGetIndex(entries, new RuleSet2(ruleSet, context));
      }

      this.entries = (RuleSet2[])entries.toArray(new RuleSet2[0]);
   }

   /**
    * The registry is created only once some entry returns non-null matches, and each entry adds
    * its matches under its own context. With no matches at all, the shared BorderRegistry.instance
    * is returned instead of a new object.
    */
   public final BorderRegistry resolve(LocaleInfo locale) {
      BorderRegistry registry = null;
      RuleSet2[] entries = this.entries;
      int count = entries.length;

      for(int i = 0; i < count; ++i) {
         RuleSet2 entry = entries[i];
         ArrayList matches = entry.collectMatches(locale);
         if (matches != null) {
            if (registry == null) {
               registry = new BorderRegistry();
            }

            registry.addAllBorders(matches, entry.getContext());
         }
      }

      return registry != null ? registry : BorderRegistry.instance;
   }

   public final void clearAll() {
      RuleSet2[] entries = this.entries;
      int count = entries.length;

      for(int i = 0; i < count; ++i) {
         RuleSet2 entry = entries[i];
         entry.resetRules();
      }

   }
}
