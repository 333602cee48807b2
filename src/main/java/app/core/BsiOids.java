/*
 * Declares a tree of object identifier constants rooted at bsiRoot. Each constant is derived from
 * an earlier one through branch; for example, algorithmOne branches "1" off algorithmsArc, which
 * branches "2.2.1" off bsiRoot. As interface fields they are implicitly public static final and
 * are initialised in declaration order, so a parent must be declared before its children.
 */
package app.core;

public interface BsiOids {
    ObjectIdentifier bsiRoot = new ObjectIdentifier("0.4.0.127.0.7");
    ObjectIdentifier algorithmsArc = bsiRoot.branch("2.2.1");
    ObjectIdentifier algorithmOne = algorithmsArc.branch("1");
    ObjectIdentifier algorithmTwo = algorithmsArc.branch("2");
    ObjectIdentifier signatureArc = bsiRoot.branch("2.2.3");
    ObjectIdentifier signatureArcOne = signatureArc.branch("1");
    ObjectIdentifier signatureArcOneSub = signatureArcOne.branch("1");
    ObjectIdentifier signatureArcTwo = signatureArc.branch("2");
    ObjectIdentifier signatureArcTwoSub = signatureArcTwo.branch("1");

    /**
     * The key arc splits into two sub-arcs: keyArcBranch with six children and keyArcSeven with
     * five.
     */
    ObjectIdentifier keyArc = bsiRoot.branch("2.2.2");
    ObjectIdentifier keyArcBranch = keyArc.branch("1");
    ObjectIdentifier keyArcOne = keyArcBranch.branch("1");
    ObjectIdentifier keyArcTwo = keyArcBranch.branch("2");
    ObjectIdentifier keyArcThree = keyArcBranch.branch("3");
    ObjectIdentifier keyArcFour = keyArcBranch.branch("4");
    ObjectIdentifier keyArcFive = keyArcBranch.branch("5");
    ObjectIdentifier keyArcSix = keyArcBranch.branch("6");
    ObjectIdentifier keyArcSeven = keyArc.branch("2");
    ObjectIdentifier keyArcSevenOne = keyArcSeven.branch("1");
    ObjectIdentifier keyArcSevenTwo = keyArcSeven.branch("2");
    ObjectIdentifier keyArcSevenThree = keyArcSeven.branch("3");
    ObjectIdentifier keyArcSevenFour = keyArcSeven.branch("4");
    ObjectIdentifier keyArcSevenFive = keyArcSeven.branch("5");

    ObjectIdentifier signatureArcExtended = bsiRoot.branch("3.1.2.1");
}
