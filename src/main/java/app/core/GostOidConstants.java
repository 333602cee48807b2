/*
 * Shared object identifiers for the GOST-named signature, hash, key-agreement, key, cipher and
 * curve entries. Each is built once from its dotted string when the interface is first
 * initialized.
 */
package app.core;

public interface GostOidConstants {
   ObjectIdentifier gostSignOid = new ObjectIdentifier("1.2.392.200011.61.1.1.1.2");
   ObjectIdentifier gostHashOid = new ObjectIdentifier("1.2.392.200011.61.1.1.1.3");
   ObjectIdentifier gostDhOid = new ObjectIdentifier("1.2.392.200011.61.1.1.1.4");
   ObjectIdentifier gostKeyOid = new ObjectIdentifier("1.2.392.200011.61.1.1.3.2");
   ObjectIdentifier gostCipherOid = new ObjectIdentifier("1.2.392.200011.61.1.1.3.3");
   ObjectIdentifier gostCurveOid = new ObjectIdentifier("1.2.392.200011.61.1.1.3.4");
}
