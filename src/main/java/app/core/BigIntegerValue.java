package app.core;

import java.math.BigInteger;

public final class BigIntegerValue extends StreamResource {
	
	public BigInteger value;
	public BigIntegerValue(BigInteger value, DsaParameters dsaParams) {
		super(true, dsaParams);
		this.value = value;
	}
	
	/// <summary>Gets the value of this <see cref="BigIntegerValue"/> object.</summary>
	public final BigInteger getValue5() { 
		return this.value; 
	}
}
