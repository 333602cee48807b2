package app.layout;

/**
 * Holds 28 FcRange fields, each given its own instance at construction, so none is null and none
 * is shared with another field.
 */
public final class PropertyBuckets
{
    public FcRange bucketA = new FcRange();
    public FcRange bucketB = new FcRange();
    public FcRange bucketC = new FcRange();
    public FcRange bucketD = new FcRange();
    public FcRange bucketE = new FcRange();
    public FcRange bucketF = new FcRange();
    public FcRange bucketG = new FcRange();
    public FcRange bucketH = new FcRange();
    public FcRange bucketI = new FcRange();
    public FcRange bucketJ = new FcRange();
    public FcRange bucketK = new FcRange();
    public FcRange bucketL = new FcRange();
    public FcRange bucketM = new FcRange();
    public FcRange bucketN = new FcRange();
    public FcRange bucketO = new FcRange();
    public FcRange bucketP = new FcRange();
    public FcRange bucketQ = new FcRange();
    public FcRange bucketR = new FcRange();
    public FcRange bucketS = new FcRange();
    public FcRange bucketT = new FcRange();
    public FcRange bucketU = new FcRange();
    public FcRange bucketV = new FcRange();
    public FcRange bucketW = new FcRange();
    public FcRange bucketX = new FcRange();
    public FcRange bucketY = new FcRange();
    public FcRange bucketZ = new FcRange();
    public FcRange bucketAa = new FcRange();
    public FcRange bucketBb = new FcRange();
}
