/*
 * Holds a key value and x plus six BigInteger fields, all of which take part in equality and
 * hashing. The constructor sets h1 to h6 to zero and computes the hash once. equals and hashCode
 * first call checkNotDestroyed. destroy, which finalize also calls, drops every BigInteger
 * reference before delegating to the base class.
 */
package app.core;

import java.math.BigInteger;

public  final class EcDomainKey extends KeyBase {
    public BigInteger x;
    public BigInteger h1;
    public BigInteger h2;
    public BigInteger h3;
    public BigInteger h4;
    public BigInteger h5;
    public BigInteger h6;
    /**
     * The hash is fixed at construction, so reassigning x or any of h1 to h6 afterwards leaves
     * cachedHash out of step with equals.
     */
    public final int cachedHash;

    public EcDomainKey(ColorSpace algorithm, BigInteger h, BigInteger x) {
        super(algorithm, h);
        this.x = x;
        this.h1 = BigInteger.ZERO;
        this.h2 = BigInteger.ZERO;
        this.h3 = BigInteger.ZERO;
        this.h4 = BigInteger.ZERO;
        this.h5 = BigInteger.ZERO;
        this.h6 = BigInteger.ZERO;
        // This must run after every field is assigned, because computeHash dereferences each one
        // and would throw NullPointerException on a null field.
        this.cachedHash = computeHash();
    }



    @Override
    public final boolean equals(Object obj) {
        checkNotDestroyed();

        if (this == obj)
            return true;

        if (!(obj instanceof EcDomainKey))
            return false;

        EcDomainKey m = (EcDomainKey) obj;
        // Every field must match, including the base value from getValue(). Calling this after
        // destroy would hit the checkNotDestroyed guard first.
        return getValue().equals(m.getValue()) && x.equals(m.x)
                && h1.equals(m.h1)
                && h2.equals(m.h2)
                && h3.equals(m.h3)
                && h4.equals(m.h4)
                && h5.equals(m.h5)
                && h6.equals(m.h6);
    }

    @Override
    public final void destroy() {
        // 清理大整数引用
        x = null;
        h6 = null;
        h5 = null;
        h4 = null;
        h3 = null;
        h2 = null;
        h1 = null;

        super.destroy();
    }

    @Override
    public final void finalize() throws Throwable {
        // Destruction also runs when the object is finalized, so the references are cleared even
        // if destroy was never called explicitly.
        destroy();
    }

    @Override
    public final int hashCode() {
        checkNotDestroyed();
        return cachedHash;
    }

    /**
     * Uses the usual 31-multiplier fold over the same fields that equals compares, in a fixed
     * order. Equal keys therefore get equal hashes.
     */
    public final int computeHash() {
        int result = getValue().hashCode();
        result = 31 * result + h1.hashCode();
        result = 31 * result + x.hashCode();
        result = 31 * result + h2.hashCode();
        result = 31 * result + h3.hashCode();
        result = 31 * result + h4.hashCode();
        result = 31 * result + h5.hashCode();
        result = 31 * result + h6.hashCode();
        return result;
    }
}
