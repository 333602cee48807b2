package app.core;

/**
 * Abstract writer that carries a size set at construction and reported by getSize; subclasses
 * define how writeTo emits output to a PdfWriter.
 */
public abstract class SizedWriter
{
  public int size;

  public SizedWriter(int size)
  {
    this.size = size;
  }

  public abstract void writeTo(PdfWriter writer)
    throws Exception;

  public final int getSize()
  {
    return this.size;
  }
}
