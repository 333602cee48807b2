/*
 * A typed property set for list style settings, layered over one shared defaults table. Each
 * getter reads its numeric key through getOrDefault, which falls back to the static instance's
 * values. Each setter writes a local value under the same key. String setters reject null and cut
 * the value to a fixed maximum length before storing it.
 */
package app.layout;

import app.core.ArgChecks;

public final class  ListStyleProperties2 extends  LayeredAttributes
{
    /**
     * The shared defaults object, returned by getDefaults for every instance. The static block
     * gives it one entry for each key the accessors use.
     */
    public static ListStyleProperties2 instance = new  ListStyleProperties2();

    /**
     * Flags default to false, except 21040 and 21080, which default to true. The limit is 20, the
     * other numbers 0, strings are empty, and tab stops are null. Getters cast their values to int
     * or boolean, so a null under one of those keys would make the cast throw.
     */
    static
    {
         ListStyleProperties2.instance.put(21000,false);
         ListStyleProperties2.instance.put(21010,false);
         ListStyleProperties2.instance.put(21020,false);
         ListStyleProperties2.instance.put(21030,20);
         ListStyleProperties2.instance.put(21040,true);
         ListStyleProperties2.instance.put(21050,0);
         ListStyleProperties2.instance.put(21060,null);
         ListStyleProperties2.instance.put(21070,0);
         ListStyleProperties2.instance.put(21080,true);
         ListStyleProperties2.instance.put(21090,"");
         ListStyleProperties2.instance.put(21100,"");
         ListStyleProperties2.instance.put(21110,"");
         ListStyleProperties2.instance.put(21112,false);
         ListStyleProperties2.instance.put(21120,"");
         ListStyleProperties2.instance.put(21130,"");
         ListStyleProperties2.instance.put(21132,false);
         ListStyleProperties2.instance.put(21140,"");
         ListStyleProperties2.instance.put(21150,"");
         ListStyleProperties2.instance.put(21160,0);
         ListStyleProperties2.instance.put(21170,0);
    }

    public static String truncate(String value, int maxLength)
    {        
        // Keeps the first maxLength characters. For example, a 40-character prefix with limit 32
        // keeps 32 characters. Strings at or under the limit are returned unchanged, and value
        // must not be null.
        return value.length() > maxLength ? value.substring(0, 0 + maxLength) : value;
    }
    
    public  ListStyleProperties2()
    {
    }

    @Override
    public final  LayeredAttributes getDefaults()
    {
        return  ListStyleProperties2.instance;
    }

    public final boolean isEnabled()
    {
        return  (boolean)getOrDefault(21010);
    }
    
    public final void setEnabled(boolean value )
    {
        setLocal(21010, value);
    }
    
    public final int getStartIndex()
    {
        return  (int)getOrDefault(21050);
    }
    
    public final void setStartIndex(int value )
    {
        setLocal(21050, value);
    }
    
    public final int getLimit()
    {
        return  (int)getOrDefault(21030);
    }
    
    public final void setLimit(int value )
    {
        setLocal(21030, value);
    }
    
    public final int getLevelCount()
    {
        return  (int)getOrDefault(21070);
    }
    
    public final void setLevelCount(int value )
    {
        setLocal(21070, value);
    }
    
    public final boolean isRestart()
    {
        return  (boolean)getOrDefault(21020);
    }
    
    public final void setRestart(boolean value )
    {
        setLocal(21020, value);
    }
    
    public final boolean isRepeating()
    {
        return  (boolean)getOrDefault(21040);
    }
    
    public final void setRepeating(boolean value )
    {
        setLocal(21040, value);
    }
    
    public final DropDownItems getTabStops()
    {
         // The default for this key is null, so the first call creates an empty collection and
         // stores it locally. Later calls return that stored instance, so changes made to the
         // returned collection persist.
         DropDownItems tabStops = ( DropDownItems)getOrDefault(21060);
        if (tabStops == null)
        {
            tabStops =  new DropDownItems();
            setLocal(21060, tabStops);
        }

        return tabStops;
    }
    
    public final boolean isVisible()
    {
        return  (boolean)getOrDefault(21000);
    }
    
    public final void setVisible(boolean value )
    {
        setLocal( 21000, value);
    }
    
    public final boolean isPrintable()
    {
        return  (boolean)getOrDefault(21080);
    }
    
    public final void setPrintable(boolean value )
    {
        setLocal(21080, value);
    }
    
    public final String getPrefix()
    {
        return  (String)getOrDefault(21090);
    }
    
    public final void setPrefix(String value)
    {
        ArgChecks.checkNotNull(value, "value");
        // Prefix and suffix are cut to 32 characters.
        setLocal(21090, truncate(value,  32));
    }
    
    public final String getSuffix()
    {
        return  (String)getOrDefault(21100);
    }
    
    public final void setSuffix(String value )
    {
        ArgChecks.checkNotNull(value, "value");
        setLocal(21100, truncate(value, 32));
    }
    
    public final String getDescription()
    {
        return  (String)getOrDefault(21110);
    }
    
    public final void setDescription(String value )
    {
        ArgChecks.checkNotNull(value, "value");
        // Description and title are cut to 255 characters, code to 20, label to 138 and alias to
        // 64.
        setLocal(21110, truncate(value, 255));
    }
    
    public final boolean isStrikethrough()
    {
        return  (boolean)getOrDefault(21112);
    }
    
    public final void setStrikethrough(boolean value )
    {
        setLocal(21112, value);
    }
    
    public final String getCode()
    {
        return  (String)getOrDefault(21120);
    }
    
    public final void setCode(String value )
    {
        ArgChecks.checkNotNull(value, "value");
        setLocal(21120, truncate(value, 20));
    }
    
    public final String getLabel()
    {
        return  (String)getOrDefault(21130);
    }
    
    public final void setLabel(String value )
    {
        ArgChecks.checkNotNull(value, "value");
        setLocal(21130, truncate(value, 138));
    }
    
    public final boolean isHidden()
    {
        return  (boolean)getOrDefault(21132);
    }
    
    public final void setHidden(boolean value )
    {
        setLocal(21132,  value);
    }
    
    public final String getTitle()
    {
        return  (String)getOrDefault(21140);
    }
    
    public final void setTitle(String value )
    {
        ArgChecks.checkNotNull(value, "value");
        setLocal(21140, truncate(value, 255));
    }
    
    public final String getAlias()
    {
        return  (String)getOrDefault(21150);
    }
    
    public final void setAlias(String value )
    {
        ArgChecks.checkNotNull(value, "value");
        setLocal(21150, truncate(value, 64));
    }
    
    public final int getIndentWidth()
    {
        return  (int)getOrDefault(21160);
    }
    
    public final void setIndentWidth(int value )
    {
        setLocal(21160, value);
    }
    
    public final int getOrder()
    {
        return  (int)getOrDefault(21170);
    }
    
    public final void setOrder(int value )
    {
        setLocal(21170, value);
    }
}
