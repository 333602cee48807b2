/*
 * Writes its int as one PDF token, formatted by CharUtil.formatInt; without a call to setNumber, 0
 * is written.
 */
package app.core;

public final class NumberOperand extends FormElement
{
    public int number;

    public NumberOperand(FormFieldContext fontResolver)
    {
        super(fontResolver);
    }

    @Override
    public final void write(PdfWriter writer) throws Exception
    {
        writer.writeKeyword(CharUtil.formatInt(number));
    }

    public final void setNumber(int number)
    {
        this.number = number;
    }
}
