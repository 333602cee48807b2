/*
 * A chained hash table of SymbolEntry objects keyed by character ranges, starting at 128 buckets
 * and quadrupling once count reaches threshold. addSymbol creates entries with the constructor
 * flag false and appends each new one to a head/tail chain linked through setNextUndefined.
 * lookupOrAdd creates entries with the flag true. When it finds an entry whose isDefined is false,
 * it calls define, and if that entry is head it advances head along getNextUndefined past entries
 * already defined.
 */
package app.core;

public final class SymbolTable2
{

   public final void rehash()
   {
      Object oldBuckets[] = buckets;
      int oldSize = oldBuckets.length;
      // Size, mask and threshold all grow fourfold. For example, 128 buckets become 512, mask
      // becomes 511 and threshold goes from 102 to 408.
      int newSize = oldSize << 2;
      buckets = new SymbolEntry[newSize];
      mask = newSize - 1;
      threshold <<= 2;
      int moved = 0;
      for (int l = 0; l < oldSize; l++)
         for (Object next = oldBuckets[l]; next != null;)
         {
            moved++;
            Object entry = next;
            String s =((SymbolEntry) (entry)).getName();
            // The hash is recomputed as String.hashCode does for a non-empty name. Callers' hash must
            // be computed the same way or entries change bucket after a rehash. An empty name
            // throws here.
            int hash = s.charAt(0);
            int length = s.length();
            for (int index = 1; index < length; index++)
               hash = hash * 31 + s.charAt(index);

            int bucket = mask & hash;
            // next is read before setNext overwrites the link, so the walk of the old chain
            // continues. Each entry is pushed onto the front of its new bucket.
            next = ((SymbolEntry) (entry)).getNext();
            ((SymbolEntry) (entry)).setNext(this.buckets[bucket]);
            SymbolEntry newBuckets[] = buckets;
            newBuckets[bucket] = ((SymbolEntry) (entry));
         }

      // count is not changed here. A mismatch only logs a warning.
      if (moved != count)
      {
         StringBuilder stringbuilder = new StringBuilder();
         stringbuilder.append("on rehash(): had ");
         stringbuilder.append(count);
         stringbuilder.append(" entries; now have ");
         stringbuilder.append(moved);
         stringbuilder.append(".");
         app.core.Log2.warn(stringbuilder.toString());
      }
   }

   public final SymbolEntry lookupOrAdd(char chars[], int offset, int length, int hash, NamedValue2 value, PrefixedName qname, PrefixedName qname1)
   {
      SymbolEntry candidate = buckets[mask & hash];
      SymbolEntry entry;
      for (entry = candidate; entry != null; entry = entry.getNext())
         if (entry.matches(chars, offset, length))
            break;

      if (entry == null)
      {
         // The threshold is checked before inserting: with 128 buckets, the 103rd new entry (count
         // 102) triggers growth to 512.
         if (count >= threshold)
            rehash();
         count++;
         entry = new SymbolEntry(new String(chars, offset, length), value, true, qname, qname1);
         // The slot is recomputed after a possible rehash, since rehash replaces buckets and
         // widens mask.
         entry.setNext(buckets[mask & hash]);
         SymbolEntry entries[] = buckets;
         entries[hash & mask] = entry;
      } else
      if (!entry.isDefined())
      {
         entry.define(value);
         // Only the head advances. For example, with chain A→B→C where B is already defined,
         // defining A moves head to B and then to C. If every remaining entry is defined, head and
         // tail both become null. Defined entries further along stay linked until head reaches
         // them.
         if (entry == head)
         {
            SymbolEntry oldHead;
            do
            {
               oldHead = head;
               candidate = oldHead.getNextUndefined();
               head = candidate;
            } while (candidate != null && candidate.isDefined());
            if (head == null)
               tail = null;
         }
      }
      return entry;
   }

   public final SymbolEntry getHead()
   {
      return head;
   }

   public final SymbolEntry addSymbol(char chars[], int offset, int length, int hash, NamedValue2 value, PrefixedName qname, PrefixedName qname1)
   {
      SymbolEntry first = buckets[mask & hash];
      SymbolEntry entry;
      for (entry = first; entry != null; entry = entry.getNext())
         if (entry.matches(chars, offset, length))
            break;

      // An existing entry is returned unchanged whatever its state. Only a newly created entry
      // joins the chain.
      if (entry == null)
      {
         if (count >= threshold)
            rehash();
         count++;
         entry = new SymbolEntry(new String(chars, offset, length), value, false, qname, qname1);
         entry.setNext(buckets[mask & hash]);
         SymbolEntry entries[] = buckets;
         entries[hash & mask] = entry;
         if (head == null)
            head = tail = entry;
         else
         {
            tail.setNextUndefined(entry);
            tail = entry;
         }
      }
      return entry;
   }

   /**
    * The bucket count stays a power of two (128 times powers of four), so mask equals length minus
    * one and & with it gives a valid index, even for a negative hash.
    */
   public SymbolEntry buckets[];
   public int mask;
   public int count;
   public int threshold;
   public SymbolEntry tail;
   public SymbolEntry head;

   public SymbolTable2()
   {
      this((byte) 0);
   }

   /**
    * The byte argument is not read. A threshold of 102 is about 80% of 128.
    */
   public SymbolTable2(byte unused)
   {
      buckets = new SymbolEntry[128];
      mask = 127;
      count = 0;
      threshold = 102;
      tail = null;
      head = null;
   }
}
