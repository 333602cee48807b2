/*
 * Declares constant object identifiers, each formed by appending a dotted suffix to one root with
 * ObjectIdentifier.branch. As interface fields they are implicitly public, static and final, and
 * they are built once when the interface initializes.
 */
package app.core;

public interface OidConstants3 {
	/**
	 * Interface fields initialize in textual order, and every constant below calls branch on this
	 * root, so it must stay first.
	 */
	ObjectIdentifier rootOid = new ObjectIdentifier("1.2.643.2.2");
	ObjectIdentifier oidSuffix9 = rootOid.branch("9");
	ObjectIdentifier oidSuffix10 = rootOid.branch("10");
	ObjectIdentifier oidSuffix21 = rootOid.branch("21");
	ObjectIdentifier oidSuffix31_0 = rootOid.branch("31.0");
	ObjectIdentifier oidSuffix31_1 = rootOid.branch("31.1");
	ObjectIdentifier oidSuffix31_2 = rootOid.branch("31.2");
	ObjectIdentifier oidSuffix31_3 = rootOid.branch("31.3");
	ObjectIdentifier oidSuffix31_4 = rootOid.branch("31.4");
	ObjectIdentifier oidSuffix20 = rootOid.branch("20");
	ObjectIdentifier oidSuffix19 = rootOid.branch("19");
	ObjectIdentifier oidSuffix4 = rootOid.branch("4");
	ObjectIdentifier oidSuffix3 = rootOid.branch("3");
	ObjectIdentifier oidSuffix30_1 = rootOid.branch("30.1");
	ObjectIdentifier oidSuffix32_2 = rootOid.branch("32.2");
	ObjectIdentifier oidSuffix32_3 = rootOid.branch("32.3");
	ObjectIdentifier oidSuffix32_4 = rootOid.branch("32.4");
	ObjectIdentifier oidSuffix32_5 = rootOid.branch("32.5");
	ObjectIdentifier oidSuffix33_1 = rootOid.branch("33.1");
	ObjectIdentifier oidSuffix33_2 = rootOid.branch("33.2");
	ObjectIdentifier oidSuffix33_3 = rootOid.branch("33.3");
	ObjectIdentifier oidSuffix35_1 = rootOid.branch("35.1");
	ObjectIdentifier oidSuffix35_2 = rootOid.branch("35.2");
	ObjectIdentifier oidSuffix35_3 = rootOid.branch("35.3");
	ObjectIdentifier oidSuffix36_0 = rootOid.branch("36.0");
	ObjectIdentifier oidSuffix36_1 = rootOid.branch("36.1");

	/**
	 * These two build the same arcs as oidSuffix36_0 and oidSuffix36_1 under a second pair of
	 * names.
	 */
	ObjectIdentifier oidSuffix36_0Alt = rootOid.branch("36.0");
	ObjectIdentifier oidSuffix36_1Alt = rootOid.branch("36.1");
}
