package app.core;

/**
 * Subclasses map indices, report a count and write their output to a OffsetEncoder.
 */
public abstract class AbstractProcessor {

  public abstract int mapIndex(int index);

  public abstract void apply(OffsetEncoder outText) throws Exception;

  public abstract int getCount();
  
} // end class
