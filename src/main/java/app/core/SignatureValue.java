/*
 * Holds three big integers r, s and t plus optional params. Equality and hashing use only the
 * three numbers. Note that both constructors take their arguments in the order s, t, r.
 */
package app.core;

import java.math.BigInteger;

public class SignatureValue {
   public BigInteger r;
   public BigInteger s;
   public BigInteger t;
   public ByteArrayKey2 params;

   /**
    * params stays null with this constructor.
    */
   public SignatureValue(BigInteger s, BigInteger t, BigInteger r) {
      this.r = r;
      this.s = s;
      this.t = t;
   }

   public final BigInteger getR() {
      return this.r;
   }

   public final BigInteger getS() {
      return this.s;
   }

   public final BigInteger getT() {
      return this.t;
   }

   public final ByteArrayKey2 getParams() {
      return this.params;
   }

   @Override
   public boolean equals(Object other) {
      if (!(other instanceof SignatureValue)) {
         return false;
      } else {
         SignatureValue value = (SignatureValue) other;
         // params is not compared, so values that differ only in params are equal. A null number
         // in the other value throws NullPointerException.
         return value.s.equals(this.s) && value.t.equals(this.t) && value.r.equals(this.r);
      }
   }

   @Override
   public int hashCode() {
      // Like equals, the hash ignores params, which keeps the two consistent.
      return (this.r.hashCode() * 31 + this.s.hashCode()) * 31 + this.t.hashCode();
   }

   public SignatureValue(BigInteger s, BigInteger t, BigInteger r, ByteArrayKey2 params) {
      this.r = r;
      this.s = s;
      this.t = t;
      this.params = params;
   }
}
