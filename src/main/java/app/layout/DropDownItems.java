/*
 * Holds the ordered strings of a dropdown form field, capped at 25 entries. addItem appends
 * through insert, so the null check and the cap apply to each added item.
 */
package app.layout;

import app.core.ArgChecks;
import app.core.Text2;
import java.util.ArrayList;
import java.util.Iterator;

public class DropDownItems implements Duplicable, Iterable<String>
{
   public ArrayList<String> items = new ArrayList<>();

   public DropDownItems()
   {
      super();
   }

   public void clear()
   {
      items.clear();
   }
   
   @Override
   @Deprecated
   public Duplicable copy()
   {
      // Rebuilt through addItem, so the copy holds the same strings in the same order and the same
      // limits apply.
      DropDownItems result = new DropDownItems();

      for (String item : this)
      {
         result.addItem(item);
      }

      return result;
   }

   public int addItem(String value)
   {
      // The current count is the append position, so the returned index is the new item's
      // position.
      int index = getCount();
      insert(index, value);
      return index;
   }

   public String getItem(int index)
   {
      return items.get(index);
   }

   public void setItem(int index, String value)
   {
      items.set(index, value);
   }

   public int getCount()
   {
      return items.size();
   }

   @Override
   @Deprecated
   public boolean isEnabled()
   {
      return false;
   }

   public void insert(int index, String value)
   {
      ArgChecks.checkNotNull(value, "value");

      // The check runs before the add, so when 25 items are present the 26th insert throws and the
      // list is left unchanged; ArrayList.add rejects an index outside 0 to count.
      if (getCount() >= 25)
      {
         throw new IllegalStateException(Text2.format("There can be a maximum of {0} items in a dropdown form field.", Integer.valueOf(25)));
      }
      
      items.add(index, value);
   }

   @Override
   public Iterator<String> iterator()
   {
      return items.iterator();
   }
}
