/*
 * Plain mutable record of a content type split into main type and subtype, plus a charset and an
 * index.
 */
package app.layout;

public final class ContentHeader {
  public String charset;
  public String mainType;
  public String subType;
  public int index;
}
