/*
 * Declares a fixed set of object identifier constants. Two base arcs are built from dotted
 * strings. Most other constants are derived from one of those arcs by calling branch with a
 * further component string. PRIMARY_CURVE and SECONDARY_CURVE instead reuse constants from EcOids.
 * As interface fields, these are implicitly public, static and final, and they are initialized in
 * textual order.
 */
package app.core;

public interface OidRegistry
{
    ObjectIdentifier CERTICOM_ARC = new ObjectIdentifier("1.3.132.0");

    /**
     * CERTICOM_ARC must stay declared above its branches, because the initializers run in textual
     * order.
     */
    ObjectIdentifier ARC_1 = CERTICOM_ARC.branch("1");

    ObjectIdentifier ARC_2 = CERTICOM_ARC.branch("2");

    ObjectIdentifier ARC_3 = CERTICOM_ARC.branch("3");

    ObjectIdentifier ARC_4 = CERTICOM_ARC.branch("4");

    ObjectIdentifier ARC_5 = CERTICOM_ARC.branch("5");

    ObjectIdentifier ARC_6 = CERTICOM_ARC.branch("6");

    ObjectIdentifier ARC_7 = CERTICOM_ARC.branch("7");

    ObjectIdentifier ARC_8 = CERTICOM_ARC.branch("8");

    ObjectIdentifier ARC_9 = CERTICOM_ARC.branch("9");

    ObjectIdentifier ARC_10 = CERTICOM_ARC.branch("10");

    ObjectIdentifier ARC_15 = CERTICOM_ARC.branch("15");

    ObjectIdentifier ARC_16 = CERTICOM_ARC.branch("16");

    ObjectIdentifier ARC_17 = CERTICOM_ARC.branch("17");

    ObjectIdentifier ARC_22 = CERTICOM_ARC.branch("22");

    ObjectIdentifier ARC_23 = CERTICOM_ARC.branch("23");

    ObjectIdentifier ARC_24 = CERTICOM_ARC.branch("24");

    ObjectIdentifier ARC_25 = CERTICOM_ARC.branch("25");

    ObjectIdentifier ARC_26 = CERTICOM_ARC.branch("26");

    ObjectIdentifier ARC_27 = CERTICOM_ARC.branch("27");

    ObjectIdentifier ARC_28 = CERTICOM_ARC.branch("28");

    ObjectIdentifier ARC_29 = CERTICOM_ARC.branch("29");

    ObjectIdentifier ARC_30 = CERTICOM_ARC.branch("30");

    ObjectIdentifier ARC_31 = CERTICOM_ARC.branch("31");

    ObjectIdentifier ARC_32 = CERTICOM_ARC.branch("32");

    ObjectIdentifier ARC_33 = CERTICOM_ARC.branch("33");

    ObjectIdentifier ARC_34 = CERTICOM_ARC.branch("34");

    ObjectIdentifier ARC_35 = CERTICOM_ARC.branch("35");

    ObjectIdentifier ARC_36 = CERTICOM_ARC.branch("36");

    ObjectIdentifier ARC_37 = CERTICOM_ARC.branch("37");

    ObjectIdentifier ARC_38 = CERTICOM_ARC.branch("38");

    ObjectIdentifier ARC_39 = CERTICOM_ARC.branch("39");

    /**
     * These are aliases to EcOids fields. They hold whatever those constants hold when this
     * interface is initialized.
     */
    ObjectIdentifier PRIMARY_CURVE = EcOids.x962PrimeCurve1;

    ObjectIdentifier SECONDARY_CURVE = EcOids.x962PrimeCurve7;

    /**
     * This is the second base arc. Its branches below pass two-component strings to branch.
     */
    ObjectIdentifier SECT_ARC = new ObjectIdentifier("1.3.132.1");

    /**
     * Each name mirrors the components passed to branch, with the dot written as an underscore.
     */
    ObjectIdentifier SECT_ARC_11_0 = SECT_ARC.branch("11.0");

    ObjectIdentifier SECT_ARC_11_1 = SECT_ARC.branch("11.1");

    ObjectIdentifier SECT_ARC_11_2 = SECT_ARC.branch("11.2");

    ObjectIdentifier SECT_ARC_11_3 = SECT_ARC.branch("11.3");

    ObjectIdentifier SECT_ARC_14_0 = SECT_ARC.branch("14.0");

    ObjectIdentifier SECT_ARC_14_1 = SECT_ARC.branch("14.1");

    ObjectIdentifier SECT_ARC_14_2 = SECT_ARC.branch("14.2");

    ObjectIdentifier SECT_ARC_14_3 = SECT_ARC.branch("14.3");

    ObjectIdentifier SECT_ARC_15_0 = SECT_ARC.branch("15.0");

    ObjectIdentifier SECT_ARC_15_1 = SECT_ARC.branch("15.1");

    ObjectIdentifier SECT_ARC_15_2 = SECT_ARC.branch("15.2");

    ObjectIdentifier SECT_ARC_15_3 = SECT_ARC.branch("15.3");

    ObjectIdentifier SECT_ARC_16_0 = SECT_ARC.branch("16.0");

    ObjectIdentifier SECT_ARC_16_1 = SECT_ARC.branch("16.1");

    ObjectIdentifier SECT_ARC_16_2 = SECT_ARC.branch("16.2");

    ObjectIdentifier SECT_ARC_16_3 = SECT_ARC.branch("16.3");
}
