/*
 * Defines object identifier constants under the arc 1.3.36.3. Each constant is derived from an
 * earlier one with branch, so they depend on the order in which they are declared. As interface
 * fields, they are implicitly public, static and final.
 */
package app.core;

public interface ObjectIds {
	/**
	 * Root arc that every other identifier here extends.
	 */
	ObjectIdentifier arcRoot = new ObjectIdentifier("1.3.36.3");
	ObjectIdentifier arc2_1 = arcRoot.branch("2.1");
	ObjectIdentifier arc2_2 = arcRoot.branch("2.2");
	ObjectIdentifier arc2_3 = arcRoot.branch("2.3");
	ObjectIdentifier arc3_1 = arcRoot.branch("3.1");
	ObjectIdentifier arc3_1_2 = arc3_1.branch("2");
	ObjectIdentifier arc3_1_3 = arc3_1.branch("3");
	ObjectIdentifier arc3_1_4 = arc3_1.branch("4");
	ObjectIdentifier arc3_2 = arcRoot.branch("3.2");
	ObjectIdentifier arc3_2_1 = arc3_2.branch("1");
	ObjectIdentifier arc3_2_2 = arc3_2.branch("2");
	/**
	 * Derived from arcRoot with a three-part suffix instead of from arc3_2.
	 */
	ObjectIdentifier arc3_2_8 = arcRoot.branch("3.2.8");
	ObjectIdentifier arc3_2_8_1 = arc3_2_8.branch("1");
	/**
	 * Parent of the numbered children 1 through 14 declared below.
	 */
	ObjectIdentifier arc3_2_8_1_1 = arc3_2_8_1.branch("1");
	ObjectIdentifier arc3_2_8_1_1_1 = arc3_2_8_1_1.branch("1");
	ObjectIdentifier arc3_2_8_1_1_2 = arc3_2_8_1_1.branch("2");
	ObjectIdentifier arc3_2_8_1_1_3 = arc3_2_8_1_1.branch("3");
	ObjectIdentifier arc3_2_8_1_1_4 = arc3_2_8_1_1.branch("4");
	ObjectIdentifier arc3_2_8_1_1_5 = arc3_2_8_1_1.branch("5");
	ObjectIdentifier arc3_2_8_1_1_6 = arc3_2_8_1_1.branch("6");
	ObjectIdentifier arc3_2_8_1_1_7 = arc3_2_8_1_1.branch("7");
	ObjectIdentifier arc3_2_8_1_1_8 = arc3_2_8_1_1.branch("8");
	ObjectIdentifier arc3_2_8_1_1_9 = arc3_2_8_1_1.branch("9");
	ObjectIdentifier arc3_2_8_1_1_10 = arc3_2_8_1_1.branch("10");
	ObjectIdentifier arc3_2_8_1_1_11 = arc3_2_8_1_1.branch("11");
	ObjectIdentifier arc3_2_8_1_1_12 = arc3_2_8_1_1.branch("12");
	ObjectIdentifier arc3_2_8_1_1_13 = arc3_2_8_1_1.branch("13");
	ObjectIdentifier arc3_2_8_1_1_14 = arc3_2_8_1_1.branch("14");

}
