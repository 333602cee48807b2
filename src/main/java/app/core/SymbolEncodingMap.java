/*
 * A CodeFilter built on one static CharMap holding four code pairs. Every instance shares that
 * map, so any change to symbolMap affects them all.
 */
package app.core;

public final class SymbolEncodingMap extends app.core.CodeFilter
{

   public static app.core.CharMap symbolMap;

   static 
   {
      symbolMap = new app.core.CharMap();
      symbolMap.put(61623, 8226);
      symbolMap.put(0, 32);
      symbolMap.put(8899, 8746);
      symbolMap.put(8901, 8729);
   }

   public SymbolEncodingMap()
   {
      super(symbolMap);
   }
}
