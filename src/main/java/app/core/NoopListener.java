/*
 * A Listener whose two callbacks do nothing, with one shared instance for callers that need a
 * listener but ignore its events.
 */
package app.core;

public final class NoopListener implements app.core.Listener
{

   @Override
   public final void onEvent(int i, int j, String s)
   {
   }

   @Override
   public final void onEventWithData(int i, int j, String s, Object obj)
   {
   }

   public static NoopListener instance = new NoopListener();
}
