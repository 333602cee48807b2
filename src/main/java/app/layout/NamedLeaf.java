package app.layout;

/**
 * Merge bar code field (type 6302). Its first argument names the merge field whose value becomes
 * the bar code; the switches are those of the bar code field, so they are classified the same way.
 * During a mail merge the field is rebuilt as a DISPLAYBARCODE field (see
 * BarcodeSupport.buildBarcodeField).
 */
public class NamedLeaf extends ContentNode2 implements NameLookup {
    @Override
    public int indexOf(String name) {
        return BarcodeSupport.switchKind(name);
    }

    public String getMergeFieldName() {
        return this.getResultPart().lookupName(0);
    }

    public String getBarcodeType() {
        return this.getResultPart().lookupName(1);
    }
}
