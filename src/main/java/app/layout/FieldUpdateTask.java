/*
 * Writes a field code at the end marker of its target range, using the run formatting of a nearby
 * node. body builds a DocumentEditor over the main document, applies switchFlags as the pending
 * break mode, and moves the editor to the end marker. It then copies the run properties of the
 * first following sibling of the range start that is other content in the same category as the
 * start. Finally TextRuns writes the field code.
 */
package app.layout;

import app.core.ComponentLocator;

public final class FieldUpdateTask extends ScopedAction{

    public String fieldCode;
    public int switchFlags;

    /**
     * This goes through the boolean constructor, so forward is true. The two-argument form leaves
     * switchFlags at 0.
     */
    public FieldUpdateTask(ContentNode2 f,String fieldCode,int switchFlags){
        this(f,fieldCode,true);
        this.switchFlags=switchFlags;
    }

    public FieldUpdateTask(ContentNode2 f,String fieldCode){
        this(f,fieldCode,true);
    }

    public FieldUpdateTask(ContentNode2 f,String fieldCode,boolean forward){
        super(f,forward);
        this.fieldCode=fieldCode;
    }

    // Category of a node: membership in the document's list when the target
    // has a container, otherwise the node's own rebuild flag.
    public final boolean matchesCondition(StructuredNode f){
        boolean other;
        if(this.getTarget().hasContainer()){
            VisibilityCache b=this.getTarget().getDocument().getChildren();
            other=b.isVisible(f);
        }else{
            other=f.requiresRebuild();
        }
        return other;
    }

    @Override
    public final void body() throws Exception{
        final Document2 root=this.getTarget().getStart().getMainDocument();
        DocumentEditor m=new DocumentEditor(root);
        m.setPendingBreakMode(this.switchFlags);
        SegmentNode secondaryRoot=this.getTarget().getEndMarker();
        DataRecord2 fs=this.getTarget().getStart();
        Node5 fe=fs;
        m.moveToNode(secondaryRoot);
        boolean put=this.matchesCondition(fs);
        // Take the run properties of the nearest following node of the same category.
        do{
            fe=fe.getNextSiblingNode();
            StructuredNode p=ComponentLocator.asType(fe,StructuredNode.class);
            // In a do-while, continue jumps to the null check, so siblings that do not match are
            // skipped until one matches or the siblings run out.
            if(p==null||!NodeUtils2.isOtherContent(p)||this.matchesCondition(p)!=put)continue;
            m.setCurrentRun(p.getRunProperties2(),true);
            break;
        }while(fe!=null);
        TextRuns.writeTextWithMarkup(this.getTarget(),m,this.fieldCode);
    }
}
