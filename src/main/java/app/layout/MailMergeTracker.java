package app.layout;

import app.core.ReverseStack;
import app.core.StringUtils;
import app.core.Text2;

// Tracks mail merge regions in a stream of fields. Each region start pushes
// its name on a stack that must be popped by a matching end in order; a
// region is recorded when the outermost one closes. Overlapping regions
// throw.
public final class MailMergeTracker{

    public ChartItemList regions=new ChartItemList();
    public ReverseStack<String> regionStack=new ReverseStack<String>();
    public ContentNode2 startNode;

    public final boolean hasOpenRegion(){
        return this.regionStack.size()>0;
    }

    // Throws when two recorded regions overlap.
    public final void checkRegionOverlaps(){
        for(int idx1=0;idx1<regions.getCount();idx1++){
            MailMergeRegion region1=regions.getItem(idx1);
            for(int idx2=idx1+1;idx2<regions.getCount();idx2++){
                MailMergeRegion region2=regions.getItem(idx2);
                if(MailMergeRegion.sharesBoundary(region1,region2)){
                    throw new IllegalStateException(Text2.format("Mail merge regions '{0}' and '{1}' overlap. Two regions cannot start/end in the same paragraph or occupy the same table row.",region1.getRegionName(),region2.getRegionName()));
                }
            }
        }
    }

    // Returns false for fields that neither start nor end a region.
    public final boolean trackNode(ContentNode2 f){
        switch(ReferenceUtil.referenceKind(f)){
            case 0:{
                return false;
            }case 1:{
                String startName=((ImageField)f).getArgument();
                if(!hasOpenRegion()){
                    this.startNode=f;
                }
                this.regionStack.push(startName);
                return true;
            }case 2:{
                String endName=((ImageField)f).getArgument();
                if(!hasOpenRegion()){
                    throw new IllegalStateException(Text2.format("Found end of mail merge region '{0}' without matching start.",endName));
                }
                String startName=this.regionStack.pop();
                if(!StringUtils.equalsNormalized(endName,startName)){
                    throw new IllegalStateException(Text2.format("Found end of mail merge region '{0}' that does not match start of mail merge region '{1}'.",endName,startName));
                }
                if(!hasOpenRegion()){
                    MailMergeRegion region=new MailMergeRegion(endName,this.startNode,f);
                    this.regions.addItem(region);
                }
                return true;
            }default:{
                throw new IllegalStateException();
            }}
    }

    public final ChartItemList getRegions(){
        return this.regions;
    }

    // Throws if any Start fragment never saw a matching End (the regionStack
    // still has entries). Also triggers boundary overlap validation on the
    // accumulated regions list.
    public final void finish(){
        if(hasOpenRegion()){
            String startName=this.regionStack.pop();
            throw new IllegalStateException(Text2.format("Found start of mail merge region '{0}' without matching end.",startName));
        }
        this.checkRegionOverlaps();
    }

}
