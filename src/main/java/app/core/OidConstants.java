/*
 * Shared object identifiers for directory attribute names, hash and signature algorithms, the
 * extensions arc and PKIX-related arcs. The fields of an interface are implicitly public static
 * final, so each identifier is built once when the interface is first initialized. Several are
 * derived from pkixOid or pkixIdOid through branch rather than spelled out as dotted strings.
 */
package app.core;

public interface OidConstants {
   ObjectIdentifier commonName = new ObjectIdentifier("2.5.4.3");
   ObjectIdentifier countryName = new ObjectIdentifier("2.5.4.6");
   ObjectIdentifier stateName = new ObjectIdentifier("2.5.4.7");
   ObjectIdentifier streetName = new ObjectIdentifier("2.5.4.8");
   ObjectIdentifier orgName = new ObjectIdentifier("2.5.4.10");
   ObjectIdentifier orgUnitName = new ObjectIdentifier("2.5.4.11");
   ObjectIdentifier description = new ObjectIdentifier("2.5.4.20");
   ObjectIdentifier serialNumber = new ObjectIdentifier("2.5.4.41");
   ObjectIdentifier sha1Alg = new ObjectIdentifier("1.3.14.3.2.26");
   ObjectIdentifier ripemd160Oid = new ObjectIdentifier("1.3.36.3.2.1");
   ObjectIdentifier ripemd160WithRsa = new ObjectIdentifier("1.3.36.3.3.1.2");
   ObjectIdentifier ecdsaOid = new ObjectIdentifier("2.5.8.1.1");
   ObjectIdentifier pkixOid = new ObjectIdentifier("1.3.6.1.5.5.7");
   ObjectIdentifier pkixOcspOid = pkixOid.branch("1");
   ObjectIdentifier extensionsOid = new ObjectIdentifier("2.5.29");
   ObjectIdentifier pkixIdOid = pkixOid.branch("48");
   ObjectIdentifier ocspIdOid = pkixIdOid.branch("1");
   ObjectIdentifier caIssuersOid = pkixIdOid.branch("2");
   /**
    * Both of these are aliases: ocspBasicOid is the same instance as caIssuersOid, and
    * ocspNonceOid is the same instance as ocspIdOid.
    */
   ObjectIdentifier ocspBasicOid = caIssuersOid;
   ObjectIdentifier ocspNonceOid = ocspIdOid;
}
