/*
 * A tab character run, created with '\t', carrying a position, an alignment and a leader. They
 * start at 0, 3 and 0 and change only through the setters. Visiting it passes the visitor's accept
 * result through Node5.isVisitContinue.
 */
package app.layout;

public class TabStop extends CharRun
{
    public int tabPosition;
    public int tabAlignment;
    public int tabLeader;
    
    public TabStop(final Document3 document, final TextProperties2 properties) {
        super(document, '\t', properties);
        this.tabPosition = 0;
        this.tabAlignment = 3;
        this.tabLeader = 0;
    }
    
    @Override
    public boolean accept(final DocumentVisitor visitor) throws Exception {
        // The visitor's result is turned into the continue-or-stop boolean by
        // Node5.isVisitContinue.
        return Node5.isVisitContinue(visitor.accept(this));
    }
    
    public final int getTabPosition() {
        return this.tabPosition;
    }
    
    public final void setTabPosition(final int tabPosition) {
        this.tabPosition = tabPosition;
    }
    
    public final void setTabAlignment(final int tabAlignment) {
        this.tabAlignment = tabAlignment;
    }
    
    public final void setTabLeader(final int tabLeader) {
        this.tabLeader = tabLeader;
    }
    
    public final int getTabAlignment() {
        return this.tabAlignment;
    }
    
    public final int getTabLeader() {
        return this.tabLeader;
    }
}
