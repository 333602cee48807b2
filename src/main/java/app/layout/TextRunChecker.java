/*
 * checkRun applies action 3 to a run's fourth ancestor when all of these hold: the run's effective
 * type is not 5121, its parent is a LayoutBox wrapper, its great-grandparent is the last child,
 * and that fourth ancestor has a layout. If any test fails, it returns without change.
 */
package app.layout;

public final class TextRunChecker
{
    public static void checkRun(Span2 run) throws Exception
    {
        if (run.getEffectiveType() == 5121)
            return;

        if (run.getParentContainer() == null)
            return;

        if (!((LayoutBox)run.getParentContainer()).isWrapper())
            return;

        if (!run.getParentContainer().getParentContainer().getParentContainer().isLastChild())
            return;
        
        if (run.getParentContainer().getParentContainer().getParentContainer().getParentContainer()
            .layout != null)
        {
            run.getParentContainer().getParentContainer().getParentContainer()
                .getParentContainer().applyAction(3);
        }
    }
}
