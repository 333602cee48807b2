/*
 * Builds the ChartConverter element writer, switching it to the legacy format whenever the static
 * enabled flag is set.
 */
package app.layout;

  public final class DefaultFactory
  {
    public static boolean enabled;

    public static ElementWriter2 create()
    {
      ChartConverter conv = new ChartConverter();
      if (enabled)
      {
        conv.useLegacyFormat();
      }
      return conv;
    }
  }
