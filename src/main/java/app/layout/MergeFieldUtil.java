/*
 * Decides how a merge field is resolved: from a value supplied by the document's layer, from the
 * section format, or by marking the field's container with style flags. The resolve methods return
 * a task when output is needed, and return null once flags have been applied instead.
 */
package app.layout;

public final class MergeFieldUtil{
    // Resolves the field from the document's value provider, or from the section format when there is no value.
    public static RangeHolder resolveMergeField(ContentNode2 f,String mergeFieldName) throws Exception{
        if(f.getType()!=41&&f.getType()!=42){
            f.getType();
        }
        AbstractValue iv=f.getDocument().getLayer().resolve(f);
        // A null value falls back to the section format. A value for which isNone is true becomes
        // an ExportTask carrying its string. Any other value only applies forced flags.
        if(iv==null){
            return resolveMergeFieldFromStart(f,mergeFieldName);
        }else if(iv.isNone()){
            return new ExportTask(f,iv.getString());
        }else{
            applyFieldFlags(f,null,true);
            return null;
        }
    }

    public static RangeHolder resolveMergeFieldFromStart(ContentNode2 f,String mergeFieldName){
        DataRecord2 s=f.getStart();
        Document2 document=s.getMainDocument();
        RenderContext sectionFormat=document.getSectionFormat();
        // When the section format paints normally, an ImageCommand is returned and no flags are
        // set.
        if(sectionFormat.shouldPaintNormal()){
            return new  ImageCommand(f,mergeFieldName);
        }
        applyFieldFlags(f,sectionFormat,true);
        return null;
    }

    public static void applyFieldFlagsKeep(ContentNode2 f, RenderContext decoder){
        applyFieldFlags(f,decoder,false);
    }
    public static void applyFieldFlagsForce(ContentNode2 f, RenderContext decoder){
        applyFieldFlags(f,decoder,true);
    }
    
    // Flags: 1 = not a MERGEBARCODE field, 2 = forced, 4/8/16 = taken from the section format.
    public static void applyFieldFlags(ContentNode2 f, RenderContext decoder,boolean forceField){
        if(decoder==null){
            DataRecord2 s=f.getStart();
            Document2 document=s.getMainDocument();
            decoder=document.getSectionFormat();
        }
        // Example: a field that is not MERGEBARCODE, forced, under a wrapped format gives 1|2|4 =
        // 7. Bit 16 is added only when bit 8 is.
        int v=0;
        final boolean barcode=!f.getResultPart().getCodeText().equals("MERGEBARCODE");
        if(barcode){
            v|= 1;
        }
        if(forceField){
            v|= 2;
        }
        if(decoder.isWrapped()){
            v|= 4;
        }
        if(decoder.isFirstRowBold()){
            v|= 8;
            if(decoder.isVisible()){
                v|= 0x10;
            }
        }
        f.getContainer().addStyleFlags(v);
    }
    public static void applyFieldFlagsDefault(ContentNode2 f){
        applyFieldFlags(f,null,false);
    }
}
