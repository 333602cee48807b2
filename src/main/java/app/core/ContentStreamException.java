/*
 * Exception type that hands its message and cause unchanged to BaseException.
 */
package app.core;

public final class ContentStreamException
   extends BaseException
{
   public ContentStreamException(String text, Throwable ex) {
      super(text, ex);
   }
}
