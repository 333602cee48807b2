package app.layout;

import app.core.ByteBuffer2;
import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ClassId;
import app.core.CompoundStorage;
import app.core.StringEncoder;
import app.core.StringIndexMap;

public class OcxControl extends NamedTarget2 {

    public static final StringIndexMap CLASS_IDS;

    public int clsidIndex;
    public String classId;

    static {
        CLASS_IDS = new StringIndexMap("5512d122-5cc6-11cf-8d67-00aa00bdce1d",
                "5512d118-5cc6-11cf-8d67-00aa00bdce1d",
                "5512d110-5cc6-11cf-8d67-00aa00bdce1d",
                "5512d11c-5cc6-11cf-8d67-00aa00bdce1d",
                "5512d11a-5cc6-11cf-8d67-00aa00bdce1d");
    }

    public OcxControl(String name, String classId) {
        super(name);
        clsidIndex = 2;
        this.classId = classId;
    }

    public final String getClassId() {
        return classId;
    }

    public final NamedIndex2 buildPackage() throws Exception {
        String typeName;
        int idx = clsidIndex;
        if (idx != 1) {
            if (idx != 2) {
                if (idx != 3) {
                    if (idx != 4) {
                        if (idx != 5) {
                            typeName = ClassId.DEFAULT.toString();
                        } else {
                            typeName = "5512d11a-5cc6-11cf-8d67-00aa00bdce1d";
                        }
                    } else {
                        typeName = "5512d11c-5cc6-11cf-8d67-00aa00bdce1d";
                    }
                } else {
                    typeName = "5512d110-5cc6-11cf-8d67-00aa00bdce1d";
                }
            } else {
                typeName = "5512d118-5cc6-11cf-8d67-00aa00bdce1d";
            }
        } else {
            typeName = "5512d122-5cc6-11cf-8d67-00aa00bdce1d";
        }
        // Create OLE package
        ClassId clsid = new ClassId(typeName);
        CompoundStorage stg = new CompoundStorage(clsid);

        ObjectInfo objInfo = ObjectInfo.createDefault();
        objInfo.setFlags(objInfo.getFlags() | 0x2000);
        objInfo.setFlags(objInfo.getFlags() | 0x200);

        objInfo.writeTo(stg);

        CompObjStream compObj = new CompObjStream();
        compObj.setFormat(clsid);
        compObj.writeTo(stg);
        (new OcxNameRecord(getTitle())).writeTo(stg);

        OcxDataStream data = new OcxDataStream();

        ByteBuffer2 buff = new ByteBuffer2();
        BinaryWriter bw = new BinaryWriter(buff);
        bw.writeBytes(clsid.getBytes());
        bw.writeBytes(StringEncoder.getUnicode().getBytes(classId));
        data.setData(buff.toByteArray());
        data.writeTo(stg);

        return new OleEmbedding(stg);
    }

    /**
     * The control as an HTML object element: its class id as the clsid and its title as the id.
     */
    public final XmlElement2 getContent() {
        XmlElement2 element = new XmlElement2("object");
        element.getAttributes().addIfAbsent(new LabeledValue("classid", "clsid:" + buildClassId()));
        if (getTitle() != null && getTitle().length() > 0) {
            element.getAttributes().addIfAbsent(new LabeledValue("id", getTitle()));
        }
        return element;
    }

    /**
     * The class id of the control's kind, as buildPackage writes it into the package.
     */
    public final String buildClassId() {
        switch (clsidIndex) {
            case 1:
                return "5512d122-5cc6-11cf-8d67-00aa00bdce1d";
            case 2:
                return "5512d118-5cc6-11cf-8d67-00aa00bdce1d";
            case 3:
                return "5512d110-5cc6-11cf-8d67-00aa00bdce1d";
            case 4:
                return "5512d11c-5cc6-11cf-8d67-00aa00bdce1d";
            case 5:
                return "5512d11a-5cc6-11cf-8d67-00aa00bdce1d";
            default:
                return ClassId.DEFAULT.toString();
        }
    }

    @Override
    public final boolean isExcluded() {
        return true;
    }

    public OcxControl(CompoundStorage stg) throws Exception {
        super(stg);

        ByteBuffer2 buff = stg.requireStream("\u0003OCXDATA");
        BinaryReader br = new BinaryReader(buff);

        ClassId clsid = new ClassId(br.readBytes(16));
        switch (CLASS_IDS.indexOf(clsid.toString())) {
            case 0:
                clsidIndex = 1;
                break;
            case 1:
                clsidIndex = 2;
                break;
            case 2:
                clsidIndex = 3;
                break;
            case 3:
                clsidIndex = 4;
                break;
            case 4:
                clsidIndex = 5;
                break;
            default:
                clsidIndex = 0;
        }
        int size = (int) (br.getStream().getLength() - br.getStream().getPosition());
        byte[] clsidDataBytes = br.readBytes(size);
        classId = StringEncoder.getUnicode().getString(clsidDataBytes);
    }
}
