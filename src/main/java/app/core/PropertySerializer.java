/*
 * Reads and writes a byte-coded dictionary of operators and their operands, where numbers take one
 * to five bytes and each operator follows its operands. decode walks a buffer, pushing each number
 * into a CffDictReader and storing an operator when an operator byte closes the pending operands,
 * then wraps the collected entries in a PropertyStore2. encode does the reverse: it orders the
 * keys by their position in the operators table, writes each key's operands in the shortest
 * integer form or as packed nibbles for doubles, then the operator. Keys of 1200 and above stand
 * for two-byte operators beginning with byte 12.
 */
package app.core;

import java.util.ArrayList;
import java.util.Map;

public final class PropertySerializer
{
	/**
	 * Maps an operator key to its sort position for encode; keys use the same numbering decode
	 * produces, with 1200 added for escaped operators.
	 */
	public static CharMap operators = new CharMap();
	static {
		operators.put(1220, 0);
		operators.put(1230, 1);
		operators.put(0,    2);
		operators.put(1,    3);
		operators.put(1200, 4);
		operators.put(2, 5);
		operators.put(3, 6);
		operators.put(4, 7);
		operators.put(1201, 8);
		operators.put(1202, 9);
		operators.put(1203, 10);
		operators.put(1204, 11);
		operators.put(1205, 12);
		operators.put(1206, 13);
		operators.put(1207, 14);
		operators.put(13, 15);
		operators.put(5, 16);
		operators.put(1208, 17);
		operators.put(14, 18);
		operators.put(15, 19);
		operators.put(16, 20);
		operators.put(17, 21);
		operators.put(1221, 22);
		operators.put(1222, 23);
		operators.put(1223, 24);
		operators.put(1231, 25);
		operators.put(1232, 26);
		operators.put(1233, 27);
		operators.put(1234, 28);
		operators.put(1235, 29);
		operators.put(1237, 30);
		operators.put(1236, 31);
		operators.put(1238, 32);
		operators.put(18, 33);
		operators.put(6, 34);
		operators.put(7, 35);
		operators.put(8, 36);
		operators.put(9, 37);
		operators.put(1209, 38);
		operators.put(1210, 39);
		operators.put(1211, 40);
		operators.put(10, 41);
		operators.put(11, 42);
		operators.put(1212, 43);
		operators.put(1213, 44);
		operators.put(1214, 45);
		operators.put(1217,  46);
		operators.put(1218,  47);
		operators.put(1219,  48);
		operators.put(20, 49);
		operators.put(21, 50);
		operators.put(19, 51);
	}
	
	/**
	 * Operands of these operators are always written in the five-byte form, so their encoded
	 * length does not depend on the value.
	 */
	public static int[] immediateOperators = new int[] 
	{
		15, 16, 17, 18, 19, 1236, 1237
	};
	
	public static boolean isImmediateOperator(int j)
	{
		for (int i = 0; i < immediateOperators.length; i++)
			if (j == immediateOperators[i])
				return true;
		
		return false;
	}
	
	public static PropertyStore2 decode(byte[] buffer)
	{
		CffDictReader readState = new CffDictReader(buffer);
		while (!readState.isAtEnd())
		{
			// Get the next operand/operator
			int b0 = readState.readByte() & 0xff;
			// Bytes 0 to 21 are operators; 12 is an escape whose next byte is added to 1200, so 12
			// followed by 7 becomes 1207.
			if ((b0 >= 0 && b0 <= 21))
			{
				if (b0 == 12)
				{
					b0 = readState.readByte() & 0xff;
					readState.storeOperator(1200 + b0);
				}
				else
				{
					readState.storeOperator(b0);
				}
			}
			else
			{
				// real/int decodings
				if (b0 >= 32 && b0 <= 246)
				{
					// One-byte form covering -107 to 107: byte 139 gives 0, byte 246 gives 107.
					// Bytes 22 to 27, 31 and 255 match no branch and are consumed without effect.
					b0 = b0 - 139;
					readState.pushInt(b0);
				}
				else if (b0 >= 247 && b0 <= 250)
				{
					int b1 = readState.readByte() & 0xff;
					// Example: bytes 248, 136 give 1*256 + 136 + 108 = 500; the form covers 108 to
					// 1131.
					b0 = (b0 - 247) * 256 + b1 + 108;
					readState.pushInt(b0);
				}
				else if (b0 >= 251 && b0 <= 254)
				{
					int b1 = readState.readByte() & 0xff;
					// Mirror of the positive form: bytes 252, 136 give -500, covering -108 to
					// -1131.
					b0 = -(b0 - 251) * 256 - b1 - 108;
					readState.pushInt(b0);
				}
				else if (b0 == 28)
				{
					int b1 = readState.readByte() & 0xff;
					int b2 = readState.readByte() & 0xff;
					// Signed 16-bit value, matching the encoder.
					b0 = (short) ((b1 << 8) | (b2 << 0));
					readState.pushInt(b0);
				}
				else if (b0 == 29)
				{
					int b1 = readState.readByte() & 0xff;
					int b2 = readState.readByte() & 0xff;
					int b3 = readState.readByte() & 0xff;
					int b4 = readState.readByte() & 0xff;
					// Big-endian 32-bit value, the form encodeInt writes.
					b0 = (b1 << 24) | (b2 << 16) | (b3 << 8) | b4;

					readState.pushInt(b0);
				}
				else if (b0 == 30)
				{
					ArrayList<Integer> nibbles = new ArrayList<Integer>();
					// Reads nibble pairs until a 15 ends the number; a 15 in the high half stops
					// at once, a 15 in the low half stops after keeping the high nibble.
					while (true)
					{
						b0 = readState.readByte() & 0xff;
						int n1 = (b0 & 0xf0) >> 4;
						int n2 = (b0 & 0xf);
						if (n1 != 15)
						{
							ListUtils.addAndGetIndex(nibbles, n1);
							if (n2 != 15)
							{
								ListUtils.addAndGetIndex(nibbles, n2);
								continue;
							}
						}
						break;
					}

					double real = decodeReal(nibbles);

					readState.pushOperand(real);	
				}
			}
		}

		return new PropertyStore2(readState.getEntries());
	}

	/**
	 * Digits map to themselves, 10 to a point, 11 and 12 to a positive or negative exponent, 14 to
	 * a minus sign; 13 and anything else throw. Example: 1, 10, 5 gives "1.5".
	 */
	public static double decodeReal(ArrayList<Integer> nibbles)
	{
		// Builds the number as text, then parses it.
		StringBuilder realAsString = new StringBuilder();
		for (int nibble : nibbles)
		{
			switch (nibble)
			{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				Formatter.appendNonNull(realAsString, CharUtil.intToString(nibble));
				break;
			case 10:
				Formatter.appendNonNull(realAsString, ".");
				break;
			case 11:
				Formatter.appendNonNull(realAsString, "E");
				break;
			case 12:
				Formatter.appendNonNull(realAsString, "E-");
				break;
			case 14:
				Formatter.appendNonNull(realAsString, "-");
				break;
			default:
				throw new IllegalArgumentException("Invalid nibble value.");
			}
		}

		return CharUtil.parseDouble(realAsString.toString());
	}

	/**
	 * Always five bytes, 29 then the value, whatever its size.
	 */
	public static void encodeInt(OutputWriter2 writer, int value) throws Exception
	{
		writer.writeByte((byte)29);
		writer.writeInt(value);
	}

	/**
	 * If the text is "1.5", nibbles 1, 10, 5 plus the terminator 15 pack into bytes 0x1A and 0x5F;
	 * "-2" gives 14, 2, 15 and a padding 15, packed as 0xE2 and 0xFF.
	 */
	public static void encodeReal(OutputWriter2 writer, double value) throws Exception
	{
		String encoded = CharUtil.doubleToString(value);
		ArrayList<Integer> nibbles = new ArrayList<Integer>();
		int i = 0;
		while (i < encoded.length())
		{
			char next = encoded.charAt(i++);
			switch (next)
			{
			case '.':
				ListUtils.addAndGetIndex(nibbles, 10);
				break;
			case 'E':
				// A '+' after E is dropped and a '-' folds into the single nibble 12, since the
				// nibble set has no separate exponent sign.
				if (encoded.charAt(i) == '-')
				{
					i++;
					ListUtils.addAndGetIndex(nibbles, 12);
				}
				else if (encoded.charAt(i) == '+')
				{
					i++;
					ListUtils.addAndGetIndex(nibbles, 11);
				}
				else
					ListUtils.addAndGetIndex(nibbles, 11);
				break;
			case '-':
				ListUtils.addAndGetIndex(nibbles, 14);
				break;
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				ListUtils.addAndGetIndex(nibbles, next - '0');
				break;
			default:
				throw new IllegalArgumentException("Invalid nibble value.");
			}
		}

		ListUtils.addAndGetIndex(nibbles, 15);

		// Pads to whole bytes; the extra 15 is never read because decode stops at the first 15.
		if (nibbles.size() % 2 == 1)
			ListUtils.addAndGetIndex(nibbles, 15);

		writer.writeByte((byte) 30);

		for (i = 0; i < nibbles.size() / 2; i++)
		{
			int b0 = nibbles.get(2 * i);
			int b1 = nibbles.get(2 * i + 1);
			writer.writeByte((byte)(short) ((b0 << 4) | b1));
		}
	}

	public static void encode(OutputWriter2 writer, PropertyStore2 properties) throws Exception
	{
		int[] keys = new int[properties.getProperties().size()];
		int entryIndex = 0;
		for (Map.Entry<Integer, Object[]> entry : properties.getProperties().entrySet())
		{
			keys[entryIndex++] = entry.getKey();
		}

		// Bubble-sort the operators by their position in the operator table.
		for (int i = 0; i < properties.getProperties().size() - 1; i++)
		{
			boolean swapped = false;
			for (int j = 0; j < properties.getProperties().size() - 1; j++)
			{
				int keyA = keys[j];
				int keyB = keys[j + 1];
				int posA = operators.get(keyA);
				int posB = operators.get(keyB);

				// Keys for which CharMap.sortsLast holds go behind all others and keep their
				// relative order; the rest are ordered by table position. Only out-of-order pairs
				// swap, so ties keep their order, and a pass without swaps ends the sort early.
				boolean valid = CharMap.sortsLast(keyA) && CharMap.sortsLast(keyB) || !CharMap.sortsLast(keyA) && (CharMap.sortsLast(keyB) || posA <= posB);
				if (!valid)
				{
					int temp = keys[j];
					keys[j] = keys[j + 1];
					keys[j + 1] = temp;
					swapped = true;
				}
			}
			
			if (!swapped)
				break;
		}

		for (int i = 0; i < properties.getProperties().size(); i++)
		{
			int key = keys[i];
			Object[] operands = properties.getProperties().get(key);
	
			// Accepts single-byte operators 0 to 21 except the escape byte 12, and escaped keys
			// 1200 to 1455, whose second byte fits 0 to 255.
			if (!((key >= 0 && key <= 21) && key != 12) && !(key >= 1200 && key <= 1455))
			{
				throw new IllegalStateException("Invalid operator.");
			}

			boolean isImmediate =isImmediateOperator(key);
			for (Object operand : operands)
			{
				if (!isImmediate)
				{
					if (operand instanceof Integer)
					{
						int intVal = (Integer) operand;
						int b0, b1;
						// Shortest form first: -107..107 in one byte, 108..1131 and -1131..-108 in
						// two, the 16-bit range after byte 28, anything larger via encodeInt.
						// Example: 500 becomes 392 after subtracting 108, written as 248 and 136.
						if ((intVal >= -107) && (intVal <= 107))
						{
							intVal += 139;
							writer.writeByte((byte)(short)intVal);
						}
						else if ((intVal >= 108) && (intVal <= 1131))
						{
							intVal -= 108;
							b0 = (byte)(intVal/256 + 247);
							b1 = (byte)(intVal%256);
							writer.writeByte((byte)b0);
							writer.writeByte((byte)b1);
						}
						else if ((intVal >= -1131) && (intVal <= -108))
						{
							intVal = -intVal - 108;
							b0 = (byte)(intVal/256 + 251);
							b1 = (byte)(intVal%256);
							writer.writeByte((byte)b0);
							writer.writeByte((byte)b1);
						}
						else if ((intVal >= -32768) && (intVal <= 32767))
						{
							writer.writeByte((byte)0x1C);
							writer.writeShortRaw((short)intVal);
						}
						else
						{
							// Encode the larger integer
							encodeInt(writer, intVal);
						}
					}
					else if (operand instanceof Double)
					{
						double dVal = (Double) operand;
						encodeReal(writer, dVal);
					}
					else
					{
						throw new IllegalStateException("Unsupported operand type.");
					}
				}
				else
				{
					// Write the operand
					if (operand instanceof Integer)
					{
						int intVal = (Integer) operand;
						encodeInt(writer, intVal);
					}
					else
					{
						throw new IllegalStateException("Unsupported operand type.");
					}
				}
			}

			// Write the operator
			if (key >= 1200)
			{
				// The operator goes after its operands because decode closes pending operands when
				// it meets an operator; escaped keys are written as 12 followed by key minus 1200.
				writer.writeByte((byte)12);
				key -= 1200;
				writer.writeByte((byte)key);
			}
			else
			{
				writer.writeByte((byte)key);
			}
		}
	}
}
