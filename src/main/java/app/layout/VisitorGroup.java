/*
 * Holds 28 IntPair5 fields that are read from a BinaryReader and written to a BinaryWriter in one
 * fixed order, from visitorA to visitorAB. hasActiveSlots looks only at visitorM, visitorN and
 * visitorO. Because applyAll and forwardAll use the same order, writing a group and reading it
 * back restores every field, provided each IntPair5 reads back what it writes.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

public final class VisitorGroup
{
    /**
     * Each field starts as a new IntPair5, so none is null before applyAll runs.
     */
    public IntPair5 visitorA = new IntPair5();
    public IntPair5 visitorB = new IntPair5();
    public IntPair5 visitorC = new IntPair5();
    public IntPair5 visitorD = new IntPair5();
    public IntPair5 visitorE = new IntPair5();
    public IntPair5 visitorF = new IntPair5();
    public IntPair5 visitorG = new IntPair5();
    public IntPair5 visitorH = new IntPair5();
    public IntPair5 visitorI = new IntPair5();
    public IntPair5 visitorJ = new IntPair5();
    public IntPair5 visitorK = new IntPair5();
    public IntPair5 visitorL = new IntPair5();
    public IntPair5 visitorM = new IntPair5();
    public IntPair5 visitorN = new IntPair5();
    public IntPair5 visitorO = new IntPair5();
    public IntPair5 visitorP = new IntPair5();
    public IntPair5 visitorQ = new IntPair5();
    public IntPair5 visitorR = new IntPair5();
    public IntPair5 visitorS = new IntPair5();
    public IntPair5 visitorT = new IntPair5();
    public IntPair5 visitorU = new IntPair5();
    public IntPair5 visitorV = new IntPair5();
    public IntPair5 visitorW = new IntPair5();
    public IntPair5 visitorX = new IntPair5();
    public IntPair5 visitorY = new IntPair5();
    public IntPair5 visitorZ = new IntPair5();
    public IntPair5 visitorAA = new IntPair5();
    public IntPair5 visitorAB = new IntPair5();

    /**
     * True when the second value of visitorM, visitorN or visitorO is positive; if all three are 0
     * or below, the result is false.
     */
    public final boolean hasActiveSlots()
    {
        return (visitorM.second > 0 || visitorN.second > 0 || visitorO.second > 0);
    }

    /**
     * The stream must hold the 28 pairs in exactly this order. Adding, removing or reordering a
     * line here breaks the reading of data written by forwardAll unless that method changes in the
     * same way.
     */
    public final void applyAll(BinaryReader s) throws Exception
    {
        this.visitorA.readFrom(s);
        this.visitorB.readFrom(s);
        this.visitorC.readFrom(s);
        this.visitorD.readFrom(s);
        this.visitorE.readFrom(s);
        this.visitorF.readFrom(s);
        this.visitorG.readFrom(s);
        this.visitorH.readFrom(s);
        this.visitorI.readFrom(s);
        this.visitorJ.readFrom(s);
        this.visitorK.readFrom(s);
        this.visitorL.readFrom(s);
        // visitorM, visitorN and visitorO are the 13th to 15th pairs read, and hasActiveSlots
        // tests the values set here.
        this.visitorM.readFrom(s);
        this.visitorN.readFrom(s);
        this.visitorO.readFrom(s);
        this.visitorP.readFrom(s);
        this.visitorQ.readFrom(s);
        this.visitorR.readFrom(s);
        this.visitorS.readFrom(s);
        this.visitorT.readFrom(s);
        this.visitorU.readFrom(s);
        this.visitorV.readFrom(s);
        this.visitorW.readFrom(s);
        this.visitorX.readFrom(s);
        this.visitorY.readFrom(s);
        this.visitorZ.readFrom(s);
        this.visitorAA.readFrom(s);
        this.visitorAB.readFrom(s);
    }

    /**
     * Mirrors applyAll line for line, so the two lists must stay in step.
     */
    public final void forwardAll(BinaryWriter s) throws Exception
    {
        this.visitorA.writeTo(s);
        this.visitorB.writeTo(s);
        this.visitorC.writeTo(s);
        this.visitorD.writeTo(s);
        this.visitorE.writeTo(s);
        this.visitorF.writeTo(s);
        this.visitorG.writeTo(s);
        this.visitorH.writeTo(s);
        this.visitorI.writeTo(s);
        this.visitorJ.writeTo(s);
        this.visitorK.writeTo(s);
        this.visitorL.writeTo(s);
        this.visitorM.writeTo(s);
        this.visitorN.writeTo(s);
        this.visitorO.writeTo(s);
        this.visitorP.writeTo(s);
        this.visitorQ.writeTo(s);
        this.visitorR.writeTo(s);
        this.visitorS.writeTo(s);
        this.visitorT.writeTo(s);
        this.visitorU.writeTo(s);
        this.visitorV.writeTo(s);
        this.visitorW.writeTo(s);
        this.visitorX.writeTo(s);
        this.visitorY.writeTo(s);
        this.visitorZ.writeTo(s);
        this.visitorAA.writeTo(s);
        this.visitorAB.writeTo(s);
    }
}
