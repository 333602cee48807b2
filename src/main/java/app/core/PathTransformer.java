package app.core;

/**
 * Maps one Items value to another; implementations define the change.
 */
public abstract interface PathTransformer {
  public abstract Items transform(Items items);
}
