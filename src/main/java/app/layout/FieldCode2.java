/*
 * Holds a field's instruction and result as two text builders plus integer position and type data;
 * emit uses them to rewrite the run tree around a current text run.
 */
package app.layout;

import app.core.Text2;

public class FieldCode2 implements Duplicable, Cloneable {

    public int fieldFlags;
    public int fieldEnd;
    public int fieldStart;
    public int fieldType;
    public int fieldIndex;
    public TextBuilder3 instruction = new TextBuilder3();
    public TextBuilder3 result = new TextBuilder3();

    public FieldCode2() {
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public Duplicable copy() {
        // Both builders are replaced with the results of their copy() after the shallow clone.
        FieldCode2 f = (FieldCode2)cloneObject();
        f.instruction = instruction.copy();
        f.result = result.copy();
        return f;
    }

    public final String toFieldString() {
        // The pattern puts the result text first and the instruction text after it in parentheses.
        return Text2.format("{0}({1})", result.toText(), instruction.toText());
    }

    public final Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public final void emit(TextRun6 current) {
        int maxPartLen = 30;
        String begin = "", end = "";
        // Texts longer than the limit are cut down; the leading overflow becomes a separate run.
        if (result.toText().length() > maxPartLen || instruction.toText().length() > maxPartLen) {
            begin = instruction.toText();
            end = result.toText();
            int i = 0;
            // If the result is too long, its leading part moves to the end of the instruction
            // text. Example: instruction 10 and result 45 characters give i 15, begin 25
            // characters and end the last 30 result characters; begin then fits, so no extra run
            // is made.
            if (result.toText().length() > maxPartLen) {
                i = result.toText().length() - maxPartLen;
                begin += result.toText().substring(0, i);
                end = result.toText().substring(i);
            }
            i = 0;
            // The combined text keeps its last 30 characters as the new instruction, and the rest
            // stays in begin. Example: a 40-character instruction leaves its first 10 characters
            // in begin.
            if (begin.length() > maxPartLen) {
                i = begin.length() - maxPartLen;
            }
            String rest = begin.substring(i);
            begin = begin.substring(0, i);
            // Each builder is reduced to one item carrying the settings of its former first item.
            NamedSettings instructionPart = new NamedSettings();
            instructionPart.name = rest;
            instructionPart.settings = instruction.first().settings;
            NamedSettings resultPart = new NamedSettings();
            resultPart.name = end;
            resultPart.settings = result.first().settings;
            instruction.clear();
            result.clear();
            instruction.add(instructionPart);
            result.add(resultPart);
        }
        if (begin.length() > 0) {
            TextRun6 flagRun = new TextRun6(current.getDocument2(), begin, (TextProperties2)current.getRunProperties().cloneDetached());
            flagRun.getRunProperties().removeKey(885);
            current.getParent().insertBefore(flagRun, current);
        }
        // Equation fields are replaced by the runs built from them.
        if (instruction.toText().contains("EQ")) {
            for (Node5 run : EquationFieldWriter.buildRuns(current)) {
                current.getParent().insertBefore(run, current);
            }
            // current is removed only after the built runs are inserted, because it is their
            // insertion anchor.
            current.removeFromParent();
        }
    }

    public final TextBuilder3 getResult() {
        return result;
    }

    public final TextBuilder3 getInstruction() {
        return instruction;
    }
}
