/*
 * Lays out a drop cap as two MathBox lines built from the same node. The CombiningGlyph made from
 * the style's character goes into secondaryLine, while content added through addChild goes into
 * primaryLine. The text level decides which line is the column's first child. prepareChildren lays
 * out primaryLine, sizes the glyph to that height, lays out secondaryLine, and then sets the axis
 * from the level and alignment pair before the column lays itself out.
 */
package app.layout;

/**
 * DropCap block
 */
public final class DropCapBlock extends ColumnLayout{

    public TextLevelProperties dropCapOptions;
    public MathBox primaryLine;
    public MathBox secondaryLine;
    public CombiningGlyph dropCapRun;

    public DropCapBlock(ContextHolder contextHolder,MathNode node){
        super(contextHolder,node);
        this.dropCapOptions=(TextLevelProperties)node.getStyle();
        this.primaryLine=new MathBox(contextHolder,node);
        this.secondaryLine=new MathBox(contextHolder,node);
        // Text level 1 puts primaryLine first and any other level puts secondaryLine first.
        // super.addChild is needed here because this class's own addChild would nest both lines
        // inside primaryLine.
        if(this.dropCapOptions.getTextLevel()==1){
            // super method for children is overridden below
            super.addChild(primaryLine);
            super.addChild(secondaryLine);
        }else{
            super.addChild(secondaryLine);
            super.addChild(primaryLine);
        }
        CombiningGlyph dropCap=new CombiningGlyph(contextHolder,(Character)this.dropCapOptions.getOrDefault(15280),node.getRunProperties3());
        this.dropCapRun=dropCap;
        secondaryLine.addChild(dropCap);
    }

    @Override
    public final void prepareChildren() throws Exception{
        // Only the matching pairs (level 1, alignment 1) and (level 0, alignment 0) shrink each
        // primary child, after its own layout, to roundToUnit(0.72f).
        if(((this.dropCapOptions.getTextLevel()==1)&&(this.dropCapOptions.getTextAlignment()==1))||((this.dropCapOptions.getTextLevel()==0)&&(this.dropCapOptions.getTextAlignment()==0))){
            for(MathBox child:this.primaryLine.getChildren()){
                child.layoutOnce();
                child.scaleUniform(roundToUnit(0.72f));
            }
        }
        primaryLine.layoutOnce();
        // The glyph's font size follows the laid-out height of primaryLine, so secondaryLine,
        // which holds the glyph, has to be laid out only after this step.
        this.dropCapRun.setFontSize(primaryLine.bounds.getHeight());
        // now align secondary line
        secondaryLine.layoutOnce();
        if((this.dropCapOptions.getTextLevel()==0)&&(this.dropCapOptions.getTextAlignment()==0)){
            setAxis(secondaryLine.getAxis());
        }else if((this.dropCapOptions.getTextLevel()==0)&&(this.dropCapOptions.getTextAlignment()==1)){
            setAxis(secondaryLine.bounds.getHeight()+primaryLine.getAxis());
        }else if((this.dropCapOptions.getTextLevel()==1)&&(this.dropCapOptions.getTextAlignment()==0)){
            setAxis(primaryLine.getAxis());
        }else if((this.dropCapOptions.getTextLevel()==1)&&(this.dropCapOptions.getTextAlignment()==1)){
            // Example: a secondary axis of 5 and a primary height of 20 give an axis of 25. For
            // level or alignment values outside 0 and 1, no branch matches and setAxis is not
            // called.
            setAxis(secondaryLine.getAxis()+primaryLine.bounds.getHeight());
        }
        super.prepareChildren();
    }

    // since this class represents two columns... we should add childs into first column
    @Override
    public final void addChild(MathBox r){
        this.primaryLine.addChild(r);
    }

}
