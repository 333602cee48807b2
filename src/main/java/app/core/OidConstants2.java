/*
 * Holds five shared object-identifier constants, built once when the interface is initialized and
 * referenced by name.
 */
package app.core;

public interface OidConstants2 {

public static final ObjectIdentifier oidA = new ObjectIdentifier("1.2.410.200004.1.4");

public static final ObjectIdentifier oidB= new ObjectIdentifier("1.2.410.200004.1.7");

public static final ObjectIdentifier oidC = new ObjectIdentifier("1.2.410.200004.1.15");

public static final ObjectIdentifier oidD= new ObjectIdentifier("1.2.410.200004.7.1.1.1");

public static final ObjectIdentifier oidE  = new ObjectIdentifier("1.2.840.113549.1.9.16.0.24");


}
