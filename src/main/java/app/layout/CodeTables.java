/*
 * Holds four integer/boolean pair tables. The shared defaults instance uses the byte-marker
 * constructor, which builds the first two pairs with 3163 and the last two with 18437; the
 * no-argument constructor leaves all four as default pairs.
 */
package app.layout;

public final class CodeTables {
   public static CodeTables defaults = new CodeTables((byte)0);
   public IntBoolPair firstTable = new IntBoolPair();
   public IntBoolPair secondTable = new IntBoolPair();
   public IntBoolPair thirdTable = new IntBoolPair();
   public IntBoolPair fourthTable = new IntBoolPair();

   public CodeTables() {
   }

   /**
    * The marker's value is never read; passing a byte only selects this constructor.
    */
   public CodeTables(byte marker) {
      this.firstTable = new IntBoolPair(3163);
      this.secondTable = new IntBoolPair(3163);
      this.thirdTable = new IntBoolPair(18437);
      this.fourthTable = new IntBoolPair(18437);
   }
}
