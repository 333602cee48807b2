/*
 * Breaks a text element into one layout element per character, each backed by a new text run that
 * copies the source run's font, fill, outline and transform. Characters are placed left to right
 * from the element's x, and each advances by its width plus a spacing. Reversed elements are laid
 * out with their characters in reverse order.
 */
package app.layout;

import java.util.ArrayList;
import java.util.Collections;
import app.core.PointPacker;

/**
 * Splits a text element into one element per character.
 */
public final class CharacterSplitter {
    public LayoutElement element;

    public CharacterSplitter(LayoutElement element) throws Exception {
        app.core.StringUtil2.isNotEmpty(element.getText());
        this.element = element;
    }

    public final ArrayList<LayoutElement> split() throws Exception {
        ArrayList<LayoutElement> list = new ArrayList<>();
        // Spacing is scaled by 100 over the font scale; for example, a spacing of 2 at scale 200
        // gives 1.0.
        float spacing = (float) (element.getCharacterSpacing() * 100.0 / element.getContext().getFontScale());
        // x is read from the low 32 bits of the packed position as float bits. y is unpacked for
        // each character but stays the same, so only x moves.
        float x = Float.intBitsToFloat((int) element.getPosition());
        Iterable<String> characters = new TextElements(element.getText());
        if (element.isReversed()) {
            ArrayList<String> reversed = new ArrayList<>();
            for (String character : characters) {
                app.core.ListUtils.addAndGetIndex(reversed, character);
            }
            Collections.reverse(reversed);
            characters = reversed;
        }
        TextRun run = element.getRun();
        run.prepare();
        for (String character : characters) {
            FixedWidthRun fixedRun = app.core.ComponentLocator.asInstance(run, FixedWidthRun.class);
            // Fixed-width runs store their advance in thousandths.
            float advance = fixedRun != null ? fixedRun.getFixedWidth() / 1000.0F : run.getFont().getStringWidth(character);
            float y = PointPacker.unpackY(element.getPosition());
            run.refresh();
            TextRun characterRun = NodeFactory.create(9217, character, run.getParent(), null);
            characterRun.setFont(run.getFont());
            characterRun.setElement(run.getElement());
            characterRun.setFill(run.getFill());
            characterRun.setOutline(run.getOutline());
            characterRun.setX(app.core.UnitConverter2.toMilli(x));
            characterRun.setY(app.core.UnitConverter2.toMilli(y));
            characterRun.setTransform(run.getTransform());
            LayoutElement characterElement = new TextRunElement(characterRun);
            characterElement.setPosition(PointPacker.packFloats(x, y));
            app.core.ListUtils.addAndGetIndex(list, characterElement);
            // For example, x 10 with advance 5 and spacing 1 places the next character at 16.
            x = x + advance + spacing;
        }
        return list;
    }
}
