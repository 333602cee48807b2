package app.layout;

// Sets an attribute at an index. For attribute 120, when it is already set,
// the stored value is compared with the new one and one of two BoolEx values
// is stored instead.
public final class OptionSetter implements ParagraphAttributeHandler{

    /**
     * Writes the new value, unless the attribute is 120 and already present;
     * then BoolEx.FALSE is stored if the old and new values are the same,
     * BoolEx.TRUE otherwise.
     */
    @Override
    public final void applyAttribute(LayeredAttributes attrs,int attributeType,Object newValue){
        if(attributeType==120&&attrs.hasKey(attributeType)){
            boolean oldValue=(BoolEx)attrs.getRaw(attributeType)==(BoolEx)newValue;
            attrs.setAt(attributeType,oldValue?BoolEx.FALSE:BoolEx.TRUE);
        }else{
            attrs.setAt(attributeType,newValue);
        }
    }

}
