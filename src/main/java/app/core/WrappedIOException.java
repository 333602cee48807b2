/*
 * IOException that carries an underlying cause.
 */
package app.core;

import java.io.IOException;

public final class WrappedIOException extends IOException {
   public final Throwable cause;

   public WrappedIOException(String message, Throwable cause) {
      super(message);
      // The cause is kept in this class's own field, which getCause returns, since the superclass
      // is built from the message alone.
      this.cause = cause;
   }

   @Override
   public final Throwable getCause() {
      return this.cause;
   }
}
