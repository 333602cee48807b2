/*
 * Shared object identifier constants, which are implicitly public, static and final. Each group
 * has a base built from its dotted string. Children come from branch with one or more extra arcs,
 * so a child named with an underscore suffix matches its base plus that suffix. Each base is
 * declared before the constants branched from it, because the compiler rejects a forward reference
 * to a field in these initializers.
 */
package app.core;

public interface NetscapeOids
{
	/**
	 * Base for the eight constants below it, each one arc deeper.
	 */
	ObjectIdentifier OID_2_16_840_1_113730_1 = new ObjectIdentifier("2.16.840.1.113730.1");
    ObjectIdentifier OID_2_16_840_1_113730_1_1 = OID_2_16_840_1_113730_1.branch("1");
	ObjectIdentifier OID_2_16_840_1_113730_1_2 = OID_2_16_840_1_113730_1.branch("2");
	ObjectIdentifier OID_2_16_840_1_113730_1_3 = OID_2_16_840_1_113730_1.branch("3");
	ObjectIdentifier OID_2_16_840_1_113730_1_4 = OID_2_16_840_1_113730_1.branch("4");
	ObjectIdentifier OID_2_16_840_1_113730_1_7 = OID_2_16_840_1_113730_1.branch("7");
	ObjectIdentifier OID_2_16_840_1_113730_1_8 = OID_2_16_840_1_113730_1.branch("8");
	ObjectIdentifier OID_2_16_840_1_113730_1_12 = OID_2_16_840_1_113730_1.branch("12");
	ObjectIdentifier OID_2_16_840_1_113730_1_13 = OID_2_16_840_1_113730_1.branch("13");
    /**
     * Base for six children, each two arcs deeper.
     */
    ObjectIdentifier OID_2_16_840_1_113733_1 = new ObjectIdentifier("2.16.840.1.113733.1");
	ObjectIdentifier OID_2_16_840_1_113733_1_6_3 = OID_2_16_840_1_113733_1.branch("6.3");
	ObjectIdentifier OID_2_16_840_1_113733_1_6_9 = OID_2_16_840_1_113733_1.branch("6.9");
	ObjectIdentifier OID_2_16_840_1_113733_1_6_11 = OID_2_16_840_1_113733_1.branch("6.11");
	ObjectIdentifier OID_2_16_840_1_113733_1_6_13 = OID_2_16_840_1_113733_1.branch("6.13");
	ObjectIdentifier OID_2_16_840_1_113733_1_6_15 = OID_2_16_840_1_113733_1.branch("6.15");
	ObjectIdentifier OID_2_16_840_1_113733_1_8_1 = OID_2_16_840_1_113733_1.branch("8.1");
    /**
     * Base for a single child that is four arcs deeper.
     */
    ObjectIdentifier OID_2_16_840_1_113719 = new ObjectIdentifier("2.16.840.1.113719");
	ObjectIdentifier OID_2_16_840_1_113719_1_9_4_1 = OID_2_16_840_1_113719.branch("1.9.4.1");
    /**
     * Base for two children, each two arcs deeper.
     */
    ObjectIdentifier OID_1_2_840_113533_7 = new ObjectIdentifier("1.2.840.113533.7");
	ObjectIdentifier OID_1_2_840_113533_7_65_0 = OID_1_2_840_113533_7.branch("65.0");
	ObjectIdentifier OID_1_2_840_113533_7_66_10 = OID_1_2_840_113533_7.branch("66.10");
    /**
     * Stands alone, with nothing branched from it.
     */
    ObjectIdentifier OID_1_3_6_1_4_1_188_7_1_1_2 = new ObjectIdentifier("1.3.6.1.4.1.188.7.1.1.2");
    /**
     * Its one-arc child below serves as the base for the next four constants.
     */
    ObjectIdentifier OID_1_3_6_1_4_1_3029 = new ObjectIdentifier("1.3.6.1.4.1.3029");
    ObjectIdentifier OID_1_3_6_1_4_1_3029_1 = OID_1_3_6_1_4_1_3029.branch("1");
    /**
     * These four branch from the child, not from the outer base, so each adds two arcs to the
     * child.
     */
    ObjectIdentifier OID_1_3_6_1_4_1_3029_1_1_1 = OID_1_3_6_1_4_1_3029_1.branch("1.1");
    ObjectIdentifier OID_1_3_6_1_4_1_3029_1_1_2 = OID_1_3_6_1_4_1_3029_1.branch("1.2");
    ObjectIdentifier OID_1_3_6_1_4_1_3029_1_1_3 = OID_1_3_6_1_4_1_3029_1.branch("1.3");
	ObjectIdentifier OID_1_3_6_1_4_1_3029_1_1_4 = OID_1_3_6_1_4_1_3029_1.branch("1.4");
    /**
     * Base for four children, each two arcs deeper.
     */
    ObjectIdentifier OID_1_3_6_1_4_1_1722_12_2 = new ObjectIdentifier("1.3.6.1.4.1.1722.12.2");
	ObjectIdentifier OID_1_3_6_1_4_1_1722_12_2_1_5 = OID_1_3_6_1_4_1_1722_12_2.branch("1.5");
	ObjectIdentifier OID_1_3_6_1_4_1_1722_12_2_1_8 = OID_1_3_6_1_4_1_1722_12_2.branch("1.8");
	ObjectIdentifier OID_1_3_6_1_4_1_1722_12_2_1_12 = OID_1_3_6_1_4_1_1722_12_2.branch("1.12");
	ObjectIdentifier OID_1_3_6_1_4_1_1722_12_2_1_16 = OID_1_3_6_1_4_1_1722_12_2.branch("1.16");
}
