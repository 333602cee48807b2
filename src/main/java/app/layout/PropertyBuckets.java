/*
 * A data holder with no behaviour of its own: callers read and update the IntPair5 buckets through
 * public fields. The fields are not final, so a caller can assign a different or shared instance
 * after construction. The initialisers run in declaration order when the implicit default
 * constructor runs.
 */
package app.layout;

/**
 * Holds 28 IntPair5 fields, each given its own instance at construction, so none is null and none
 * is shared with another field.
 */
public final class PropertyBuckets
{
    public IntPair5 bucketA = new IntPair5();
    public IntPair5 bucketB = new IntPair5();
    public IntPair5 bucketC = new IntPair5();
    public IntPair5 bucketD = new IntPair5();
    public IntPair5 bucketE = new IntPair5();
    public IntPair5 bucketF = new IntPair5();
    public IntPair5 bucketG = new IntPair5();
    public IntPair5 bucketH = new IntPair5();
    public IntPair5 bucketI = new IntPair5();
    public IntPair5 bucketJ = new IntPair5();
    public IntPair5 bucketK = new IntPair5();
    public IntPair5 bucketL = new IntPair5();
    public IntPair5 bucketM = new IntPair5();
    public IntPair5 bucketN = new IntPair5();
    public IntPair5 bucketO = new IntPair5();
    public IntPair5 bucketP = new IntPair5();
    public IntPair5 bucketQ = new IntPair5();
    public IntPair5 bucketR = new IntPair5();
    public IntPair5 bucketS = new IntPair5();
    public IntPair5 bucketT = new IntPair5();
    public IntPair5 bucketU = new IntPair5();
    public IntPair5 bucketV = new IntPair5();
    public IntPair5 bucketW = new IntPair5();
    public IntPair5 bucketX = new IntPair5();
    public IntPair5 bucketY = new IntPair5();
    public IntPair5 bucketZ = new IntPair5();
    public IntPair5 bucketAa = new IntPair5();
    public IntPair5 bucketBb = new IntPair5();
}
