/*
 * Each setter stores its value under a fixed key through setOrRemove. The flag it passes is false
 * when the value equals the setter's default.
 */
package app.layout;

// Property set of kind 19 with numeric and flag setters. The border property
// list is exposed by reference and copied along with the other properties.
public final class TableCellProps extends PropertyDefaults{

    public ItemList5 borderProps;

    {
        borderProps=new ItemList5();
    }

    @Override
    public final LayeredAttributes cloneDetached(){
        // After the base clone is made, the clone's borderProps is set from borderProps.copy().
        TableCellProps cpy=(TableCellProps)super.cloneDetached();
        cpy.borderProps=this.borderProps.copy();
        return cpy;
    }

    // Node type 33 whose style is of kind 20
    @Override
    public final boolean isSelectable(Node5 TCH){
        final int nt=TCH.getNodeType();
        // The cast to MathNode runs only after the type-33 test passes, because && short-circuits.
        return ((nt==33)&&(((MathNode)TCH).getStyle().getKind()==20));
    }

    public final void setCellWidth(int cellWidth){
        // Widths above 31680 are clamped first, so 40000 is stored as 31680. A width of 0 passes
        // false as the flag.
        if(cellWidth>31680){
            cellWidth=31680;
        }
        setOrRemove(15480,Integer.valueOf(cellWidth),(cellWidth!=0));
    }

    public final void setCellPadding(int px){
        setOrRemove(15490,Integer.valueOf(px),(px!=0));
    }

    public final void setCellSpacing(int px){
        setOrRemove(15500,Integer.valueOf(px),(px!=0));
    }

    public final void setTopMargin(int margin){
        setOrRemove(15260,Integer.valueOf(margin),(margin!=0));
    }

    public final void setBottomMargin(int margin){
        setOrRemove(15270,Integer.valueOf(margin),(margin!=0));
    }

    public final void setBorderType(int borderType){
        // Unlike the numeric setters, the flag here is false for border type 2 rather than for 0.
        setOrRemove(15230,Integer.valueOf(borderType),(borderType!=2));
    }

    public final void setAutoFit(boolean autoFit){
        setOrRemove(15470,Boolean.valueOf(autoFit),autoFit);
    }

    public final ItemList5 getBorderProps(){
        return this.borderProps;
    }

    public final int getCellSpacingValue(){
        return (Integer)getOrDefault(15500);
    }

    @Override
    public final int getKind(){
        return 19;
    }

}
