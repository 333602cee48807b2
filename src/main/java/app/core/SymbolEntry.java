package app.core;

/**
 * One name of a SymbolTable2: its chain link within the bucket, its value and qualified names, and
 * a second link that threads the entries still waiting for a definition.
 */
public final class SymbolEntry
{
   public String name;
   public NamedValue2 value;
   public boolean defined;
   public PrefixedName qname;
   public PrefixedName qname1;
   public SymbolEntry next;
   public SymbolEntry nextUndefined;

   public SymbolEntry(String name, NamedValue2 value, boolean defined, PrefixedName qname, PrefixedName qname1)
   {
      this.name = name;
      this.value = value;
      this.defined = defined;
      this.qname = qname;
      this.qname1 = qname1;
   }

   public final String getName()
   {
      return name;
   }

   public final NamedValue2 getValue()
   {
      return value;
   }

   public final SymbolEntry getNext()
   {
      return next;
   }

   public final void setNext(SymbolEntry next)
   {
      this.next = next;
   }

   public final SymbolEntry getNextUndefined()
   {
      return nextUndefined;
   }

   public final void setNextUndefined(SymbolEntry nextUndefined)
   {
      this.nextUndefined = nextUndefined;
   }

   public final boolean isDefined()
   {
      return defined;
   }

   public final void define(NamedValue2 value)
   {
      this.value = value;
      this.defined = true;
   }

   /**
    * True when the name equals the length characters of chars starting at offset.
    */
   public final boolean matches(char chars[], int offset, int length)
   {
      if (name.length() != length)
         return false;
      for (int i = 0; i < length; i++)
         if (name.charAt(i) != chars[offset + i])
            return false;
      return true;
   }
}
