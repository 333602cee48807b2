/*
 * Holds a line's type, size and space as small integer codes, compares them by value, and converts
 * them to a LineEnd model.
 */
package app.layout;

import app.core.LineEnd;
import app.core.ArgChecks;

public abstract class LineSpec {

	public int size = 1;

	public int type = 0;

	public int space = 1;

	public final int getSize() {
		return size;
	}

	public final int getSpace() {
		return space;
	}

	public final void setSize(int value) {
		size = value;
	}

	public final void setType(int value) {
		type = value;
	}

	public final void setSpace(int value) {
		space = value;
	}

	public boolean equals(Object obj) {
		if (obj == this)
			return true;

		if (!ArgChecks.haveSameClass(this, obj))
			return false;

		LineSpec spec = (LineSpec) obj;
		return spec.type == type && spec.size == size && spec.space == space;
	}

	public final LineEnd toModel() {
		LineEnd result = new LineEnd();

		// Each code passes through unchanged. type must be 0 to 5 and size and space 0 to 2; any
		// other value throws IllegalArgumentException before a LineEnd is returned.
		int nativeType;
		switch (type) {
		case 0:
			nativeType = 0;
			break;

		case 1:
			nativeType = 1;
			break;

		case 2:
			nativeType = 2;
			break;

		case 3:
			nativeType = 3;
			break;

		case 4:
			nativeType = 4;
			break;

		case 5:
			nativeType = 5;
			break;

		default:
			throw new IllegalArgumentException("Parameter name: type");
		}
		result.setType(nativeType);

		int width;
		switch (size) {
		case 0:
			width = 0;
			break;

		case 1:
			width = 1;
			break;

		case 2:
			width = 2;
			break;

		default:
			throw new IllegalArgumentException("Parameter name: size");
		}
		// size goes to the model's length, and below, space goes to its width.
		result.setLength(width);

		int length;
		switch (space) {
		case 0:
			length = 0;
			break;

		case 1:
			length = 1;
			break;

		case 2:
			length = 2;
			break;

		default:
			throw new IllegalArgumentException("Parameter name: size");
		}
		result.setWidth(length);
		return result;
	}

	public final void copyTo(LineSpec target) {
		target.size = size;
		target.space = space;
		target.type = type;
	}

	public final int getType() {
		return type;
	}

	public int hashCode() {
		// XOR makes equal specs hash alike but lets swapped values collide, for example type 1
		// with size 2 and type 2 with size 1 when space is the same.
		return type ^ size ^ space;
	}
}
