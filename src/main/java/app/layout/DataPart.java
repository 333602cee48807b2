/*
 * Holds an id, a property list and raw bytes, whose setters reject null. copy duplicates the
 * property list but shares the byte array. isValid reports whether the bytes read as XML from
 * start to end.
 */
package app.layout;

import app.core.ArrayUtils;
import app.core.ByteBuffer2;
import app.core.ArgChecks;
import app.core.XmlTextReader;
import app.core.XmlUtils2;

public class DataPart
  implements Cloneable
{
  public String id = "";
  public StringList props = new StringList();
  public byte[] data = ArrayUtils.EMPTY_BYTES;

  public DataPart copy() {
    DataPart result = (DataPart)cloneObject();

    // Only props is duplicated; the clone shares id and the data array, so a change to the array's
    // contents shows in both.
    result.props = props.copy();
    return result;
  }

  public byte[] getData()
  {
    return data;
  }
  public String getId() {
    return id;
  }

  public StringList getProps()
  {
    return props;
  }

  public Object cloneObject() {
    try {
      return clone();
    }
    catch (CloneNotSupportedException ex) {
      throw new IllegalStateException(ex);
    }
  }

  public void setData(byte[] value)
  {
    ArgChecks.checkNotNull(value, "data");
    data = value;
  }

  public void setId(String value)
  {
    ArgChecks.checkNotNull(value, "id");
    id = value;
  }

  public final boolean isValid() throws Exception
  {
    boolean valid = true;
    // Empty data counts as valid without reading anything.
    if (getData().length > 0)
    {
      ByteBuffer2 bta = new ByteBuffer2(getData(), false);
      try {
        XmlTextReader fprd = XmlUtils2.createCursor(bta);
        while (fprd.advance());
      }
      catch (IllegalStateException ex)
      {
        // Only an IllegalStateException marks the data invalid; any other exception propagates,
        // and the buffer is closed either way.
        valid = false;
      }
      finally {
        bta.close();
      }
    }
    return valid;
  }
}
