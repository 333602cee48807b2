package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.CompoundStorage;
import app.core.OutputPosition;
import app.core.StreamUtils2;
import app.core.StringEncoder;
import app.core.StringUtils;

public final class OcxNameRecord extends AbstractElementWriter
{
  // Members
  public String name;

  // <summary>
  // Creates the record from an OCX object name.
  // </summary>
  // <param name="name">Name associated to an OCX object.</param>
  public OcxNameRecord(String name)
  {
    this.name = name;
  }

  // <summary>
  // Gets the name for the OCX object.
  // </summary>
  public final String getName(){ return name; }

  // <summary>
  // Gets the name of the storage element.
  // </summary>
  @Override
  public final String getElementName(){ return "\u0003OCXNAME"; }

  // <summary>
  // Reads an instance from stream.
  // </summary>
  // <param name="stream">Stream to load from.</param>
  public OcxNameRecord(OutputPosition stream) throws Exception
  {
    StringBuilder ocxName = new StringBuilder();
    BinaryReader reader = new BinaryReader(stream, StringEncoder.getUnicode());
    while(StreamUtils2.canRead(reader, 2))
    {
      char val = reader.readChar();
      if(val == '\0'){ break; }
      ocxName.append(val);
    }
    name = ocxName.toString();
  }

  // <summary>
  // Writes content to the stream.
  // </summary>
  // <param name="stream">Stream to write to.</param>
  @Override
  public final void writeContent(BinaryWriter stream) throws Exception
  {
    if(StringUtils.hasText(name))
    {
      for(int i = 0; i < name.length(); i++)
      {
        stream.writeByte((byte)name.charAt(i));
        stream.writeByte((byte)(name.charAt(i) >> 8));
      }
    }
    stream.writeIntLE(0);
  }

  // <summary>
  // Reads the OCX object name from structured storage.
  // </summary>
  // <param name="storage">Storage to read data from.</param>
  public static OcxNameRecord read(CompoundStorage storage) throws Exception
  {
    if(storage.findStream("\u0003OCXNAME") != null)
    {
      return new OcxNameRecord(storage.openStream("\u0003OCXNAME"));
    }
    return null;
  }
}
