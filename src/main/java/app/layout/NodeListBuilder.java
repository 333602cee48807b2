package app.layout;

import java.util.ArrayList;
import app.core.ListUtils;

// Chain walker whose node list holds the single node supplied by its model
// builder.
public final class NodeListBuilder extends ChainWalker{

    public NodeListBuilder(PointModel modelBuilder,boolean continueOnError){
        super(modelBuilder,continueOnError);
    }

    // The argument is not used; the list is filled from the model builder.
    @Override
    public final ArrayList<StyledNode> computeSegments(StyledNode root){
        ArrayList<StyledNode> nodes=new ArrayList<StyledNode>();
        ListUtils.addAndGetIndex(nodes,getContext().getDocumentPoint());
        return nodes;
    }

}
