/*
 * Runtime exception carrying an error code, optional detail strings and its own message field,
 * which getMessage returns. The details-only constructor leaves that message null and uses code
 * 1005. The wrapping constructor uses 1006.
 */
package app.layout;

public final class ValidationError extends RuntimeException {
   public int errorCode;
   public String[] details;
   public String message;

   public ValidationError(final String[] messages, final String message, final Throwable val) {
      super(message, val);
      this.message = message;
      this.errorCode = 1006;
      this.details = messages;
   }

   @Override
   public final String getMessage() {
      return this.message;
   }

   public ValidationError(final int errorCode, final String message) {
      super(message);
      this.message = message;
      this.errorCode = errorCode;
   }

   public ValidationError(String[] details) {
      this.errorCode = 1005;
      this.details = details;
   }
}
