/*
 * Node type whose chart type is always 8; all other behaviour is inherited.
 */
package app.layout;

public final class FixedEightFormat extends AlwaysTrueNode
{
    @Override
    public final int getChartType() {
        return 8;
    }
}
