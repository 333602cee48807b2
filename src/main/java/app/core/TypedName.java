/*
 * Holds a name, a value, a Rect2 type, a prefixed flag and a position. The three-argument
 * constructor derives the flag from the name: when PathUtils.isFragment accepts it, the first
 * character is dropped and the rest is passed through NameFormatter.normalize. copy uses the
 * four-argument constructor, so it keeps the name and flag exactly as stored and carries the
 * position over.
 */
package app.core;

public final class TypedName
{

   public final String getName()
   {
      return name;
   }

   public final void setPosition(int pos)
   {
      position = pos;
   }

   public final int getPosition()
   {
      return position;
   }

   public final String getValue()
   {
      return value;
   }

   public final boolean isPrefixed()
   {
      return prefixed;
   }

   public final Rect2 getType()
   {
      return type;
   }

   public final TypedName copy()
   {
      TypedName rAttr1 = new TypedName(type, prefixed, name, value);
      rAttr1.setPosition(position);
      return rAttr1;
   }

   public final void setType(Rect2 ptype)
   {
      type = ptype;
   }

   public int position;
   public Rect2 type;
   public boolean prefixed;
   public String name;
   public String value;

   public TypedName(Rect2 rect2, String name, String value)
   {
      // Rect2.EMPTY is assigned and then immediately overwritten, so a null rect2 leaves type
      // null.
      type = Rect2.EMPTY;
      type = rect2;
      if (PathUtils.isFragment(name))
      {
         prefixed = true;
         // substring(1) assumes the name has at least one character whenever isFragment accepts
         // it.
         this.name = NameFormatter.normalize(name.substring(1));
      } else
      {
         prefixed = false;
         this.name = name;
      }
      this.value = value;
   }

   public TypedName(Rect2 rect2, boolean flag, String name, String value)
   {
      type = Rect2.EMPTY;
      type = rect2;
      prefixed = flag;
      this.name = name;
      this.value = value;
   }
}
