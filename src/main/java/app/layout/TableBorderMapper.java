/*
 * onSubpath takes a border segment for side codes 2 to 5 and appends its first two points to two
 * of the four subpaths, either in stored order or reversed. Points only accumulate; nothing is
 * ever removed.
 */
package app.layout;

import app.core.CompositeNode2;
import app.core.Path2;
import app.core.Subpath;

/**
 * Each border Subpath is wrapped in its own Path2 and attached under one of the holder's borders
 * as wired in the constructor. onSubpath later only appends points to these subpaths.
 */
public final class TableBorderMapper extends BorderSetHolder
{
    public Subpath topBorder, bottomBorder, leftBorder, rightBorder;

    public TableBorderMapper()
    {
        topBorder = new Subpath();
        CompositeNode2 topNode = new Path2();
        topNode.addChild(topBorder);
        // The pairing is fixed here: topBorder sits under the holder's left border, bottomBorder
        // under its top, leftBorder under its right and rightBorder under its bottom.
        this.getLeftBorder().addChild(topNode);

        bottomBorder = new Subpath();
        CompositeNode2 bottomNode = new Path2();
        bottomNode.addChild(bottomBorder);
        this.getTopBorder().addChild(bottomNode);

        leftBorder = new Subpath();
        CompositeNode2 leftNode = new Path2();
        leftNode.addChild(leftBorder);
        this.getRightBorder().addChild(leftNode);

        rightBorder = new Subpath();
        CompositeNode2 rightNode = new Path2();
        rightNode.addChild(rightBorder);
        this.getBottomBorder().addChild(rightNode);
    }

    @Override
    public final void onSubpath(int side, Subpath border)
    {
        // Side 2 appends points 0 and then 1 to leftBorder and rightBorder. Sides 3 and 4 each add
        // the pair reversed to one subpath and in order to another, and side 5 adds it reversed to
        // both.
        switch (side)
        {
            case 2:
                // Only points 0 and 1 are read, so a border must hold at least two points; any
                // extra points are ignored.
                leftBorder.getPoints().add(border.getPoints().get(0));
                leftBorder.getPoints().add(border.getPoints().get(1));
                rightBorder.getPoints().add(border.getPoints().get(0));
                rightBorder.getPoints().add(border.getPoints().get(1));
                break;

            // Example: a side-3 segment from P to Q adds Q, P to leftBorder and P, Q to
            // bottomBorder.
            case 3:
                leftBorder.getPoints().add(border.getPoints().get(1));
                leftBorder.getPoints().add(border.getPoints().get(0));
                bottomBorder.getPoints().add(border.getPoints().get(0));
                bottomBorder.getPoints().add(border.getPoints().get(1));
                break;

            case 4:
                bottomBorder.getPoints().add(border.getPoints().get(1));
                bottomBorder.getPoints().add(border.getPoints().get(0));
                topBorder.getPoints().add(border.getPoints().get(0));
                topBorder.getPoints().add(border.getPoints().get(1));
                break;

            case 5:
                topBorder.getPoints().add(border.getPoints().get(1));
                topBorder.getPoints().add(border.getPoints().get(0));
                rightBorder.getPoints().add(border.getPoints().get(1));
                rightBorder.getPoints().add(border.getPoints().get(0));
                break;

            // Any other side code leaves all four subpaths unchanged.
            default:
                break;
        }
    }
}
