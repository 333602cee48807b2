/*
 * Turns a formula string into a NamedMeasure. The first space-separated word selects an operator,
 * and the whole word list goes to the wrapper type paired with it. resolve throws
 * IllegalArgumentException for a string with no words or with an unknown first word.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;

/**
 * Creates formula functions.
 */
public final class FormulaFactory implements NameResolver
{
    public FormulaFactory()
    {
    }

    @Override
    public final NamedMeasure resolve(String formulaStr)
    {
        // Parts that StringUtils.hasText rejects are dropped by a counting pass and a copying
        // pass, so words holds exactly the accepted parts in order.
        String[] parts = Text2.splitOnChar(formulaStr, ' ');
        int length = 0;
        for (String part : parts)
            if (StringUtils.hasText(part))
                length++;
        String[] words = new String[length];
        int i = 0;
        for (String part : parts)
            if (StringUtils.hasText(part))
                words[i++] = part;
        if (length == 0)
        {
            throw new IllegalArgumentException(Text2.format(
                "Bad formula \'{0}\'.", formulaStr) + "\r\nParameter name: formula");
        }

        String key = words[0];

        NamedMeasure formula = null;
        // Case numbers are positions in FORMULA_NAMES. For example, "max a b" finds max at index 8
        // and builds a FormulaCell around MaxOperator, with the words max, a and b.
        switch (FORMULA_NAMES.indexOf(key))
        {
            case 0: formula = new ThreeArgFormula(words, new RatioFunction()); break;
            case 1: formula = new ThreeArgFormula(words, new LinearBlender()); break;
            case 2: formula = new ThreeArgFormula(words, new AverageOperator()); break;
            case 3: formula = new ThreeArgFormula(words, new PositiveSelector()); break;
            case 4: formula = new NamedFormulaFunction(words, new AbsFunction()); break;
            case 5: formula = new FormulaCell(words, new AngleConverter()); break;
            case 6: formula = new ThreeArgFormula(words, new PolarProjection()); break;
            case 7: formula = new FormulaCell(words, new CosineProduct()); break;
            case 8: formula = new FormulaCell(words, new MaxOperator()); break;
            case 9: formula = new FormulaCell(words, new MinOperator()); break;
            case 10: formula = new ThreeArgFormula(words, new ModOperator()); break;
            case 11: formula = new ThreeArgFormula(words, new ClampFunction()); break;
            case 12: formula = new ThreeArgFormula(words, new SineWeight()); break;
            case 13: formula = new FormulaCell(words, new SinusoidalBlend()); break;
            case 14: formula = new NamedFormulaFunction(words, new SqrtAbsFunction()); break;
            case 15: formula = new FormulaCell(words, new TangentFunction()); break;
            case 16: formula = new NamedFormulaFunction(words, new IdentityFunction()); break;
            default:
                throw new IllegalArgumentException(Text2.format(
                    "Unknown formula type \'{0}\'.", key) + "\r\nParameter name: formula");
        }

        // The name is the input string exactly as given, spacing included.
        formula.setName(formulaStr);

        return formula;
    }

    /**
     * Seventeen names at indexes 0 to 16 match the switch cases in resolve, so inserting or
     * reordering a name changes which operator each name builds.
     */
    public static final StringIndexMap FORMULA_NAMES = new StringIndexMap(new String[]
    {
        "*/", "+-", "+/", "?:", "abs", "at2", "cat2", "cos", "max", "min",
        "mod", "pin", "sat2", "sin", "sqrt", "tan", "val"
    });
}
