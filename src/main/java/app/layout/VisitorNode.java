/*
 * A subtitle line that renders by passing itself to the listener as a span.
 */
package app.layout;

public final class VisitorNode extends SubtitleLine
{
   public VisitorNode(Parent parent)
   {
      super(parent);
   }
   
   @Override
   public final void render(Listener listener) throws Exception
   {
      listener.onSpan(this);
   }
}
