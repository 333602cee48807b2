package app.layout;

import app.core.CubicBezier;
import app.core.Path2;

/**
 * Builds a path from the tokens it receives.
 */
public final class ColorListHandler extends BorderSetHolder 
{
//#region Fields

	public int index;
	public Path2 colorList;
	
//#endregion Fields
	
//#region Constructors
	
	public ColorListHandler()
	{
		// One path is attached to the right border once, and later tokens change that same
		// instance.
		colorList = new Path2();
		this.getRightBorder().addChild(colorList);
	}

//#endregion
	
//#region Methods

    @Override
    public final void onCurve(
            int tokenType, 
            CubicBezier value, 
            int length) 
    {
        switch (tokenType) 
        {
            case 1:
                this.colorList.addChild(value.copy());
                break;

            case 0:
                // The first two tokens start the path, the seventh and eighth set its points.
                switch (index) {

                case 0:
                case 1:
                    this.colorList.addChild(value.copy());
                    break;

                case 6:
                case 7:
                    this.setCurve((index - 6), value);
                    break;
                }

                break;
        }

        // Every token advances index, including type 1 and unknown types, so positions 0, 1, 6 and
        // 7 count all tokens.
        index++;
	}

	/**
	 * Replaces the curve at the given position of the path with a copy of the token's curve.
	 */
	private void setCurve(int position, CubicBezier value)
	{
		this.colorList.removeAt(position);
		this.colorList.insertChild(position, value.copy());
	}
	
//#endregion	
}
