/*
 * Holds a local name, prefix and URI behind one shared static INSTANCE; all three fields start
 * null until assigned.
 */
package app.layout;

public class Namespace {
   public static Namespace INSTANCE = new Namespace();
   public String localName;
   public String prefix;
   public String uri;

   public static Namespace getInstance() {
      return INSTANCE;
   }

   public String getLocalName() {
      return localName;
   }

   public String getPrefix() {
      return prefix;
   }

   public String getUri() {
      return uri;
   }
}
