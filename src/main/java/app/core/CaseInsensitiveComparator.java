/*
 * Orders strings by length first, then by the first character that differs after both are
 * upper-cased; arguments that are not Strings make the casts throw.
 */
package app.core;

import java.util.Comparator;

public final class CaseInsensitiveComparator implements Comparator
{
    @Override
    public final int compare(Object val1, Object val2)
    {
        String string1 = (String)val1;
        String string2 = (String)val2;
        // A shorter string sorts first whatever its content, so "zz" comes before "AAA".
        int value = IntCompare.compare(string1.length(), string2.length());
        if (value != 0)
        {
            return value;
        }
        
        int length = string1.length();
        int length2 = string2.length();
        
        for (int i = 0, lenToCheck = Math.min(length, length2); lenToCheck-- != 0; i++)
        {
            char ch1 = CharUtils.toUpperCase(string1.charAt(i));
            char ch2 = CharUtils.toUpperCase(string2.charAt(i));

            if (ch1 != ch2)
            {
                return ch1 - ch2;
            }
        }
        
        // The lengths are already equal here, so strings that match ignoring case compare as 0.
        return length - length2;
    }
}
