/*
 * A set of names kept in one flat String array, holding either local names alone or prefix and
 * local-name pairs in alternating slots. Membership compares with ==, so it only finds names whose
 * strings are the very same instances, as with interned strings. appendTo writes the names
 * separated by a delimiter, and a pair with a non-null prefix is written as prefix:local.
 */
package app.core;

public final class PrefixedNameSet extends NameSet
{

   @Override
   public final void appendTo(StringBuilder sb, String del)
   {
      for (int i=0; i<names.length; i++)
      {
         // When prefixes are kept, i is also advanced inside the body, so each pass consumes one
         // pair. For example, {p, a, null, b} writes "p:a", then the delimiter, then "b".
         if (i > 0) sb.append(del);
         if (hasPrefixes) {
            String s = names[i++];
            if (s != null) {
              sb.append(s);
              sb.append(':');
            }
         }
         sb.append(names[i]);
      }
   }

   @Override
   public final boolean contains(PrefixedName name)
   {
      int count = names.length;
      String csd = name.getLocalName();
      String names[] = this.names;
      if (hasPrefixes)
      {
         String csd1 = name.getPrefix();
         // The first pair is checked before the loop, which then starts at index 2 and steps by
         // pairs. Both prefix and local name must be the same references.
         if(names[1] == csd && names[0] == csd1) return true;
         for(int i = 2; i < count; i += 2)
            if (names[i + 1] == csd && names[i] == csd1)
                return true;
      } else
      {
         // Reading slot 0 without a length check relies on the constructor rejecting empty input.
         if(names[0] == csd) return true;
         for(int i = 1; i < count; i++)
            if(names[i] == csd)
                return true;

      }
      return false;
   }

   @Override
   public final boolean hasMultiple()
   {
      // More than one name means more than two slots with prefixes, or more than one without.
      return names.length > (hasPrefixes ? 2 : 1);
   }

   public final String names[];
   public final boolean hasPrefixes;

   public PrefixedNameSet(boolean withPrefixes, PrefixedName names[])
   {
      hasPrefixes = withPrefixes;
      int l = names.length;
      if (l == 0)
         throw new IllegalStateException("Trying to construct empty PrefixedNameSet");
      // With prefixes the array holds two slots per name: prefix at even indices, local name at
      // the following odd index.
      String as[];
      if(withPrefixes)
         as = new String[l + l];
      else
         as = new String[l];
      int j = 0;
      for (int i = 0; i < l; i++)
      {
         PrefixedName qname = names[i];
         if (withPrefixes)
            as[j++] = qname.getPrefix();
         as[j++] = qname.getLocalName();
      }

      this.names = as;
   }
}
