/*
 * Wraps a field value given either as raw bytes or as a base-10 string, which becomes unsigned
 * big-integer bytes; the byte argument is ignored.
 */
package app.core;

import java.math.BigInteger;

public final class BigIntFieldElement extends FieldElementBase {
  public BigIntFieldElement(String s) {
    this(s, (byte)0);
  }

  public BigIntFieldElement(String s, byte ignored) {
    super(new FieldValue(BigIntegerUtils.asUnsignedByteArray(new BigInteger(s, 10))));
  }

  public BigIntFieldElement(byte[] bytes) {
    super(new FieldValue(bytes));
  }
}
