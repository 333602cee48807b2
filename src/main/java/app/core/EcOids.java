/*
 * Declares object identifier constants for elliptic-curve, DSA and Diffie-Hellman use, built as a
 * tree where most constants extend a parent through branch. Interface fields are implicitly public
 * static final and are initialized in textual order. Each branched constant must therefore be
 * declared after the constant it extends. Only the roots are written as full dotted strings.
 */
package app.core;

public interface EcOids {
   ObjectIdentifier x962Oid = new ObjectIdentifier("1.2.840.10045");
   /**
    * branch appends the given arcs to the parent, so this is 1.2.840.10045.1 and x962PrimeField
    * below is 1.2.840.10045.1.1.
    */
   ObjectIdentifier x962FieldType = x962Oid.branch("1");
   ObjectIdentifier x962PrimeField = x962FieldType.branch("1");
   ObjectIdentifier x962CharTwoField = x962FieldType.branch("2");
   /**
    * A branch string may hold several arcs: "3.1" under 1.2.840.10045.1.2 gives
    * 1.2.840.10045.1.2.3.1.
    */
   ObjectIdentifier x962CharTwoBasis1 = x962CharTwoField.branch("3.1");
   ObjectIdentifier x962CharTwoBasis2 = x962CharTwoField.branch("3.2");
   ObjectIdentifier x962CharTwoBasis3 = x962CharTwoField.branch("3.3");
   ObjectIdentifier x962PublicKeyType = x962Oid.branch("4");
   ObjectIdentifier x962EcPublicKey = x962PublicKeyType.branch("1");
   ObjectIdentifier x962Signatures = x962Oid.branch("2");
   ObjectIdentifier x962EcdsaSha1 = x962Signatures.branch("1");
   /**
    * This hangs off x962PublicKeyType, not x962Oid, so it is 1.2.840.10045.4.3 and x962Type1 is
    * 1.2.840.10045.4.3.1.
    */
   ObjectIdentifier x962Types = x962PublicKeyType.branch("3");
   ObjectIdentifier x962Type1 = x962Types.branch("1");
   ObjectIdentifier x962Type2 = x962Types.branch("2");
   ObjectIdentifier x962Type3 = x962Types.branch("3");
   ObjectIdentifier x962Type4 = x962Types.branch(
     "4");
   ObjectIdentifier x962Curves = x962Oid.branch("3");
   /**
    * Numbered names follow the pattern parent plus one arc: x962CurveName20 is
    * 1.2.840.10045.3.0.20.
    */
   ObjectIdentifier x962CurveNames = x962Curves.branch("0");
   ObjectIdentifier x962CurveName1 = x962CurveNames.branch("1");
   ObjectIdentifier x962CurveName2 = x962CurveNames.branch("2");
   ObjectIdentifier x962CurveName3 = x962CurveNames.branch("3");
   ObjectIdentifier x962CurveName4 = x962CurveNames.branch("4");
   ObjectIdentifier x962CurveName5 = x962CurveNames.branch("5");
   ObjectIdentifier x962CurveName6 = x962CurveNames.branch("6");
   ObjectIdentifier x962CurveName7 = x962CurveNames.branch("7");
   ObjectIdentifier x962CurveName8 = x962CurveNames.branch("8");
   ObjectIdentifier x962CurveName9 = x962CurveNames.branch("9");
   ObjectIdentifier x962CurveName10 = x962CurveNames.branch("10");
   ObjectIdentifier x962CurveName11 = x962CurveNames.branch("11");
   ObjectIdentifier x962CurveName12 = x962CurveNames.branch("12");
   ObjectIdentifier x962CurveName13 = x962CurveNames.branch("13");
   ObjectIdentifier x962CurveName14 = x962CurveNames.branch("14");
   ObjectIdentifier x962CurveName15 = x962CurveNames.branch("15");
   ObjectIdentifier x962CurveName16 = x962CurveNames.branch("16");
   ObjectIdentifier x962CurveName17 = x962CurveNames.branch("17");
   ObjectIdentifier x962CurveName18 = x962CurveNames.branch("18");
   ObjectIdentifier x962CurveName19 = x962CurveNames.branch("19");
   ObjectIdentifier x962CurveName20 = x962CurveNames.branch("20");
   /**
    * Sibling of x962CurveNames under x962Curves: x962PrimeCurve7 is 1.2.840.10045.3.1.7.
    */
   ObjectIdentifier x962PrimeCurves = x962Curves.branch("1");
   ObjectIdentifier x962PrimeCurve1 = x962PrimeCurves.branch("1");
   ObjectIdentifier x962PrimeCurve2 = x962PrimeCurves.branch("2");
   ObjectIdentifier x962PrimeCurve3 = x962PrimeCurves.branch("3");
   ObjectIdentifier x962PrimeCurve4 = x962PrimeCurves.branch("4");
   ObjectIdentifier x962PrimeCurve5 = x962PrimeCurves.branch("5");
   ObjectIdentifier x962PrimeCurve6 = x962PrimeCurves.branch("6");
   ObjectIdentifier x962PrimeCurve7 = x962PrimeCurves.branch("7");
   /**
    * These two are full strings rather than branches, so they share no parent constant with the
    * rest.
    */
   ObjectIdentifier ecdsaKeyAlgorithm = new ObjectIdentifier("1.2.840.10040.4.1");
   ObjectIdentifier dsaWithSha1 = new ObjectIdentifier("1.2.840.10040.4.3");
   /**
    * secgEcCurves16 below is 1.3.133.16.840.63.0.16.
    */
   ObjectIdentifier secgEcCurves = new ObjectIdentifier("1.3.133.16.840.63.0");
   ObjectIdentifier secgEcCurves2 = secgEcCurves.branch("2");
   ObjectIdentifier secgEcCurves3 = secgEcCurves.branch("3");
   ObjectIdentifier secgEcCurves16 = secgEcCurves.branch("16");
   ObjectIdentifier dhStandards = new ObjectIdentifier("1.2.840.10046");
   /**
    * Two arcs are appended, giving 1.2.840.10046.2.1.
    */
   ObjectIdentifier dhPublicNumber = dhStandards.branch("2.1");
   ObjectIdentifier dhStandards3 = dhStandards.branch("3");
   ObjectIdentifier dhStandards3Item1 = dhStandards3.branch("1");
   ObjectIdentifier dhStandards3Item2 = dhStandards3.branch("2");
   ObjectIdentifier dhStandards3Item3 = dhStandards3.branch("3");
   ObjectIdentifier dhStandards3Item4 = dhStandards3.branch("4");
   ObjectIdentifier dhStandards3Item5 = dhStandards3.branch("5");
   ObjectIdentifier dhStandards3Item6 = dhStandards3.branch("6");
   ObjectIdentifier dhStandards3Item7 = dhStandards3.branch("7");
   ObjectIdentifier dhStandards3Item8 = dhStandards3.branch("8");
   /**
    * secgScheme44Type2 is 1.3.133.16.840.9.44.1.2.
    */
   ObjectIdentifier secgScheme44 = new ObjectIdentifier("1.3.133.16.840.9.44");
   ObjectIdentifier secgScheme44Type = secgScheme44.branch("1");
   ObjectIdentifier secgScheme44Type1 = secgScheme44Type.branch("1");
   ObjectIdentifier secgScheme44Type2 = secgScheme44Type.branch("2");
}
