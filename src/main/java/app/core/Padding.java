/*
 * Padding schemes for block ciphers, each wrapping the matching PaddingMode value.
 */
package app.core;

public enum Padding {
   PKCS7(PaddingMode.PKCS7),
   ISO10126_2(PaddingMode.ISO10126_2),
   X923(PaddingMode.X923),
   ISO7816_4(PaddingMode.ISO7816_4),
   TBC(PaddingMode.TBC),
   CS1(PaddingMode.CS1),
   CS2(PaddingMode.CS2),
   CS3(PaddingMode.CS3);

   /**
    * Fixed per constant in the constructor; getPaddingType returns it.
    */
   public final PaddingMode paddingType;

   private Padding(PaddingMode paddingType) {
      this.paddingType = paddingType;
   }

   public final PaddingMode getPaddingType() {
      return this.paddingType;
   }
}
