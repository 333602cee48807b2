/*
 * Shapes Arabic text in two passes over the context supplied by ShapingPass. The first pass gives
 * every character a join mark from its ArabicForms joining class and the class of the last
 * non-transparent character before it. The second pass writes each character through
 * ArabicForms.shapedForm with that mark. The exception is an LA followed by an alef variant: the
 * pair is written as one ligature, chosen by the LA's mark, and the alef is not written on its
 * own.
 */
package app.layout;

import app.core.ArabicForms;

/**
 * Provides utility functions related to formatting Arabic text.
 */
public final class ArabicShaper2 extends ShapingPass
{
    /**
     * m goes to ShapingPass, which provides the context and writer that finish uses.
     */
    public ArabicShaper2(FormulaHolder m)
    {
        super(m);
    }

    /**
     * Applies Arabic shaping to the original text range.
     */
    @Override
    public final void finish()
    {
        // Holds one join mark per input character; the second pass reads it for shapedForm and to
        // choose the LA ligature.
        int[] connectTypes = new int[context.getLength()];

        SegmentedText rawBuffer = context;

        char prevChar = rawBuffer.charAt(0);
        char currentChar;
        char savedChar = Character.MAX_VALUE;
        int currentClass;
        // Class 4 passes none of the joining tests, so the first character never joins backward.
        int prevClass = 4;
        int savedPosition = 0;
        // prevState is MARK_ISOLATED when the last non-transparent character began a run and
        // MARK_MEDIA once it has joined a predecessor. prevPosition is that character's index, so
        // the next joining character can promote its mark.
        int prevState = MARK_ISOLATED;
        int prevPosition = 0;

        // Joining class 5 is transparent: it gets the isolated mark but keeps the current join state.
        for (int i = 0; i < context.getLength(); i++, prevChar = currentChar)
        {
            currentChar = context.charAt(i);
            currentClass = ArabicForms.joiningType(currentChar);

            // A character joins when its class is 0, 2 or 3, the previous class is 1, 2 or 3, and
            // the character just before is not 0x200C. Example with classes 2, 2, 0: index 0 stays
            // isolated; index 1 joins and makes index 0 initial; index 2 joins and makes index 1
            // middle. The result is initial, middle, final.
            if (((currentClass == 0) 
                || (currentClass == 2) 
                || (currentClass == 3))
                && ((prevClass == 1) 
                    || (prevClass == 2) 
                || (prevClass == 3)) 
                && (prevChar != (char)0x200C))
            {
                // Only class 1 or 2 predecessors are promoted. A class 3 predecessor keeps the
                // final or isolated mark it already had.
                if ((prevState == MARK_ISOLATED) 
                    && (prevClass == 2 
                        || prevClass == 1))
                {
                    connectTypes[prevPosition] = MARK_INITIAL;
                }
                else if ((prevState == MARK_MEDIA) 
                    && (prevClass == 2))
                {
                    connectTypes[prevPosition] = MARK_MIDDLE;
                }

                connectTypes[i] = MARK_FINAL;

                prevState = MARK_MEDIA;
                prevPosition = i;
                prevClass = currentClass;
            }
            else if (currentClass == 5)
            {
                connectTypes[i] = MARK_ISOLATED;
            }
            else
            {
                // Any other class breaks the run: the character stays isolated and becomes the
                // predecessor that the next character is tested against.
                prevState = MARK_ISOLATED;
                prevPosition = i;
                connectTypes[i] = MARK_ISOLATED;
                prevClass = currentClass;
            }
        }

        // savedLength holds the input index of the pending LA, so its join mark can be looked up
        // when the alef arrives.
        int savedLength = 0;

        for (int i = 0; i < context.getLength(); i++)
        {
            currentChar = context.charAt(i);
            currentClass = ArabicForms.joiningType(currentChar);

            // A pending LA is dropped when a character other than an alef variant or a class 5
            // character follows, or when 0x200C follows. Transparent characters between LA and
            // alef therefore still allow the ligature.
            if (((savedChar == LA) 
                && (currentChar != ALEF)
                && (currentChar != MADDA_ON_ALEF)
                && (currentChar != HAMZA_ABOVE) 
                && (currentChar != HAMZA_BELOW) 
                && (currentClass != 5))
                || (currentChar == (char)0x200C))
            {
                savedChar = Character.MAX_VALUE;
            }

            // The LA itself is still written normally at the end of this iteration. savedPosition
            // records the writer size before that write, and the ligature is later written there.
            if (currentChar == LA)
            {
                savedPosition = writer.size();
                savedChar = currentChar;
                savedLength = i;
            }
            else
            {
                if (savedChar == LA)
                {
                    // An LA marked middle takes the FINAL ligature, and one marked initial takes
                    // the INITIAL ligature. With any other mark, the alef falls through to normal
                    // shaping.
                    if (connectTypes[savedLength] == MARK_MIDDLE)
                    {
                        if (currentChar == MADDA_ON_ALEF)
                        {
                            // Setting savedChar to the ligature ends the pending state, and
                            // continue keeps the alef from being written separately.
                            writeCharAt(LIGATURE_LA_MADDA_FINAL, savedPosition, i);
                            savedChar = LIGATURE_LA_MADDA_FINAL;
                            continue;
                        }
                        else if (currentChar == HAMZA_ABOVE)
                        {
                            savedChar = LIGATURE_LA_HAMZA_ABOVE_FINAL;
                            writeCharAt(LIGATURE_LA_HAMZA_ABOVE_FINAL, savedPosition, i);
                            continue;
                        }
                        else if (currentChar == HAMZA_BELOW)
                        {
                            writeCharAt(LIGATURE_LA_HAMZA_BELOW_FINAL, savedPosition, i);
                            savedChar = LIGATURE_LA_HAMZA_BELOW_FINAL;
                            continue;
                        }
                        else if (currentChar == ALEF)
                        {
                            writeCharAt(LIGATURE_LA_FINAL, savedPosition, i);
                            savedChar = LIGATURE_LA_FINAL;
                            continue;
                        }
                    }
                    else if (connectTypes[savedLength] == MARK_INITIAL)
                    {
                        if (currentChar == MADDA_ON_ALEF)
                        {
                            writeCharAt(LIGATURE_LA_MADDA_INITIAL, savedPosition, i);
                            savedChar = LIGATURE_LA_MADDA_INITIAL;
                            continue;
                        }
                        else if (currentChar == HAMZA_ABOVE)
                        {
                            writeCharAt(LIGATURE_LA_HAMZA_ABOVE_INITIAL, savedPosition, i);
                            savedChar = LIGATURE_LA_HAMZA_ABOVE_INITIAL;
                            continue;
                        }
                        else if (currentChar == HAMZA_BELOW)
                        {
                            writeCharAt(LIGATURE_LA_HAMZA_BELOW_INITIAL, savedPosition, i);
                            savedChar = LIGATURE_LA_HAMZA_BELOW_INITIAL;
                            continue;
                        }
                        else if (currentChar == ALEF)
                        {
                            writeCharAt(LIGATURE_LA_INITIAL, savedPosition, i);
                            savedChar = LIGATURE_LA_INITIAL;
                            continue;
                        }
                    }
                }
            }

            char charMapping = ArabicForms.shapedForm(currentChar, connectTypes[i]);
            writer.writeChar(charMapping, i);
        }

        writer.flush();
    }

    /**
     * MARK_MEDIA serves only as a join state in the first pass, while the other four are marks
     * stored per character. MARK_MEDIA and MARK_FINAL share the value 2.
     */
    public static final int MARK_MEDIA = 2;
    public static final int MARK_ISOLATED = 3;
    public static final int MARK_FINAL = 2;
    public static final int MARK_INITIAL = 0;
    public static final int MARK_MIDDLE = 1;

    private static final char HAMZA_BELOW = (char)0x0625;
    private static final char HAMZA_ABOVE = (char)0x0623;
    private static final char MADDA_ON_ALEF = (char)0x0622;
    private static final char ALEF = (char)0x0627;
    private static final char LA = (char)0x0644;
    public static final char LIGATURE_LA_HAMZA_BELOW_FINAL = (char)0xFEFA;
    public static final char LIGATURE_LA_HAMZA_BELOW_INITIAL = (char)0xFEF9;

    public static final char LIGATURE_LA_HAMZA_ABOVE_FINAL = (char)0xFEF8;
    public static final char LIGATURE_LA_HAMZA_ABOVE_INITIAL = (char)0xFEF7;
    public static final char LIGATURE_LA_MADDA_FINAL = (char)0xFEF6;
    public static final char LIGATURE_LA_MADDA_INITIAL = (char)0xFEF5;
    public static final char LIGATURE_LA_FINAL = (char)0xFEFC;
    public static final char LIGATURE_LA_INITIAL = (char)0xFEFB;
}
