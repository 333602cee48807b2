/*
 * Stores Paint2 values in a fixed array of 16; setSlot indexes it directly, while getSlot
 * redirects four slot numbers before indexing.
 */
package app.layout;

/**
 * A named set of 16 {@link Paint2} formatting slots.
 * Reading slots 12 to 15 returns slots 0, 2, 1 and 3.
 */
public class FormattingSet implements Cloneable {
	public static int NUM_SET_MEMBERS = 16;
	public Paint2[] slots = new Paint2[NUM_SET_MEMBERS];
	public boolean dirty;
	public TableLookup owner;
	public String name;

	public Object cloneObject() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException((Throwable) e);
		}
	}

	public final FormattingSet copySet() {
		// The clone shares the slot array with this set, so a fresh array is filled with a copy of
		// each non-null Paint2; null slots stay null, and owner and name remain shared.
		FormattingSet f = (FormattingSet) cloneObject();
		f.slots = new Paint2[NUM_SET_MEMBERS];
		for (int i = 0; i < NUM_SET_MEMBERS; i++) {
			if (this.slots[i] != null) {
				f.slots[i] = this.slots[i].copy();
			}
		}
		return f;
	}

	public final Paint2 getSlot(int slotNumber) {
		int m;
		switch (slotNumber) {
			case 12:
				m = 0;
				break;
			case 13:
				m = 2;
				break;
			case 14:
				m = 1;
				break;
			case 15:
				m = 3;
				break;
			default:
				m = slotNumber;
				break;
		}
		// Numbers outside 0 to 15 throw ArrayIndexOutOfBoundsException, and the values stored at
		// indices 12 to 15 are never returned here.
		return this.slots[m];
	}

	public final void setSlot(Paint2 paint, int slotNumber) {
		this.slots[slotNumber] = paint;
	}

	public final boolean isDirty() {
		return this.dirty;
	}

	public final void setOwner(TableLookup value) {
		this.owner = value;
	}

	public final String getName() {
		if (this.name == null) {
			this.name = "";
		}
		return this.name;
	}

	public final void setName(String value) {
		this.name = value;
	}

	public FormattingSet(TableLookup owner) {
		this.owner = owner;
	}
}
