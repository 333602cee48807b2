/*
 * Runs known-answer self-tests for finite-field Diffie-Hellman agreement and its MQV variant over
 * one fixed parameter set. createTestKeyPair builds a fixed key pair, and deriveEphemeral turns
 * its private value into a second pair. The two LazyRef subclasses feed these pairs into the
 * agreement classes and compare the computed secret with a stored value, calling
 * ParseCallback.fail on a mismatch. The static initializer calls both create methods and adds a
 * third check that rebuilds the public value from the private value, so all three tests run when
 * the class loads. Static fields are set in source order, and several constructors depend on that
 * order.
 */
package app.core;

import java.math.BigInteger;

public final class Escaper2 {
     /**
      * Three resource keys share the name "DH": one with no mode, one in DH mode and one in MQV
      * mode. getDhMode and getMqvMode return the last two, and the self-tests register under them.
      */
     public static final ResourceKey dhPlain = new ResourceKey("DH");
     public static final ResourceKey dhWithDhMode  = new ResourceKey("DH", AgreementMode.DH);
     public static final ResourceKey dhWithMqvMode = new ResourceKey("DH", AgreementMode.MQV);

     public enum AgreementMode {
          DH, MQV
     }

     public static final DhKeyFactory keyFactory = new DhKeyFactory();

     /**
      * Registers the key factory under the plain key with no mode.
      */
     public static final class DhKeyFactory extends DerivedKeyInfo {
          public DhKeyFactory() {
               super(dhPlain);
          }
     }

     /**
      * The generator's constructor calls getMqvMode, which reads dhWithMqvMode. It works only
      * because that field is initialized earlier in the file; moving this line above it would pass
      * null to the superclass.
      */
     public static final DhKeyPairGenerator keyPairGenerator = new DhKeyPairGenerator();

     public static final class DhKeyPairGenerator extends KeyedProvider {
          public DhKeyPairGenerator() {
               super(getMqvMode());
          }
     }

     public static ResourceKey getDhMode() {
          return dhWithDhMode;
     }

     public static ResourceKey getMqvMode() {
          return dhWithMqvMode;
     }

     public static final LazyRef<PropertyValue> dhPool = new DhPool();

     public static final class DhPool extends LazyRef<PropertyValue> {
          public DhPool() {}

          /**
           * Runs the plain DH test under the DH-mode key and returns the PropertyValue that was
           * configured during the test.
           */
          @Override
          public final PropertyValue create() {
               // Known-answer test of plain DH agreement
               return SelfTests.runSelfTest(getDhMode(), new PropertyValue(), new ParseCallback<PropertyValue>() {
                    @Override
                    public final void accept(PropertyValue agreement) throws Exception {
                         HaPair haPair = createTestKeyPair();
                         HaPair derivedEphKeyPair = deriveEphemeral(haPair);
                         agreement.setPrivateValue(haPair.getSecond());
                         // Combines the fixed private value with the derived ephemeral public
                         // value. The result must equal the stored constant below.
                         BigInteger secret = agreement.computeSecret(derivedEphKeyPair.getFirst());
                         if (!new BigInteger("8b2ba83764fc961a7aeb335d69f5ea9c02bfb2898da70d0b54fdf03c6c3b2d9af8654f77258a883410367f48b85fbe836059667d9cfe340308d520aa4e3e9e2d632ffa3c1e224332605561116242a3a9f9435a07461794b8eeedcc2cb30d97c1b06400ee8e4fc7b3cacd343ba4381238592aa8b1fc7a02332cf8399820bd1c7c876df5afc3999fe9234940fe75fe3df31e54c436203d60db15e0c9b8bbf377ab6bac6e15efb0c02b60fe0e82ce4493dc1088a71c64bbe43fcd2a1d3c1b0dbb4e26bc8045291bdf750cfc00f8a2deea9987ea39b8efa4451b7ea758351410ba6a7c4889b2ae550eb7483204c790de8926cdc475134f4483bcc71ecf7df8890314", 16).equals(secret)) {
                              ParseCallback.fail("KAT DH agreement not verified");
                         }
                    }
               });
          }

     }

     public static final LazyRef<MqvKeyAgreement> mqvPool = new MqvPool();

     public static final class MqvPool extends LazyRef<MqvKeyAgreement> {
          public MqvPool() {

          }

          /**
           * Runs the MQV test under the MQV-mode key and returns the MqvKeyAgreement instance that
           * was configured during the test.
           */
          @Override
          public final MqvKeyAgreement create() {
               // Known-answer test of DH MQV agreement
               return SelfTests.runSelfTest(getMqvMode(), new MqvKeyAgreement(), new ParseCallback<MqvKeyAgreement>() {
                    @Override
                    public final void accept(MqvKeyAgreement agreement) throws Exception {
                         HaPair haPair = createTestKeyPair();
                         HaPair ephKeyPairA = deriveEphemeral(haPair);
                         // deriveEphemeral depends only on the private value and parameters of its
                         // argument, so both calls with the same pair return equal keys.
                         HaPair ephKeyPairB = deriveEphemeral(haPair);
                         agreement.setLocalKey(new KeyAgreementPair((BigIntegerValue) haPair.getSecond(), (BigIntegerValue) haPair.getSecond()));
                         // Passes the two ephemeral public keys as the peer's key pair and
                         // compares the resulting agreement value with the stored constant.
                         BigInteger computedAgreementValue = agreement.computeSecret(new KeyPairParameters((PublicKeyParameters) ephKeyPairA.getFirst(), (PublicKeyParameters) ephKeyPairB.getFirst()));
                         BigInteger expectedAgreementValue = new BigInteger("52b800582b28e89d8ee581014ea4a1bc59cc3cc202562788ac40cbf9b1b11657019b556f112ecc9404b1de17630edcd0b8f9f4075e39624e94074b5060d3e699f726873b16e6ec49bdf689bcc275477da4170c7bbe93bfd5bc32a9556311d3f54d0e534118363deda2e3d25b6213b3d01f218c3f1d237967d128cd5a0f0caca8e287fd599d48ce297c8d92a4b7b2d95950a8ddb0e86e7b9bdc6abab91f758613762d185b2a5f516434f96c1bcba67f47bb780ade54dfa6a4f6a8d130aca76f9b28d77ef5eae1e254e5b61526b8c0fecf11b22e8630ebdd5e95f3902954526bd99eb8735263855b5f4d1ea32f6a0d2895ed292e9bb17a07ba1742a1619f4d95c9", 16);
                         if (!expectedAgreementValue.equals(computedAgreementValue)) {
                              ParseCallback.fail("KAT DH MQV agreement not verified");
                         }
                    }
               });
          }

     }

     /**
      * Builds the same pair on every call. The parameters are passed to DsaParameters as (prime,
      * generator, order). The pair holds the public key first and the private value second, and
      * callers cast getFirst and getSecond to these types.
      */
     public static HaPair createTestKeyPair() {
          BigInteger order = new BigInteger("90EAF4D1AF0708B1B612FF35E0A2997EB9E9D263C9CE659528945C0D", 16);
          BigInteger prime = new BigInteger("C196BA05AC29E1F9C3C72D56DFFC6154A033F1477AC88EC37F09BE6C5BB95F51C296DD20D1A28A067CCC4D4316A4BD1DCA55ED1066D438C35AEBAABF57E7DAE428782A95ECA1C143DB701FD48533A3C18F0FE23557EA7AE619ECACC7E0B51652A8776D02A425567DED36EABD90CA33A1E8D988F0BBB92D02D1D20290113BB562CE1FC856EEB7CDD92D33EEA6F410859B179E7E789A8F75F645FAE2E136D252BFFAFF89528945C1ABE705A38DBC2D364AADE99BE0D0AAD82E5320121496DC65B3930E38047294FF877831A16D5228418DE8AB275D7D75651CEFED65F78AFC3EA7FE4D79B35F62A0402A1117599ADAC7B269A59F353CF450E6982D3B1702D9CA83", 16);
          BigInteger generator = new BigInteger("A59A749A11242C58C894E9E5A91804E8FA0AC64B56288F8D47D51B1EDC4D65444FECA0111D78F35FC9FDD4CB1F1B79A3BA9CBEE83A3F811012503C8117F98E5048B089E387AF6949BF8784EBD9EF45876F2E6A5A495BE64B6E770409494B7FEE1DBB1E4B2BC2A53D4F893D418B7159592E4FFFDF6969E91D770DAEBD0B5CB14C00AD68EC7DC1E5745EA55C706C4A1C5C88964E34D09DEB753AD418C1AD0F4FDFD049A955E5D78491C0B7A2F1575A008CCD727AB376DB6E695515B05BD412F5B8C2F4C77EE10DA48ABD53F5DD498927EE7B692BBBCDA2FB23A516C5B4533D73980B2A3B60E384ED200AE21B40D273651AD6060C13D97FD69AA13C5611A51B9085", 16);
          BigInteger privateValue = new BigInteger("80d54802e42ce811d122ce2657c303013fc33c2f08f8ff1a9c4ebfd1", 16);
          BigInteger publicValue = new BigInteger("76277e7f847626c252c76828a6142b75e92aaa69612c789686686f447d7361f58c54dac02f23a672157a239dedefaeadecdd94b8f581ec086d152517532c2a8465983f51a643491ddcc328792c9795674ba630b47f364670432d826e2733bc85a666c64e3607d599b125b79ff5a179c88ceee1972d3da80c77c7652b0dc2930f0bf81be1a782e27f35f82848ea0e1f2d4ff6d0c6a739bbc61bdb646d1a189a10421a76c2942254ec92e7f7d3bec0b6066eb70c9de6be50409e25f7d0e0b93fcc08a9f2694253238c6889a909f22b636924e54f6b12392ddf5016633646476b74257ffbb486723f1a3167c93f0e577c4e6d3734f4af38153c76850374c067e6c7", 16);
          DsaParameters parameters = new DsaParameters(prime, generator, order);
          return new HaPair(new PublicKeyParameters(publicValue, parameters), new BigIntegerValue(privateValue, parameters));
     }

     /**
      * Deterministic, so repeated calls with the same pair give the same ephemeral key, which the
      * known answers require.
      */
     public static HaPair deriveEphemeral(HaPair haPair) {
          BigIntegerValue keyParametersValue = (BigIntegerValue) haPair.getSecond();
          DsaParameters keyParameters = keyParametersValue.getStream();
          BigInteger ephKeyValue = keyParametersValue.getValue5().multiply(BigInteger.valueOf(7L)).mod(keyParametersValue.getValue5());
          // Any exponent below 2 is replaced by a fixed value, so the ephemeral private value is
          // never 0 or 1.
          if (ephKeyValue.compareTo(BigInteger.valueOf(2L)) < 0) {
               ephKeyValue = new BigInteger("0102030405060708090a0b0c0d0e0f101112131415161718", 16);
          }
          BigIntegerValue ephKeyValueValue = new BigIntegerValue(ephKeyValue, keyParameters);
          // The public value is getQ raised to the ephemeral exponent modulo getP, the same
          // computation the static check uses to rebuild the stored public value.
          PublicKeyParameters ephKeyParameters = new PublicKeyParameters(keyParameters.getQ().modPow(ephKeyValue, keyParameters.getP()), keyParameters);
          return new HaPair(ephKeyParameters, ephKeyValueValue);
     }


     static {

          // Calls create directly, so both agreement tests run during class initialization instead
          // of waiting for first use.
          dhPool.create();

          mqvPool.create();

          // A third check under the plain key confirms that the fixed pair is consistent before
          // any agreement result depends on it.
          SelfTests.runSelfTest(dhPlain, new HaCommand(dhPlain) {
               @Override
               public final void execute() throws Exception {
                    HaPair haPair = createTestKeyPair();
                    BigIntegerValue keyParametersValue = (BigIntegerValue) haPair.getSecond();
                    BigInteger expected = ((PublicKeyParameters) haPair.getFirst()).getY();
                    // Recomputes the public value from the private value with the same modPow form
                    // as deriveEphemeral. Any mismatch with the stored Y fails the test.
                    BigInteger calculated = keyParametersValue.getStream().getQ().modPow(keyParametersValue.getValue5(), keyParametersValue.getStream().getP());
                    if (!expected.equals(calculated)) {
                         fail("FF primitive 'Z' computation failed");
                    }
               }
          });
     }

}
