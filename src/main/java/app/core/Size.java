/*
 * Mutable width and height pair; both are zero until assigned directly.
 */
package app.core;

public final class Size {
  public int width = 0, height = 0;

  public Size() {}
}
