/*
 * Drives box-by-box reading of a stream. parse hands the header size to the header's input, wraps
 * that input in a FontDataReader and BlockHeader, calls begin, then reads box headers and calls
 * readBox for each until the input runs out or a stop condition hits, and returns buildResult.
 * finish runs in a finally block, so it follows both success and any exception.
 */
package app.core;

public abstract class BoxParser
  extends MetafileReader
{
  public BoxParser(MetafileReader2 traversal,
                   StreamContext descriptor)
  {
    super(traversal,
      descriptor);
  }

  @Override
  public final GraphicsState6 parse()
    throws Exception
  {
    OutputPosition input = getHeader().getInput();
    input.writeLong(getHeader()
      .getHeaderSize());
    stream = new FontDataReader(input);
    reader = new BlockHeader(stream);

    begin();

    try
    {
      while (input.getPosition() < input.getLength() &&
        (!getContext().isEnabled() ||
          !isIncludeHeader()))
      {
        // Fewer than 8 bytes left cannot hold another box header, so the loop ends instead of
        // reading past the end.
        if (input.getPosition() + 8 > input.getLength())
        {
          break;
        }

        reader.readHeader();

        // A box length under 8, or a type of 0 or 14, ends the loop without calling readBox for
        // that box.
        if (reader.getLength() < 8 ||
          reader.getType() == 0 ||
          reader.getType() == 14)
        {
          break;
        }

        readBox();

        // Moves to the end of the current box so the next header read does not depend on how much
        // readBox consumed.
        reader.seekToEnd();
      }

      return buildResult();
    }

    finally
    {
      finish();
    }
  }

  public abstract void begin()
    throws Exception;

  public abstract void readBox()
    throws Exception;

  public abstract GraphicsState6 buildResult()
    throws Exception;

  public abstract void finish()
    throws Exception;

  public BlockHeader reader;

  public FontDataReader stream;
}
