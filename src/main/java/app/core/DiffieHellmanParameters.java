package app.core;

import java.math.BigInteger;

/**
 * Diffie-Hellman domain parameters.
 * <pre>
 *  p -- the prime.
 *  g -- the generator.
 *  q -- the subgroup order.
 *  m -- the minimum private value length.
 *  l -- the private value length (0 when not specified).
 *  j -- the cofactor.
 * </pre>
 */

public class DiffieHellmanParameters
{
   public final BigInteger subgroupOrder;
   public final BigInteger prime;
   public final BigInteger generator;
   public final int minLength;
   public final int privateLength;
   public final BigInteger cofactor;
   public final ByteArrayKey3 validation;

   /**
    * A nonzero l must satisfy 2^(l-1) <= p and l >= m. An l of 0 skips both checks. The other
    * values are stored without checks.
    */
   public DiffieHellmanParameters(BigInteger p, BigInteger g, BigInteger q, int m, int l, BigInteger j,
                                ByteArrayKey3 validation)
   {
      if (l != 0 && BigInteger.ONE.shiftLeft(l - 1).compareTo(p) == 1)
      {
         throw new IllegalArgumentException("when l value specified, it must satisfy 2^(l-1) <= p");
      }

      if (l != 0 && l < m)
      {
         throw new IllegalArgumentException("when l value specified, it may not be less than m value");
      }

      this.subgroupOrder = q;
      this.prime = p;
      this.generator = g;
      this.minLength = m;
      this.privateLength = l;
      this.cofactor = j;
      this.validation = validation;
   }

   /**
    * Only p and q take part in equality and hashing, so parameters differing only in g, lengths,
    * cofactor or validation compare equal. Both p and q must be non-null here.
    */
   @Override
   public boolean equals(
      Object  o)
   {
      if (!(o instanceof DiffieHellmanParameters))
      {
         return false;
      }

      DiffieHellmanParameters  pm = (DiffieHellmanParameters)o;

      return pm.prime.equals(this.prime) && pm.subgroupOrder.equals(this.subgroupOrder);
   }

   @Override
   public int hashCode()
   {
      return this.prime.hashCode() ^ this.subgroupOrder.hashCode();
   }
}
