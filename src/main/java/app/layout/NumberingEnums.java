/*
 * Keeps three static name-to-code tables, each filled once in the static initializer with three
 * names mapped to 0, 1 and 2. Helpers look up a name's code with a fallback value, or turn a code
 * back into its name.
 */
package app.layout;

import app.core.SymbolTable3;

/**
 * Enumeration maps for list numbering options.
 */
public final class NumberingEnums {
    public static SymbolTable3 numberingTypes ;

    public static SymbolTable3 tabLeaders = new app.core.SymbolTable3() ;

    public static SymbolTable3 alignments = new app.core.SymbolTable3() ;

    static
    {
        numberingTypes = new app.core.SymbolTable3() ;
        numberingTypes.put("SingleLevel",0) ;
        numberingTypes.put("Multilevel",1) ;
        numberingTypes.put("HybridMultilevel",2) ;

        tabLeaders.put("Tab",0) ;
        tabLeaders.put("Space",1) ;
        tabLeaders.put("Nothing",2) ;

        alignments.put("left",0) ;
        alignments.put("center",1) ;
        alignments.put("right",2) ;
    }

    public static int parseAlignment(final String type)
    {
        return numberingTypes.lookupCode(type,2) ;
    }

    public static int parseTabLeader(final String leader)
    {
        return tabLeaders.lookupCode(leader,0) ;
    }

    public static int parseNumberingType(final String nbt)
    {
        return alignments.lookupCode(nbt,0) ;
    }

    public static String numberingName(final int type)
    {
        // A code missing from the table gives an empty string rather than failing, for example 5
        // gives "".
        return numberingTypes.getNameOrDefault(type,"") ;
    }

    public static String tabLeaderName(final int ldrTyp)
    {
        return tabLeaders.getNameOrDefault(ldrTyp,"") ;
    }

    public static String alignmentName(final int align)
    {
        return alignments.getNameOrDefault(align,"") ;
    }
}
