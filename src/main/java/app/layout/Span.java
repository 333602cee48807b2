/*
 * newEmpty returns a new Span, so empty sets keep this type.
 */
package app.layout;

public class Span extends AttributeSet {
   
   @Override
   public final AttributeSet newEmpty() {
      return new Span();
   }

}
