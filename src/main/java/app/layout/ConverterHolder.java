/*
 * Supplies font substitutes by passing each createInstance call to a FontSubstitutionTable that
 * the constructor chooses once by platform. Linux is checked first, then Android, and any other
 * platform gets the Windows table. Each loader builds its table outside the inherited lock and
 * holds the lock only to swap the field. Any load failure becomes a RuntimeException, so
 * construction fails instead of leaving the table unset.
 */
package app.layout;

import app.core.FontInfo2;
import app.core.FontResolver2;
import app.core.FontSubstitutionTable;
import app.core.PlatformUtils;

public class ConverterHolder extends GuardedFactory
{
    public FontSubstitutionTable converter;

    public ConverterHolder(Object lock)
    {
        super(lock);

        if (PlatformUtils.isLinux())
            loadLinux();
        else if (PlatformUtils.isAndroid())
            loadAndroid();
        else
            loadWindows();
    }

    @Override
    public final FontInfo2 createInstance(String fontName, int fontFamily, RunProperties4 formattingInfo, FontResolver2 sourceProvider)
    {
        // A null formattingInfo is passed on as null instead of being dereferenced; otherwise its
        // value goes to the table's fallback lookup with the name, family and resolver.
        return converter.findSubstituteWithFallback(fontName, fontFamily, formattingInfo != null ? formattingInfo.getValue() : null, sourceProvider);
    }

    public void loadAndroid()
    {
        try
        {
            // The table is loaded before the lock is taken, so the lock is held only for the
            // assignment; the public loaders can also be called later to replace the table.
            FontSubstitutionTable converter = FontSubstitutionTable.loadAndroidTable();

            synchronized (lock)
            {
                this.converter = converter;
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public void loadLinux()
    {
        try
        {
            FontSubstitutionTable converter = FontSubstitutionTable.loadLinuxTable();

            synchronized (lock)
            {
                this.converter = converter;
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public void loadWindows()
    {
        try
        {
            FontSubstitutionTable converter = FontSubstitutionTable.loadWinTable();

            synchronized (lock)
            {
                this.converter = converter;
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
