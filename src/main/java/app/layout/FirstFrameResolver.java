/*
 * Returns null without argument 1; otherwise it trims the field boundaries of that argument's
 * style value and normalizes the range unless it is the shared EMPTY one.
 */
package app.layout;

public class FirstFrameResolver extends ContentNode2 
{
	@Override
	public final NodeRange3 getTextRange() 
	{ 
		MathTextRun run = this.getResultPart().getArgumentAt(1);
        if (run == null) return null;
        NodeRange3 range = FieldBoundaryTrimmer.trimFieldBoundaries(run.getStyleValue());
        if (range != NodeRange3.EMPTY) range.normalize(); 
        return range; 
		
	}
}
