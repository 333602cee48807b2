/*
 * Immutable holder pairing a KeyProvider source and an index with two byte arrays, encodedData and
 * data; the constructor stores the arrays as given and the getters return those same references.
 */
package app.core;

public final class FontFileData implements KeyPairMarker
{
  public final byte[] encodedData;
  public final int index;
  public final byte[] data;

  public FontFileData(KeyProvider source, int index, byte[] encodedData, byte[] data)
  {
    this.source = source;
    this.encodedData = encodedData;
    this.index = index;
    this.data = data;
  }
  
  public final byte[] getData()
  {
    return this.data;
  }
  
  

  public final KeyProvider getSource()
  {
    return this.source;
  }
  public final KeyProvider source;


  public final byte[] getEncodedData()
  {
    return encodedData;
  }
  public final int getIndex()
  {
    return index;
  }
}
