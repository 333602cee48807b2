package app.core;

/**
 * Maps one curve point to another; implementations define the change.
 */
public abstract interface PathTransformer {
  public abstract CurvePoint transform(CurvePoint items);
}
