/*
 * Computes an MQV-style shared value from the local static and ephemeral keys and the remote
 * party's static and ephemeral public keys. setLocalKey must be called before computeSecret.
 * computeSecret checks that both static keys share domain parameters, derives the exponent and the
 * base, and rejects a result of 1.
 */
package app.core;

import java.math.BigInteger;

public final class MqvKeyAgreement {
  public KeyAgreementPair localKey;

  public final BigInteger computeSecret(KeyPairMarker otherParam) {
    KeyPairParameters remoteParams = (KeyPairParameters) otherParam;

    BigIntegerValue staticPrivateKey = localKey.getStaticKey();

    // Both static keys must carry equal domain parameters, or the two sides would compute in
    // different groups.
    if (!localKey.getStaticKey().getStream().equals(remoteParams.getStaticKey().getStream())) {
      throw new MalformedInputException("MQV public key components have wrong domain parameters");
    }
    if (localKey.getStaticKey().getStream().getG() == null) {
      throw new MalformedInputException("MQV key domain parameters do not have Q set");
    }

    DsaParameters parameters = staticPrivateKey.getStream();
    PublicKeyParameters staticPublicKey = remoteParams.getStaticKey();
    BigIntegerValue ephemeralPrivateKey = localKey.getEphemeralKey();
    PublicKeyParameters ephemeralPublicKey = localKey.getEphemeralPublicKey();
    PublicKeyParameters ephemeralPublicKey2 = remoteParams.getEphemeralKey();

    // The value from getG serves as the modulus N for exponents. e is half its bit length rounded
    // up, so a 160-bit N gives e = 80 and powE = 2^80.
    BigInteger N = parameters.getG();
    int e = (N.bitLength() + 1) / 2;
    BigInteger powE = BigInteger.valueOf(2).pow(e);

    // Combine the static and ephemeral keys of both parties.
    BigInteger x = ephemeralPublicKey.getY().mod(powE).add(powE);
    // x keeps the low e bits of the local ephemeral Y and then adds 2^e, which sets bit e. exp is
    // the ephemeral private value plus x times the static private value, reduced mod N.
    BigInteger exp = ephemeralPrivateKey.getValue5().add(x.multiply(staticPrivateKey.getValue5())).mod(N);

    BigInteger xPrime = ephemeralPublicKey2.getY().mod(powE).add(powE);
    // The remote side is combined the same way: its ephemeral Y times its static Y raised to x',
    // all mod P.
    BigInteger PPrime = staticPublicKey.getY().modPow(xPrime, parameters.getP());
    BigInteger PPrimePrime = ephemeralPublicKey2.getY().multiply(PPrime);

    BigInteger result = PPrimePrime.modPow(exp, parameters.getP());

    if (result.equals(BigInteger.ONE)) {
      throw new IllegalStateException("1 is not a valid agreement value for MQV");
    }

    return result;
  }

  public final void setLocalKey(KeyPairMarker myPrivateKey) {
    this.localKey = (KeyAgreementPair) myPrivateKey;
  }
}
