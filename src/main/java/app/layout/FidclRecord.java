package app.layout;

import app.core.BinaryReader;
import app.core.Text2;

/**
 * A fidcl record - dgid and cspid.
 */
public final class FidclRecord {

    public int dgid;
    public int cspidCur;

    public FidclRecord(int dgid, int cspidCur) {
        this.dgid = dgid;
        this.cspidCur = cspidCur;
    }

    /**
     * Returns a string representation of this object.
     * @return the formatted string
     */
    @Override
	public final String toString() {
		return Text2.format("Fidcl, dgid:{0}, cspidCur:{1}", dgid, cspidCur);
	}

    public FidclRecord(BinaryReader reader) throws Exception {
		this.dgid = reader.readInt();
		this.cspidCur = reader.readInt();
	}
}
