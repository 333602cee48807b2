/*
 * Hands out random ids without repeats: nextId draws a random value, and ensureUnique keeps
 * drawing new ones until adding to usedIds succeeds.
 */
package app.layout;

import app.core.FontLookup;
import app.core.IdentitySet;

public final class UniqueIdGenerator {
   public IdentitySet<Integer> usedIds = new IdentitySet<>();

   public static int newRandomId() {
      return Math.abs(FontLookup.generate().hashCode());
   }

   public final int nextId() {
      return this.ensureUnique(newRandomId());
   }

   public final int ensureUnique(int id) {
      return !this.usedIds.add(Integer.valueOf(id)) ? this.ensureUnique(newRandomId()) : id;
   }
}
