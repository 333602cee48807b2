/*
 * Declares a shared set of ObjectIdentifier constants grouped under a few dotted-string roots.
 * Most are made by calling branch on a root or on a constant declared earlier, so each group
 * depends on the fields above it. A few are built straight from full dotted strings instead, and
 * some results pass through intern before being stored. Fields of an interface are implicitly
 * public, static and final, so every class that names this interface reads the same instances,
 * created once when the interface is initialized.
 */
package app.core;

public interface ObjectIdentifiers {

   /**
    * Fields are initialized in textual order. A root must be declared above the branches that use
    * it, and naming a later field by its simple name in an initializer is an illegal forward
    * reference.
    */
   static final ObjectIdentifier rsaBase = new ObjectIdentifier("1.2.840.113549.1.1");
   /**
    * Sixteen consecutive arcs, 1 through 16, each passed to branch as decimal text.
    */
   static final ObjectIdentifier rsaArc1 = rsaBase.branch("1");
   static final ObjectIdentifier rsaArc2 = rsaBase.branch("2");
   static final ObjectIdentifier rsaArc3 = rsaBase.branch("3");
   static final ObjectIdentifier rsaArc4 = rsaBase.branch("4");
   static final ObjectIdentifier rsaArc5 = rsaBase.branch("5");
   static final ObjectIdentifier rsaArc6 = rsaBase.branch("6");
   static final ObjectIdentifier rsaArc7 = rsaBase.branch("7");
   static final ObjectIdentifier rsaArc8 = rsaBase.branch("8");
   static final ObjectIdentifier rsaArc9 = rsaBase.branch("9");
   static final ObjectIdentifier rsaArc10 = rsaBase.branch("10");
   static final ObjectIdentifier rsaArc11 = rsaBase.branch("11");
   static final ObjectIdentifier rsaArc12 = rsaBase.branch("12");
   static final ObjectIdentifier rsaArc13 = rsaBase.branch("13");
   static final ObjectIdentifier rsaArc14 = rsaBase.branch("14");
   static final ObjectIdentifier rsaArc15 = rsaBase.branch("15");
   static final ObjectIdentifier rsaArc16 = rsaBase.branch("16");

   /**
    * Its own literal root, with a single child, arc "1".
    */
   static final ObjectIdentifier digestBase = new ObjectIdentifier("1.2.840.113549.1.3");
   static final ObjectIdentifier digestArc1 = digestBase.branch("1");

   static final ObjectIdentifier pbeBase = new ObjectIdentifier("1.2.840.113549.1.5");
   /**
    * These siblings are declared out of numeric order (4 before 3, 13 before 12). That is
    * harmless, since each one depends only on pbeBase.
    */
   static final ObjectIdentifier pbeArc1 = pbeBase.branch("1");
   static final ObjectIdentifier pbeArc4 = pbeBase.branch("4");
   static final ObjectIdentifier pbeArc3 = pbeBase.branch("3");
   static final ObjectIdentifier pbeArc6 = pbeBase.branch("6");
   static final ObjectIdentifier pbeArc10 = pbeBase.branch("10");
   static final ObjectIdentifier pbeArc11 = pbeBase.branch("11");
   static final ObjectIdentifier pbeArc13 = pbeBase.branch("13");
   static final ObjectIdentifier pbeArc12 = pbeBase.branch("12");

   /**
    * A literal root of its own, not derived from rsaBase. Its children 7, 2 and 4 all branch
    * directly from it.
    */
   static final ObjectIdentifier encBase = new ObjectIdentifier("1.2.840.113549.3");
   static final ObjectIdentifier encArc7 = encBase.branch("7");

   static final ObjectIdentifier encArc2 = encBase.branch("2");
   static final ObjectIdentifier encArc4 = encBase.branch("4");

   static final ObjectIdentifier digestAlgBase = new ObjectIdentifier("1.2.840.113549.2");
   static final ObjectIdentifier digestAlgArc2 = digestAlgBase.branch("2");
   static final ObjectIdentifier digestAlgArc4 = digestAlgBase.branch("4");
   static final ObjectIdentifier digestAlgArc5 = digestAlgBase.branch("5");
   /**
    * From arc 7 on, the stored value is what intern returns. Arcs 2, 4 and 5 store the branch
    * result directly. The two groups are created differently, which matters to any code that
    * compares these constants by reference.
    */
   static final ObjectIdentifier digestAlgArc7 = digestAlgBase.branch("7").intern();
   static final ObjectIdentifier digestAlgArc8 = digestAlgBase.branch("8").intern();
   static final ObjectIdentifier digestAlgArc9 = digestAlgBase.branch("9").intern();
   static final ObjectIdentifier digestAlgArc10 = digestAlgBase.branch("10").intern();
   static final ObjectIdentifier digestAlgArc11 = digestAlgBase.branch("11").intern();

   /**
    * pkcs7Base is a root, but the six constants below spell out full dotted strings instead of
    * branching from it, so editing pkcs7Base does not change them. All six are interned.
    */
   static final ObjectIdentifier pkcs7Base = new ObjectIdentifier("1.2.840.113549.1.7");
   static final ObjectIdentifier pkcs7Arc1 = new ObjectIdentifier("1.2.840.113549.1.7.1").intern();
   static final ObjectIdentifier pkcs7Arc2 = new ObjectIdentifier("1.2.840.113549.1.7.2").intern();
   static final ObjectIdentifier pkcs7Arc3 = new ObjectIdentifier("1.2.840.113549.1.7.3").intern();
   static final ObjectIdentifier pkcs7Arc4 = new ObjectIdentifier("1.2.840.113549.1.7.4").intern();
   static final ObjectIdentifier pkcs7Arc5 = new ObjectIdentifier("1.2.840.113549.1.7.5").intern();
   static final ObjectIdentifier pkcs7Arc6 = new ObjectIdentifier("1.2.840.113549.1.7.6").intern();

   /**
    * The largest group: single arcs branched from this root, with some numbers skipped.
    */
   static final ObjectIdentifier pkcs9Base =
    new ObjectIdentifier("1.2.840.113549.1.9");

   static final ObjectIdentifier pkcs9Arc1 = pkcs9Base.branch("1");
   static final ObjectIdentifier pkcs9Arc2 = pkcs9Base.branch("2");
   static final ObjectIdentifier pkcs9Arc3 = pkcs9Base.branch("3");
   static final ObjectIdentifier pkcs9Arc4 = pkcs9Base.branch("4");
   static final ObjectIdentifier pkcs9Arc5 = pkcs9Base.branch("5");
   static final ObjectIdentifier pkcs9Arc6 = pkcs9Base.branch("6");
   static final ObjectIdentifier pkcs9Arc7 = pkcs9Base.branch("7");
   static final ObjectIdentifier pkcs9Arc8 = pkcs9Base.branch("8");
   static final ObjectIdentifier pkcs9Arc9 = pkcs9Base.branch("9");
   static final ObjectIdentifier pkcs9Arc13 = pkcs9Base.branch("13");
   static final ObjectIdentifier pkcs9Arc14 = pkcs9Base.branch("14");
   static final ObjectIdentifier pkcs9Arc15 = pkcs9Base.branch("15");
   static final ObjectIdentifier pkcs9Arc16 = pkcs9Base.branch("16");
   static final ObjectIdentifier pkcs9Arc20 = pkcs9Base.branch("20");
   static final ObjectIdentifier pkcs9Arc21 = pkcs9Base.branch("21");
   static final ObjectIdentifier pkcs9Arc22 = pkcs9Base.branch("22");
   /**
    * These branch from pkcs9Arc22 and pkcs9Arc23 rather than from the root, so they must stay
    * below those two declarations.
    */
   static final ObjectIdentifier pkcs9Arc22Sub1 = pkcs9Arc22.branch("1");
   static final ObjectIdentifier pkcs9Arc22Sub2 = pkcs9Arc22.branch("2");
   static final ObjectIdentifier pkcs9Arc23 = pkcs9Base.branch("23");
   static final ObjectIdentifier pkcs9Arc23Sub1 = pkcs9Arc23.branch("1");
   static final ObjectIdentifier pkcs9Arc52 = pkcs9Base.branch("52");
   /**
    * Unlike the 22 and 23 children, these pass two-level text such as "15.1" straight to
    * pkcs9Base.branch. They do not depend on pkcs9Arc15.
    */
   static final ObjectIdentifier pkcs9Arc15Sub1 = pkcs9Base.branch("15.1");
   static final ObjectIdentifier pkcs9Arc15Sub2 = pkcs9Base.branch("15.2");
   static final ObjectIdentifier pkcs9Arc15Sub3 = pkcs9Base.branch("15.3");

   /**
    * A literal whose text is pkcs9Base's text followed by 16.1. It is not derived from pkcs9Arc16.
    */
   static final ObjectIdentifier smimeBase =
    new ObjectIdentifier("1.2.840.113549.1.9.16.1");
   /**
    * smimeArc2 is a child of smimeBase, whose literal ends in 16.1. It is a different constant
    * from smimeArc2Base further down, whose literal ends in 16.2, despite the similar names.
    */
   static final ObjectIdentifier smimeArc2 = smimeBase.branch("2");
   static final ObjectIdentifier smimeArc4 = smimeBase.branch("4");
   static final ObjectIdentifier smimeArc9 = smimeBase.branch("9");
   static final ObjectIdentifier smimeArc23 = smimeBase.branch("23");
   static final ObjectIdentifier smimeArc31 = smimeBase.branch("31");
   /**
    * These chain off pkcs9Arc16 from the group above: Sub3 branches from it, and Sub9 and Sub14
    * branch from Sub3.
    */
   static final ObjectIdentifier pkcs9Arc16Sub3 = pkcs9Arc16.branch("3");
   static final ObjectIdentifier pkcs9Arc16Sub3Sub9 = pkcs9Arc16Sub3.branch("9");
   static final ObjectIdentifier pkcs9Arc16Sub3Sub14 = pkcs9Arc16Sub3.branch("14");
   /**
    * Another literal root, ending in 16.6, with six consecutive children, 1 through 6.
    */
   static final ObjectIdentifier smimeArc6Base = new ObjectIdentifier("1.2.840.113549.1.9.16.6");
   static final ObjectIdentifier smimeArc6Sub1 = smimeArc6Base.branch("1");
   static final ObjectIdentifier smimeArc6Sub2 = smimeArc6Base.branch("2");
   static final ObjectIdentifier smimeArc6Sub3 = smimeArc6Base.branch("3");
   static final ObjectIdentifier smimeArc6Sub4 = smimeArc6Base.branch("4");
   static final ObjectIdentifier smimeArc6Sub5 = smimeArc6Base.branch("5");
   static final ObjectIdentifier smimeArc6Sub6 = smimeArc6Base.branch("6");

   /**
    * A literal root ending in 16.2. Its children are not in numeric order (47 comes before 7) and
    * skip some numbers, while 14 through 27 run consecutively.
    */
   static final ObjectIdentifier smimeArc2Base = new ObjectIdentifier("1.2.840.113549.1.9.16.2");
   static final ObjectIdentifier smimeArc2Sub1 = smimeArc2Base.branch("1");
   static final ObjectIdentifier smimeArc2Sub4 = smimeArc2Base.branch("4");
   static final ObjectIdentifier smimeArc2Sub5 = smimeArc2Base.branch("5");
   static final ObjectIdentifier smimeArc2Sub10 = smimeArc2Base.branch("10");
   static final ObjectIdentifier smimeArc2Sub11 = smimeArc2Base.branch("11");
   static final ObjectIdentifier smimeArc2Sub12 = smimeArc2Base.branch("12");
   static final ObjectIdentifier smimeArc2Sub47 = smimeArc2Base.branch("47");
   static final ObjectIdentifier smimeArc2Sub7 = smimeArc2Base.branch("7");
   static final ObjectIdentifier smimeArc2Sub14 = smimeArc2Base.branch("14");
   static final ObjectIdentifier smimeArc2Sub15 = smimeArc2Base.branch("15");
   static final ObjectIdentifier smimeArc2Sub16 = smimeArc2Base.branch("16");
   static final ObjectIdentifier smimeArc2Sub17 = smimeArc2Base.branch("17");
   static final ObjectIdentifier smimeArc2Sub18 = smimeArc2Base.branch("18");
   static final ObjectIdentifier smimeArc2Sub19 = smimeArc2Base.branch("19");
   static final ObjectIdentifier smimeArc2Sub20 = smimeArc2Base.branch("20");
   static final ObjectIdentifier smimeArc2Sub21 = smimeArc2Base.branch("21");
   static final ObjectIdentifier smimeArc2Sub22 = smimeArc2Base.branch("22");
   static final ObjectIdentifier smimeArc2Sub23 = smimeArc2Base.branch("23");
   static final ObjectIdentifier smimeArc2Sub24 = smimeArc2Base.branch("24");
   static final ObjectIdentifier smimeArc2Sub25 = smimeArc2Base.branch("25");
   static final ObjectIdentifier smimeArc2Sub26 = smimeArc2Base.branch("26");
   static final ObjectIdentifier smimeArc2Sub27 = smimeArc2Base.branch("27");
   /**
    * Two constants built from full literals ending in 16.5.1 and 16.5.2, with no shared root
    * field.
    */
   static final ObjectIdentifier smimeArc5Sub1 = new ObjectIdentifier("1.2.840.113549.1.9.16.5.1");
   static final ObjectIdentifier smimeArc5Sub2 = new ObjectIdentifier("1.2.840.113549.1.9.16.5.2");

   /**
    * Root for two sub-groups, one reached through a two-level branch and one through a single arc.
    */
   static final ObjectIdentifier pkcs12Base = new ObjectIdentifier("1.2.840.113549.1.12");
   /**
    * pkcs12Arc10Sub1 is the two-level branch "10.1" of pkcs12Base, and pkcs12Bag1 to pkcs12Bag6
    * are its children 1 through 6.
    */
   static final ObjectIdentifier pkcs12Arc10Sub1 = pkcs12Base.branch("10.1");
   static final ObjectIdentifier pkcs12Bag1 = pkcs12Arc10Sub1.branch("1");
   static final ObjectIdentifier pkcs12Bag2 = pkcs12Arc10Sub1.branch("2");
   static final ObjectIdentifier pkcs12Bag3 = pkcs12Arc10Sub1.branch("3");
   static final ObjectIdentifier pkcs12Bag4 = pkcs12Arc10Sub1.branch("4");
   static final ObjectIdentifier pkcs12Bag5 = pkcs12Arc10Sub1.branch("5");
   static final ObjectIdentifier pkcs12Bag6 = pkcs12Arc10Sub1.branch("6");
   /**
    * pkcs12Arc1 is arc 1 of pkcs12Base, with its own children 1 through 6.
    */
   static final ObjectIdentifier pkcs12Arc1 = pkcs12Base.branch("1");
   static final ObjectIdentifier pkcs12Arc1Sub1 = pkcs12Arc1.branch("1");
   static final ObjectIdentifier pkcs12Arc1Sub2 = pkcs12Arc1.branch("2");
   static final ObjectIdentifier pkcs12Arc1Sub3 = pkcs12Arc1.branch("3");
   static final ObjectIdentifier pkcs12Arc1Sub4 = pkcs12Arc1.branch("4");
   static final ObjectIdentifier pkcs12Arc1Sub5 = pkcs12Arc1.branch("5");
   static final ObjectIdentifier pkcs12Arc1Sub6 = pkcs12Arc1.branch("6");

   /**
    * Four literals ending in 16.3.x, declared in the order 6, 7, 5, 10. pkcs9Arc16Sub3 above is
    * built by branching and is a separate object from these.
    */
   static final ObjectIdentifier smimeArc3Sub6 = new ObjectIdentifier("1.2.840.113549.1.9.16.3.6");
   static final ObjectIdentifier smimeArc3Sub7 = new ObjectIdentifier("1.2.840.113549.1.9.16.3.7");

   static final ObjectIdentifier smimeArc3Sub5 = new ObjectIdentifier("1.2.840.113549.1.9.16.3.5");
   static final ObjectIdentifier smimeArc3Sub10 = new ObjectIdentifier("1.2.840.113549.1.9.16.3.10");
}
