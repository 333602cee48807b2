/*
 * Holds the value Y and passes the DsaParameters to StreamResource with the flag false.
 */
package app.core;

import java.math.BigInteger;

public final class PublicKeyParameters extends StreamResource {
	
	public BigInteger Y;

	public PublicKeyParameters(BigInteger y, DsaParameters parameters) {
		super(false, parameters);
		Y = y;
	}
	
	public final BigInteger getY() {return Y;}
}
