/*
 * Pair of strings with a checked non-empty first and an optional second, compared by value. equals
 * accepts only exact StringPair4 instances and delegates to sameAs, which compares both fields
 * null-safely. hashCode combines both fields' hashes.
 */
package app.layout;

import app.core.ObjectUtils;
import app.core.ArgChecks;
import app.core.Text2;

public class StringPair4
{
    public String first;
    public String second;

    public StringPair4(String first, String second)
    {
        ArgChecks.checkNotEmpty(first, "first");
        this.first = first;
        this.second = second;
    }

    public final String getFirst() {
        return first;
    }


    public final String getSecond() {
        return second;
    }


    public final boolean sameAs(final StringPair4 other)
    {
        if (other == null) {
            return false;
        }

        if (other == this)
            return true;

        return  (Text2.equalsNullSafe(other.first, this.first) && Text2.equalsNullSafe(other.second,this.second));
    }

    @Override
    public boolean equals(Object o){
        if(ObjectUtils.sameRef(o,null))
            return false;
        if(ObjectUtils.sameRef(o,this))
            return true;
        // The exact-class test means equals never matches a subclass instance, while sameAs
        // accepts any StringPair4.
        if(o.getClass() != StringPair4.class)
            return false;
        return this.sameAs((StringPair4)o);
    }



    @Override
    public int hashCode()
    {
        // First "a" (hash 97) with a null second gives 97 * 397 = 38509.
        return (this.first.hashCode() * 397) ^ (this.second == null ? 0 : this.second.hashCode());
    }
}
