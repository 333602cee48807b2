/*
 * Holds fixed elliptic-curve test material and the self-tests that check EC engines against it at
 * class load. generateTestKeyPair builds a fixed P-256 key pair and derivePair makes a second pair
 * from it; the test tasks use both to compute known answers. Each nested factory's create builds a
 * fresh engine and passes it with its task to SelfTests.runSelfTest under ecAlgorithm. The static
 * block runs the ECDSA factory and a point-multiplication check once the static fields are set.
 */
package app.core;

import java.math.BigInteger;

public final class EcTestVectors {
   /**
    * Offset that derivePair adds to a private value; it is also the fallback added when the
    * reduced result would be below two.
    */
   public static final BigInteger deadBeef = new BigInteger("deadbeef", 16);
   public static final ResourceKey ecAlgorithm = new ResourceKey("EC");
   public static final ResourceKey ecmqvAlgorithm = new ResourceKey("ECMQV", EcAlgorithm.ECMQV);
   public static final EcdsaAlgorithm ecdsaAlgorithm = new EcdsaAlgorithm(new ResourceKey("ECDSA", EcAlgorithm.ECDSA), Holders.Defaults.defaultLabel);
   public static final EcAgreementAlgorithm ecdhAlgorithm = new EcAgreementAlgorithm(new ResourceKey("ECDH", EcAlgorithm.ECDH));
   public static final EcAgreementAlgorithm ecCdhAlgorithm = new EcAgreementAlgorithm(new ResourceKey("ECCDH", EcAlgorithm.ECCDH));
   /**
    * Must stay after ecmqvAlgorithm: its constructor calls getEcAlgorithm, and a static field read
    * before its initializer runs would still be null.
    */
   public static final EcDefaultAlgorithm ecDefault = new EcDefaultAlgorithm();
   public static final TestedEngineFactory<DsaSigner> ecdsaTest = new EcdsaTest((byte)0);
   public static final TestedEngineFactory<EcdhAltAgreement> ecdhAltTest = new EcdhAltTest((byte)0);
   public static final TestedEngineFactory<EcdhAgreement> ecdhTest = new EcdhTest((byte)0);
   public static final TestedEngineFactory<MqvAgreement> ecmqvTest = new EcmqvTest((byte)0);

   /**
    * The secret and the encoded point are a matching pair on P-256, and the static block checks
    * that secret times the base point equals this point. Both places must be changed together.
    */
   public static HaPair generateTestKeyPair() {
      NamedCurveSpec paramSpec = NamedCurves.getByName("P-256");
      EcDomainParams params = new EcDomainParams(paramSpec.getCurve(), paramSpec.getBasePoint(), paramSpec.getOrder(), paramSpec.getCofactor());
      BigInteger secret = new BigInteger("20186677036482506117540275567393538695075300175221296989956723148347484984008");
      BigIntParams priv = new BigIntParams(secret, params);
      PublicKeyParams pub = new PublicKeyParams(params.getCurve().decodePoint(HexCodec2.decodeHex("03596375E6CE57E0F20294FC46BDFCFD19A39F8161B58695B3EC5B3D16427C274D")), params);
      return new HaPair(pub, priv);
   }

   public static ResourceKey getEcAlgorithm() {
      return ecmqvAlgorithm;
   }

   // Derives a second key pair by offsetting the private value of the given one.
   public static HaPair derivePair(HaPair pair) {
      BigIntParams privIn = (BigIntParams)pair.getSecond();
      EcDomainParams params = privIn.getParameters();
      BigInteger secret = privIn.getSecret();
      // Worked case: if secret + deadBeef is an exact multiple of the order, the result is 0, and
      // the check below turns it into deadBeef, keeping the private value at least two.
      BigInteger result = secret.add(deadBeef).mod(params.getOrder());
      if (result.compareTo(BigIntegerConstants.TWO) < 0) {
         result = result.add(deadBeef);
      }

      BigIntParams priv = new BigIntParams(result, params);
      // The public point is recomputed from the new private value, so the pair stays consistent
      // without any encoded point.
      PublicKeyParams pub = new PublicKeyParams(params.getBasePoint().multiply(result), params);
      return new HaPair(pub, priv);
   }

   static {
      // Static initializers run in textual order, so every field above is set by now. Calling
      // create here runs the ECDSA self-test with EcdsaTestTask as soon as the class loads.
      ecdsaTest.create();
      SelfTests.runSelfTest(ecAlgorithm, new AbstractCommand(ecAlgorithm) {
         @Override
         public final void execute() throws Exception {
            NamedCurveSpec paramSpec = NamedCurves.getByName("P-256");
            EcDomainParams ecParams = new EcDomainParams(paramSpec.getCurve(), paramSpec.getBasePoint(), paramSpec.getOrder(), paramSpec.getCofactor());
            BigInteger secret = new BigInteger("20186677036482506117540275567393538695075300175221296989956723148347484984008");
            // Known-answer check: secret * base point must equal the encoded public point.
            if (!ecParams.getCurve().decodePoint(HexCodec2.decodeHex("03596375E6CE57E0F20294FC46BDFCFD19A39F8161B58695B3EC5B3D16427C274D"))
                  .equals(ecParams.getBasePoint().multiply(secret))) {
               // Fails when the decoded public point differs from secret times the base point,
               // meaning point decoding or multiplication gives a wrong result.
               AbstractCommand.fail("EC primitive 'Z' computation failed");
            }
         }
      });
   }

   public static final class EcDefaultAlgorithm extends WrappedResourceKey {
      public EcDefaultAlgorithm() {
         // The default algorithm key is whatever getEcAlgorithm returns, which is ecmqvAlgorithm.
         super(getEcAlgorithm());
      }
   }

   public enum EcAlgorithm {
      ECDSA,
      ECDH,
      ECCDH,
      ECMQV;
   }

   public static final class EcdsaAlgorithm extends WrappedResourceKey {
      public final EnumLabel signerEngine;

      public EcdsaAlgorithm(ResourceKey name, EnumLabel signerEngine) {
         super(name);
         // A null signer engine leads to ModeGuard.enforce with RESTRICTED only while
         // Flags.isSet() is true; otherwise null is stored without complaint.
         if (signerEngine == null && Flags.isSet()) {
            ModeGuard.enforce(GuardMode.RESTRICTED);
         }

         this.signerEngine = signerEngine;
      }
   }

   public static final class EcAgreementAlgorithm extends DerivedKeyInfo {
      public EcAgreementAlgorithm(ResourceKey name) {
         this(name, (byte)0);
      }

      /**
       * The byte argument is not used; both constructors end up calling super with the name alone.
       */
      public EcAgreementAlgorithm(ResourceKey name, byte ignored) {
         super(name);
      }
   }

   public static final class EcmqvTest extends TestedEngineFactory {
      public EcmqvTest() {
      }

      @Override
      public final Object create() {
         // Every create() builds a fresh engine and hands it to SelfTests.runSelfTest along with its
         // test task, keyed by ecAlgorithm.
         return (MqvAgreement)SelfTests.runSelfTest(EcTestVectors.ecAlgorithm, new MqvAgreement(), new app.core.EcmqvTestTask(this));
      }

      /**
       * The byte argument only picks this overload, which calls the no-argument constructor; the
       * static fields use this form with zero.
       */
      public EcmqvTest(byte ignored) {
         this();
      }
   }

   public static final class EcdhTest extends TestedEngineFactory {
      public EcdhTest() {
      }

      @Override
      public final Object create() {
         // Builds a new EcdhAgreement on each call and passes it with EcdhTestTask to
         // SelfTests.runSelfTest; the cast assumes runSelfTest returns the engine it received.
         return (EcdhAgreement)SelfTests.runSelfTest(EcTestVectors.ecAlgorithm, new EcdhAgreement(), new app.core.EcdhTestTask(this));
      }

      public EcdhTest(byte ignored) {
         this();
      }
   }

   public static final class EcdhAltTest extends TestedEngineFactory {
      public EcdhAltTest() {
      }

      @Override
      public final Object create() {
         // Same pattern as EcdhTest, with EcdhAltAgreement and EcdhAltTestTask.
         return (EcdhAltAgreement)SelfTests.runSelfTest(EcTestVectors.ecAlgorithm, new EcdhAltAgreement(), new app.core.EcdhAltTestTask(this));
      }

      public EcdhAltTest(byte ignored) {
         this();
      }
   }

   public static final class EcdsaTest extends TestedEngineFactory {
      public EcdsaTest() {
      }

      @Override
      public final Object create() {
         // The DsaSigner is checked by EcdsaTestTask, which signs and then verifies with the fixed
         // P-256 pair.
         return (DsaSigner)SelfTests.runSelfTest(EcTestVectors.ecAlgorithm, new DsaSigner(), new app.core.EcdsaTestTask(this));
      }

      public EcdsaTest(byte ignored) {
         this();
      }
   }
}
