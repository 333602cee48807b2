/*
 * Declares a tree of object identifier constants grown from one base identifier. Three roots take
 * arcs 2, 1 and 3 under the base, and every other constant takes one more numbered arc under its
 * root. As interface fields they are implicitly public, static and final. They are initialized in
 * declaration order when the interface is first initialized, so each root exists before the
 * constants branching from it are built.
 */
package app.core;

public interface NistOids {
	ObjectIdentifier nistOid = new ObjectIdentifier("2.16.840.1.101.3.4");
	/**
	 * Sixteen constants follow under this root, arcs 1 to 16 in order, and the number ending each
	 * name equals its arc.
	 */
	ObjectIdentifier nistHashRoot = nistOid.branch("2");
	ObjectIdentifier nistHashOid1 = nistHashRoot.branch("1");
	ObjectIdentifier nistHashOid2 = nistHashRoot.branch("2");
	ObjectIdentifier nistHashOid3 = nistHashRoot.branch("3");
	ObjectIdentifier nistHashOid4 = nistHashRoot.branch("4");
	ObjectIdentifier nistHashOid5 = nistHashRoot.branch("5");
	ObjectIdentifier nistHashOid6 = nistHashRoot.branch("6");
	ObjectIdentifier nistHashOid7 = nistHashRoot.branch("7");
	ObjectIdentifier nistHashOid8 = nistHashRoot.branch("8");
	ObjectIdentifier nistHashOid9 = nistHashRoot.branch("9");
	ObjectIdentifier nistHashOid10 = nistHashRoot.branch("10");
	ObjectIdentifier nistHashOid11 = nistHashRoot.branch("11");
	ObjectIdentifier nistHashOid12 = nistHashRoot.branch("12");
	ObjectIdentifier nistHashOid13 = nistHashRoot.branch("13");
	ObjectIdentifier nistHashOid14 = nistHashRoot.branch("14");
	ObjectIdentifier nistHashOid15 = nistHashRoot.branch("15");
	ObjectIdentifier nistHashOid16 = nistHashRoot.branch("16");
	/**
	 * Children of this root skip arcs: they run 1 to 8, 21 to 28 and 41 to 48, so arcs such as 9
	 * or 29 have no constant here. The number ending each name again equals its arc.
	 */
	ObjectIdentifier nistSigRoot = nistOid.branch("1");
	ObjectIdentifier nistSigOid1 = nistSigRoot.branch("1");
	ObjectIdentifier nistSigOid2 = nistSigRoot.branch("2");
	ObjectIdentifier nistSigOid3 = nistSigRoot.branch("3");
	ObjectIdentifier nistSigOid4 = nistSigRoot.branch("4");
	ObjectIdentifier nistSigOid5 = nistSigRoot.branch("5");
	ObjectIdentifier nistSigOid6 = nistSigRoot.branch("6");
	ObjectIdentifier nistSigOid7 = nistSigRoot.branch("7");
	ObjectIdentifier nistSigOid8 = nistSigRoot.branch("8");
	ObjectIdentifier nistSigOid21 = nistSigRoot.branch("21");
	ObjectIdentifier nistSigOid22 = nistSigRoot.branch("22");
	ObjectIdentifier nistSigOid23 = nistSigRoot.branch("23");
	ObjectIdentifier nistSigOid24 = nistSigRoot.branch("24");
	ObjectIdentifier nistSigOid25 = nistSigRoot.branch("25");
	ObjectIdentifier nistSigOid26 = nistSigRoot.branch("26");
	ObjectIdentifier nistSigOid27 = nistSigRoot.branch("27");
	ObjectIdentifier nistSigOid28 = nistSigRoot.branch("28");
	ObjectIdentifier nistSigOid41 = nistSigRoot.branch("41");
	ObjectIdentifier nistSigOid42 = nistSigRoot.branch("42");
	ObjectIdentifier nistSigOid43 = nistSigRoot.branch("43");
	ObjectIdentifier nistSigOid44 = nistSigRoot.branch("44");
	ObjectIdentifier nistSigOid45 = nistSigRoot.branch("45");
	ObjectIdentifier nistSigOid46 = nistSigRoot.branch("46");
	ObjectIdentifier nistSigOid47 = nistSigRoot.branch("47");
	ObjectIdentifier nistSigOid48 = nistSigRoot.branch("48");
	ObjectIdentifier nistAlgRoot = nistOid.branch("3");
	/**
	 * An alias rather than a new identifier: it refers to the same object as nistAlgRoot. The
	 * nistWrapOid constants therefore sit under arc 3 of the base, and a reference comparison
	 * treats the two roots as identical.
	 */
	ObjectIdentifier nistWrapRoot = nistAlgRoot;
	/**
	 * Sixteen children follow, arcs 1 to 16, each named by its arc.
	 */
	ObjectIdentifier nistWrapOid1 = nistWrapRoot.branch("1");
	ObjectIdentifier nistWrapOid2 = nistWrapRoot.branch("2");
	ObjectIdentifier nistWrapOid3 = nistWrapRoot.branch("3");
	ObjectIdentifier nistWrapOid4 = nistWrapRoot.branch("4");
	ObjectIdentifier nistWrapOid5 = nistWrapRoot.branch("5");
	ObjectIdentifier nistWrapOid6 = nistWrapRoot.branch("6");
	ObjectIdentifier nistWrapOid7 = nistWrapRoot.branch("7");
	ObjectIdentifier nistWrapOid8 = nistWrapRoot.branch("8");
	ObjectIdentifier nistWrapOid9 = nistWrapRoot.branch("9");
	ObjectIdentifier nistWrapOid10 = nistWrapRoot.branch("10");
	ObjectIdentifier nistWrapOid11 = nistWrapRoot.branch("11");
	ObjectIdentifier nistWrapOid12 = nistWrapRoot.branch("12");
	ObjectIdentifier nistWrapOid13 = nistWrapRoot.branch("13");
	ObjectIdentifier nistWrapOid14 = nistWrapRoot.branch("14");
	ObjectIdentifier nistWrapOid15 = nistWrapRoot.branch("15");
	ObjectIdentifier nistWrapOid16 = nistWrapRoot.branch("16");
}
