/*
 * Abstract base that keeps a name, a value and an optional string encoder, and leaves it to
 * subclasses to produce the bytes through resolve.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.StringEncoder;

public abstract class Resource  {

   public String     name;
   public StringEncoder font;
   public String     value;

   public final String  getName() { return name;}
   public final String  getValue(){ return value;}
   public    final StringEncoder  getFont()  { return font; }
   /**
    * The constructor stores font as given, so it may be null, and this reports whether one was
    * supplied.
    */
   public    final boolean   hasFont(){ return this.font != null; }

   public Resource(StringEncoder font,String name,String val) {
      this.font = font;
      this.name = name;
      this.value= val;

   }

   public abstract ByteBuffer2 resolve()throws Exception;
}
