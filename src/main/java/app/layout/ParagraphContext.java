/*
 * Named element that carries a PageSetup target and an active flag. The flag starts true,
 * deactivate clears it, and no method sets it back.
 */
package app.layout;

public class ParagraphContext extends NamedElement2
{
    public boolean active;
    public PageSetup target;

    public ParagraphContext()
    {
        active = true;
    }

    public final void setTarget(PageSetup target) { this.target = target; }

    public final void deactivate() { active = false; }

    public final boolean isActive() { return active; }

    public final PageSetup getTarget() { return target; }
}
