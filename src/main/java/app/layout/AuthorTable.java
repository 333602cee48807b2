package app.layout;

import java.util.ArrayList;
import java.util.Objects;
import app.core.ListUtils;

/** 
 * A helper class used to keep track of document authors and revision authors.
 */
public final class AuthorTable
{
    /**
     * Construct an author table.
     *
     * @param wrote Whether the "Unknown" author is registered first.
     */
    public AuthorTable(boolean wrote)
    {
        if (wrote)
        {
            // Registered first, "Unknown" gets index 0.
            this.internAuthor("Unknown"); //$NON-NLS-1$
        }
    }
    
    
    /**
     * Intern the specified author. If the name was not previously interned,
     * it will be appended to the end of the author table.
     * 
     * @param author The name to add to the author table.
     * @return The author's index in the author table.
     */
    public final int internAuthor(final String author)
    {
        Objects.requireNonNull(author, "author");
        // Linear, case-sensitive lookup by String equality, so each name is stored once.
        int start = authors.indexOf(author);
        if (start == -1)
        {
            ListUtils.addAndGetIndex(authors, author);
            // A new name always lands at the end, so its index is size - 1.
            return authors.size() - 1;
        }
        return start;
    }
    
    
    /**
     * Get an author name.
     *
     * @param index The index of the author.
     * @return The author name, or "Unknown" for an index past the end.
     */
    public final String getAuthor(final int index)
    {
        // Any index past the end gives "Unknown"; a negative index is not caught here and makes
        // the list throw IndexOutOfBoundsException.
        if (index >= authors.size())
            return "Unknown"; //$NON-NLS-1$
        return authors.get(index);
    }
    
    
    /**
     * The number of authors.
     */
    public final int getCount()
    {
        return authors.size();
    }
    
    public ArrayList<String> authors = new ArrayList<String>();
    
}
