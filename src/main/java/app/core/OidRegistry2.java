/*
 * Shared ObjectIdentifier constants, each built from a dotted string under one common arc.
 * Constant names mirror the path after that arc, with underscores in place of dots. Because
 * interface fields are implicitly static and final, any implementing class can refer to them
 * without qualification. The identifiers are created once, when the interface is first
 * initialised.
 */
package app.core;

public interface OidRegistry2
{
	/**
	 * Despite its name, this arc ends in .1 and is a sibling of the other top-level entries rather
	 * than their prefix; no constant here extends it.
	 */
	public static final ObjectIdentifier OID_BASE = new ObjectIdentifier(
		"1.3.6.1.4.1.11591.1");

	/**
	 * OID_2, OID_2_1 and OID_2_1_1 form a chain in which each one extends the previous by a single
	 * arc.
	 */
	public static final ObjectIdentifier OID_2 = new ObjectIdentifier(
		"1.3.6.1.4.1.11591.2");

	public static final ObjectIdentifier OID_2_1 = new ObjectIdentifier(
		"1.3.6.1.4.1.11591.2.1");

	public static final ObjectIdentifier OID_2_1_1 = new ObjectIdentifier(
		"1.3.6.1.4.1.11591.2.1.1");

	public static final ObjectIdentifier OID_3 = new ObjectIdentifier(
		"1.3.6.1.4.1.11591.3");

	public static final ObjectIdentifier OID_12 = new ObjectIdentifier(
		"1.3.6.1.4.1.11591.12");

	public static final ObjectIdentifier OID_12_2 = new ObjectIdentifier(
		"1.3.6.1.4.1.11591.12.2");

	/**
	 * OID 경로 13
	 */
	public static final ObjectIdentifier OID_13 = new ObjectIdentifier(
		"1.3.6.1.4.1.11591.13");

	/**
	 * OID 경로 13.2
	 */
	public static final ObjectIdentifier OID_13_2 = new ObjectIdentifier(
		"1.3.6.1.4.1.11591.13.2");

	/**
	 * OID 경로 13.2.1
	 */
	public static final ObjectIdentifier OID_13_2_1 = new ObjectIdentifier(
		"1.3.6.1.4.1.11591.13.2.1");

	/**
	 * OID 경로 13.2.2
	 */
	public static final ObjectIdentifier OID_13_2_2 = new ObjectIdentifier(
		"1.3.6.1.4.1.11591.13.2.2");

	/**
	 * OID 경로 13.2.3
	 */
	public static final ObjectIdentifier OID_13_2_3 = new ObjectIdentifier(
		"1.3.6.1.4.1.11591.13.2.3");

	/**
	 * OID 경로 13.2.4
	 */
	public static final ObjectIdentifier OID_13_2_4 = new ObjectIdentifier(
		"1.3.6.1.4.1.11591.13.2.4");

	/**
	 * OID 경로 13.2.21
	 */
	public static final ObjectIdentifier OID_13_2_21 = new ObjectIdentifier(
		"1.3.6.1.4.1.11591.13.2.21");

	/**
	 * OID 경로 13.2.22
	 */
	public static final ObjectIdentifier OID_13_2_22 = new ObjectIdentifier(
		"1.3.6.1.4.1.11591.13.2.22");

	/**
	 * OID 경로 13.2.23
	 */
	public static final ObjectIdentifier OID_13_2_23 = new ObjectIdentifier(
		"1.3.6.1.4.1.11591.13.2.23");

	/**
	 * OID 경로 13.2.24
	 */
	public static final ObjectIdentifier OID_13_2_24 = new ObjectIdentifier(
		"1.3.6.1.4.1.11591.13.2.24");

	/**
	 * OID 경로 13.2.41
	 */
	public static final ObjectIdentifier OID_13_2_41 = new ObjectIdentifier(
		"1.3.6.1.4.1.11591.13.2.41");

	/**
	 * OID 경로 13.2.42
	 */
	public static final ObjectIdentifier OID_13_2_42 = new ObjectIdentifier(
		"1.3.6.1.4.1.11591.13.2.42");

	/**
	 * OID 경로 13.2.43
	 */
	public static final ObjectIdentifier OID_13_2_43 = new ObjectIdentifier(
		"1.3.6.1.4.1.11591.13.2.43");

	/**
	 * OID 경로 13.2.44
	 */
	public static final ObjectIdentifier OID_13_2_44 = new ObjectIdentifier(
		"1.3.6.1.4.1.11591.13.2.44");

	/**
	 * OID_14_1 is the only child defined under arc 14.
	 */
	public static final ObjectIdentifier OID_14 = new ObjectIdentifier(
		"1.3.6.1.4.1.11591.14");

	public static final ObjectIdentifier OID_14_1 = new ObjectIdentifier(
		"1.3.6.1.4.1.11591.14.1");
}
