/*
 * Holds a level (0, 1 or 2 through its methods) and locked, fixed and forced flags for a document.
 * Fixing or forcing lifts level 0 to 1, raiseToTwo lifts it to 2, and clear resets everything. The
 * static helpers attach a state to a document on first use and derive an effective level from the
 * state and the save options.
 */
package app.layout;

import app.core.CharUtil;

public final class ParseState implements Cloneable {
   public int level = 0;
   public boolean locked;
   public boolean fixed;
   public boolean forced;

   public static void applyForced(Document2 document) {
      if (document.getMetadata() == null) {
         document.setMetadataOptions(new ParseState());
      }

      document.getMetadata().force();
   }

   public static void applyFixed(Document2 document) {
      if (document.getMetadata() == null) {
         document.setMetadataOptions(new ParseState());
      }

      document.getMetadata().fix();
   }

   public final int getLevel() {
      return this.level;
   }

   public static int toFamilyCode(String text) {
      // Only codes 11, 12, 14 and 15 pass through; every other code maps to 0.
      int code = CharUtil.parseCode(text);
      switch (code) {
         case 11:
         case 12:
         case 14:
         case 15:
            return code;
         default:
            return 0;
      }
   }

   public static int resolveLevel(ParseState state, SaveOptions5 options) {
      int level;
      // Without options, the state's level is returned unchanged. With options, the page limit is
      // used when useDefault is set or the state is null, and a fixed or forced state then gets at
      // least 1. For example, useDefault with page limit 0 and a forced state gives 1.
      if (options == null) {
         level = state == null ? 0 : state.getLevel();
      } else {
         if (!options.isUseDefault() && state != null) {
            level = state.getLevel();
         } else {
            level = options.getPageLimit();
         }

         if (state != null && (state.forced || state.fixed) && level <= 0) {
            level = 1;
         }
      }

      return level;
   }

   public final Object copyState() {
      try {
         // All fields are primitives, so the shallow clone is an independent copy; because
         // Cloneable is implemented, the catch is not reached.
         return this.clone();
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }

   public final void lock() {
      this.locked = true;
   }

   public final boolean isLocked() {
      return this.locked;
   }

   public final void fix() {
      this.fixed = true;
      this.ensureLevelOne();
   }

   public final void force() {
      this.forced = true;
      this.ensureLevelOne();
   }

   public final boolean isMaximal() {
      return this.level == 2;
   }

   /**
    * Some level is in force (1 or 2): the document was marked for it, fixed or forced.
    */
   public final boolean isEnabled() {
      return this.level > 0;
   }

   /**
    * Back to the initial state: no level, not locked, fixed or forced.
    */
   public final void clear() {
      this.level = 0;
      this.locked = false;
      this.fixed = false;
      this.forced = false;
   }

   public final void setLevelOne() {
      this.level = 1;
   }

   public final void raiseToTwo() {
      if (this.level < 2) {
         this.level = 2;
      }
   }

   public final void ensureLevelOne() {
      if (this.level <= 0) {
         this.level = 1;
      }
   }

   public final ParseState copy() {
      return (ParseState)this.copyState();
   }
}
