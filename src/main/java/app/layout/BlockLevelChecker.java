/*
 * Decides whether a node can take part in layout by finding its owning Document2 and checking that
 * document's format version.
 */
package app.layout;

import app.core.ComponentLocator;

public final class BlockLevelChecker {

    public static boolean isLayoutEligible(Node5 n)
    {
        Document2 document = ComponentLocator.findOfType(n.getDocument2(), Document2.class);

        if (document == null)
        {
            return false;
        }

        // Versions 10, 11, 12 and 30 return true; any other version falls through to false, as a
        // missing document does.
        switch (document.getFormatVersion())
        {
            case 10:
            case 11:
            case 12:
            case 30:
                return true;
        }

        return false;
    }
}
