/*
 * Caches one ListCursor per list index. obtain builds a cursor on first request and reuses it
 * after that, and flush updates each cached cursor whose source reports a change.
 */
package app.layout;

import app.core.IntMap;

public final class Registry {
   public IntMap<ListCursor> cache;

   public Registry() {
      this.cache =new IntMap<>();
   }

   public final void flush() {
      for ( ListCursor ctx : cache.getValues()) {
         if (ctx.getSource().isChanged()) {
            ctx.update();
         }
      }
   }

   public final ListCursor obtain( ListInstance inst ) {

      // The cache is keyed only by getListIndex, so a later instance with the same index gets the
      // cursor built from the first instance.
      ListCursor ctx = cache.get( inst.getListIndex());

      if ( ctx == null ) {
         ctx =new ListCursor( inst);
         cache.put( inst.getListIndex(), ctx);
      }
      return ctx;
   }
}
