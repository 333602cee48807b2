/*
 * Checked exception that carries only a message string.
 */
package app.layout;

public class RtfException extends Exception
{
  public RtfException(String arg1)
  {
    super(arg1);
  }
}
