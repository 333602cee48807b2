/*
 * Composes a character stream into precomposed presentation forms. Each character is written
 * through the inherited writer. When formTable holds an entry for the pair of the character and
 * the current base, the combined form is written at the base's writer position instead. The static
 * table is filled once at class load and shared by every instance. finish walks the inherited
 * context from start to end and flushes the writer once after the loop.
 */
package app.layout;

import app.core.BidiCategories;
import app.core.CharIntMap;

public final class ArabicShaper extends ShapingPass {
    /**
     * Maps a packed pair key to the combined char. The field is public and static, so a put from
     * anywhere changes the table for every shaper.
     */
    public static CharIntMap formTable;

    static {
        CharIntMap charIntMap = new CharIntMap();
        formTable = charIntMap;
        charIntMap.put(96536041, (char) 64298);
        formTable.put(96601577, (char) 64299);
        formTable.put(96598857, (char) 64300);
        formTable.put(96664393, (char) 64301);
        formTable.put(95880656, (char) 64302);
        formTable.put(95946192, (char) 64303);
        formTable.put(96208336, (char) 64304);
        formTable.put(96208337, (char) 64305);
        formTable.put(96208338, (char) 64306);
        formTable.put(96208339, (char) 64307);
        formTable.put(96208340, (char) 64308);
        formTable.put(96208341, (char) 64309);
        formTable.put(96208342, (char) 64310);
        formTable.put(96208344, (char) 64312);
        formTable.put(96208345, (char) 64313);
        formTable.put(96208346, (char) 64314);
        formTable.put(96208347, (char) 64315);
        formTable.put(96208348, (char) 64316);
        formTable.put(96208350, (char) 64318);
        formTable.put(96208352, (char) 64320);
        formTable.put(96208353, (char) 64321);
        formTable.put(96208355, (char) 64323);
        formTable.put(96208356, (char) 64324);
        formTable.put(96208358, (char) 64326);
        formTable.put(96208359, (char) 64327);
        formTable.put(96208360, (char) 64328);
        formTable.put(96208361, (char) 64329);
        formTable.put(96208362, (char) 64330);
        formTable.put(96011733, (char) 64331);
        formTable.put(96404945, (char) 64332);
        formTable.put(96404955, (char) 64333);
        formTable.put(96404964, (char) 64334);
    }

    public ArabicShaper(FormulaHolder enumerator) {
        super(enumerator);
    }

    // Combines each character with the preceding base (keyed as current << 16 | base) into a presentation form.
    @Override
    public final void finish() {
        // 65535 is the largest char value and acts as the base before any starter is seen, so
        // leading marks are looked up against it.
        char base = 65535;
        int basePosition = 0;
        for (int index = 0; index < this.context.getLength(); index++) {
            char ch = this.context.charAt(index);
            // Combining class 0 marks a starter: remember it and the writer position where its
            // output begins, so later marks can be merged back into it.
            if (BidiCategories.getCombiningClass(ch) == 0) {
                basePosition = this.writer.size();
                base = ch;
            }
            // ch is widened to int before the shift, so the pair fits in 32 bits without losing
            // either half.
            char composed = formTable.getChar(ch << 16 | base);
            if (!CharIntMap.isEmptyValue(composed)) {
                writeCharAt(composed, basePosition, index);
                // The composed form becomes the new base, so a following mark can compose with the
                // result of the previous one.
                base = composed;
            } else {
                // With no pair found, the character passes through unchanged, tagged with its
                // source index.
                this.writer.writeChar(ch, index);
            }
        }
        this.writer.flush();
    }
}
