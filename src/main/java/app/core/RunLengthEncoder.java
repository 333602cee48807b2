/*
 * Compresses each write call with run-length encoding into the delegate. A small state machine
 * groups the input into literal blocks and runs of at most 128 bytes. A literal is written as a
 * count byte len-1 followed by the bytes; a run is written as 257-len followed by the repeated
 * byte. Every call ends with byte 128 as the end marker, so each write yields a complete stream,
 * and an empty write yields just that marker.
 */
package app.core;

public final class RunLengthEncoder extends DelegatingStream {

    public RunLengthEncoder(OutputPosition delegate) {
        super(delegate);
    }

    @Override
    public void write(byte[] buffer, int offset, int len) throws Exception {
        byte[] workerBuffer = new byte[128];
        int state = 0;
        int count = 0;
        int b = 0;
        int prevB = 0;

        for (int i = 0; i < len; i++) {
            int inOffset = offset + i;

            // the current byte is always read, so a pending byte at the end is the real one
            b = (int) buffer[inOffset] & 0xff;
            // prevB holds the previous input byte; state 0 starts, 1 has one byte pending, 2 grows
            // a literal, 3 grows a run.
            if (state != 0) {
                prevB = (int) buffer[inOffset - 1] & 0xff;
            }

            // Trace for input AAB: the first A moves to state 1. The second A matches, giving
            // state 3 with count 2. B differs, so writeRun emits 255, A and the state returns to
            // 1. After the loop, B is flushed as literal 0, B, then 128 follows.
            switch (state) {
                case 0:
                    count = 0;
                    state = 1;
                    break;
                case 1:
                    if (b != prevB) {
                        workerBuffer[0] = (byte) prevB;
                        count = 1;
                        state = 2;
                    } else {
                        count = 2;
                        state = 3;
                    }
                    break;
                case 2:
                    if (b == prevB) {
                        // workerBuffer holds only the bytes before prevB, so the literal is
                        // flushed and prevB plus b begin a run of 2.
                        writeLiteral(workerBuffer, count);
                        count = 2;
                        state = 3;
                    } else {
                        workerBuffer[count++] = (byte) prevB;
                        // At 128 bytes the block is full. The current byte has not been stored, so
                        // state 1 keeps it pending for the next step.
                        if (count == 128) {
                            writeLiteral(workerBuffer, count);
                            count = 0;
                            state = 1;
                        }
                    }
                    break;
                case 3:
                    if (b == prevB) {
                        count++;
                        // The current byte is already counted, so resetting to state 0 loses
                        // nothing; the next byte starts fresh.
                        if (count == 128) {
                            writeRun(b, count);
                            count = 0;
                            state = 0;
                        }
                    } else {
                        writeRun(prevB, count);
                        count = 0;
                        state = 1;
                    }
                    break;
                default:
                    throw new IllegalStateException("Unknown RLE state.");
            }
        }
        // States 1 and 2 still hold the last byte as pending, so it is appended before the final
        // literal. State 0 means the last run was already flushed.
        if (state == 1 || state == 2) {
            workerBuffer[count] = (byte) b;
            writeLiteral(workerBuffer, count + 1);
        } else if (state == 3) {
            writeRun(b, count);
        } else if (state != 0) {
            throw new IllegalStateException("Unknown RLE state.");
        }

        super.getDelegate().writeByte((byte) -128);
    }

    public final void writeRun(int i, int len) throws Exception {
        // Run lengths 2 to 128 map to bytes 255 down to 129.
        super.getDelegate().writeByte((byte) (257 - len));
        super.getDelegate().writeByte((byte) i);
    }

    public final void writeLiteral(byte[] data, int len) throws Exception {
        // Literal lengths 1 to 128 map to bytes 0 to 127.
        super.getDelegate().writeByte((byte) (len - 1));
        super.getDelegate().write(data, 0, len);
    }
}
