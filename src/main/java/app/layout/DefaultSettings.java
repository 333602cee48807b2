/*
 * Attribute map preset with default values in slots 0 through 15, with one instance shared through
 * a static field.
 */
package app.layout;

public final class DefaultSettings extends AttributeMap  {
   /**
    * getDefaults returns this same mutable object, so a change made through it is seen by every
    * later caller of getDefaults.
    */
   public static DefaultSettings defaults = new DefaultSettings();

   public  DefaultSettings() {
      this.setAt(0, 0);
      this.setAt(1, Boolean.FALSE);
      this.setAt(2, Boolean.FALSE);
      this.setAt(3, 1);
      this.setAt(4, 0);
      this.setAt(5, Boolean.FALSE);
      this.setAt(6, Boolean.FALSE);
      this.setAt(7, Boolean.FALSE);
      this.setAt(8, new TimeSpan());
      this.setAt(9, Boolean.FALSE);
      this.setAt(10, 0);
      this.setAt(11, 0);
      this.setAt(12, 0);
      this.setAt(13, 0);
      this.setAt(14, 0);
      this.setAt(15, Boolean.FALSE);
   }

   public static DefaultSettings getDefaults() {
      return defaults;
   }
}
