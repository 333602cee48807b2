package app.layout;

import app.core.BinaryReader;
import app.core.ByteReader2;
import app.core.StringEncoder;
import java.util.ArrayList;

/**
 * Reads records from a binary stream and passes their values to a listener.
 */
public final class BinaryRecordReader {
	/** The stream being read. */
	public BinaryReader stream;

	/** Mask of the record groups present in the stream. */
	public int flags;

	/** The stream position at which reading started. */
	public int startOffset;

	/** Receives the values read. */
	public ShapeDefaults listener;

	/** Constructs an instance of this class. */
	public BinaryRecordReader(BinaryReader stream, ShapeDefaults listener) throws Exception {
		// Alignment is measured from this position rather than from the start of the stream.
		startOffset = (int) stream.getStream().getPosition();
		this.stream = stream;
		this.listener = listener;
	}

	/** Advances the stream to satisfy the given alignment. */
	public final void alignTo(int align) throws Exception {
		// For example, with a start of 6, a position of 13 and align 4, offs is 7 and the
		// remainder is 3, so 1 byte is skipped. align must be positive, because 0 divides by zero.
		int offs = (int) stream.getStream().getPosition() - startOffset;
		int align2 = offs % align;

		if ((align2 != 0) && (align != 1))
			stream.readBytes(align - align2);
	}

	/** Reads a specific formatting record. */
	public final void readRecord(int goal, int id) throws Exception {
		// A record is read only when its group bit is set in flags. Otherwise nothing is consumed.
		long flag = flags & 0xFFFFFFFFL;
		long goal2 = goal & 0xFFFFFFFFL;

		if ((flag & goal2) == 0)
			return;

		alignTo(4);

		// Every record is 8 bytes, starting on a 4-byte boundary.
		byte[] bytes = stream.readBytes(8);

		switch (id) {
		// Id 31999 consumes the bytes without notifying the listener.
		case 31999:
			break;
		case 31025:
		case 31250:
		case 31255:
			listener.setLocal(id, IntPair3.fromBytes(bytes));
			break;
		case 31026:
			listener.setLocal(id, Dimensions.fromBytes(bytes));
			break;
		default:
			listener.setLocal(id, bytes);
		}
	}

	/** Reads strings until the given number of bytes has been consumed. */
	public final void readStrings(int goal, ArrayList<String> strings, int len) throws Exception {
		long start = stream.getStream().getPosition();
		long len2 = len & 0xFFFFFFFFL;
		long end = start + len2;

		while (end > stream.getStream().getPosition()) {
			// The length is one byte read under 31999, so it reaches no listener. Each string is
			// then padded to 4 bytes.
			int arr = readValue(goal, 1, 31999);
			String str = readText(goal, arr, 31999);

			alignTo(4);
			strings.add(str);
		}
	}

	/** Reads a formatted string. */
	public final String readText(int goal, int len, int id) throws Exception {
		long flag = flags & 0xFFFFFFFFL;
		long goal2 = goal & 0xFFFFFFFFL;

		if ((flag & goal2) == 0)
			return null;

		alignTo(4);

		// The high bit of the length marks a Unicode string.
		boolean uni = ((len & 0xFFFFFFFFL) & 0x80000000L) != 0;
		// The low 28 bits give the byte count. For example, 0x80000010 is a Unicode string of 16
		// bytes.
		int len2 = (int) ((len & 0xFFFFFFFFL) & 0x0FFFFFFFL);
		byte[] bytes = stream.readBytes(len2);
		String s = (uni ? StringEncoder.getUnicode() : StringEncoder.getDefault()).getString(bytes);

		switch (id) {
		case 31999:
			break;
		case 31015:
		case 31030:
		case 31155:
			listener.setLocal(id, s);
			break;
		default:
			listener.setLocal(id, s);
		}
		return s;
	}

	/** Reads a single binary value. */
	public final int readValue(int goal, int width, int id) throws Exception {
		long flag = flags & 0xFFFFFFFFL;
		long goal2 = goal & 0xFFFFFFFFL;

		if ((flag & goal2) == 0)
			return 0;

		alignTo(width);

		// The bytes go into a zeroed 4-byte buffer, so width must be 1 to 4. Narrower values leave
		// the upper bytes zero.
		byte[] temp = new byte[4];
		byte[] temp2 = stream.readBytes(width);
		System.arraycopy(temp2, 0, temp, 0, width);

		int value = ByteReader2.readInt32(temp, 0);
		long unsignedValue = value & 0xFFFFFFFFL;
		ColorComponents color;

		switch (id) {
		case 31000:
		case 31005:
		case 31050:
			color = new ColorComponents();
			// The low byte is red, then green, then blue, and the top byte is alpha. For
			// 0x80FF0000, blue becomes the byte -1 and alpha stays the int 128.
			color.red = ((byte) (unsignedValue & 0x000000FF));
			color.green = ((byte) ((unsignedValue & 0x0000FF00) >> 8));
			color.blue = ((byte) ((unsignedValue & 0x00FF0000) >> 16));
			color.alpha = (int) ((unsignedValue & 0xFF000000L) >> 24);
			listener.setLocal(id, color);
			break;
		case 31010:
			listener.setLocal(id, (int) unsignedValue);
			break;
		case 31020:
			listener.setLocal(id, (int) unsignedValue);
			break;
		case 31040:
			listener.setLocal(id, (int) unsignedValue);
			break;
		case 31045:
			listener.setLocal(id, (int) unsignedValue);
			break;
		case 31055:
			listener.setLocal(id, (int) unsignedValue);
			break;
		case 31080:
			listener.setLocal(id, (int) unsignedValue);
			break;
		case 31085:
			listener.setLocal(id, (int) unsignedValue);
			break;
		case 31125:
			listener.setLocal(id, (int) unsignedValue);
			break;
		case 31135:
			listener.setLocal(id, (int) unsignedValue);
			break;
		case 31160:
		case 31165:
		case 31170:
		case 31175:
		case 31180:
		case 31185:
		case 31195:
			listener.setLocal(id, (int) unsignedValue);
			break;
		case 31190:
			listener.setLocal(id, (int) unsignedValue);
			break;
		case 31205:
			listener.setLocal(id, (int) unsignedValue);
			break;
		case 31290:
			listener.setLocal(id, (int) unsignedValue);
			break;
		case 31999:
			break;
		default:
			// (int) unsignedValue equals value, so every id except the colors and 31999 receives the same
			// integer.
			listener.setLocal(id, value);
		}

		return value;
	}
}
