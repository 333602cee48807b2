package app.layout;

import app.core.ClassId;

/**
 * What is known of an embedded OLE object: the class id of the application that made it.
 */
public final class EmbeddedObjectInfo {
    public ClassId classId;

    public EmbeddedObjectInfo(ClassId classId) {
        this.classId = classId;
    }

    public final ClassId getClassId() {
        return this.classId;
    }
}
