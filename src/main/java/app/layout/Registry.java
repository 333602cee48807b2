package app.layout;

import app.core.PropertyMap;

public final class Registry {
   public PropertyMap<ListCursor> cache;

   public Registry() {
      this.cache =new PropertyMap<>();
   }

   /**
    * Only cursors whose source reports a change are updated.
    */
   public final void flush() {
      for ( ListCursor ctx : cache.getValues()) {
         if (ctx.getSource().isChanged()) {
            ctx.update();
         }
      }
   }

   /**
    * One cursor per key, created on first request and reused afterwards.
    */
   public final ListCursor obtain( ListInstance inst ) {

      ListCursor ctx = cache.get( inst.getKey());

      if ( ctx == null ) {
         ctx =new ListCursor( inst);
         cache.put( inst.getKey(), ctx);
      }
      return ctx;
   }
}
