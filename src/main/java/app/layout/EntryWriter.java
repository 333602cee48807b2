/*
 * Writes a tab-stop list as one record: a marker short, a length byte, then the special stops
 * (count, positions, and levels when custom tabs are on), then the normal stops (count, positions,
 * and one flag byte each). Stops are split by isSpecialKind, and each group keeps the list's
 * order.
 */
package app.layout;

public final class EntryWriter {
    // Writes the special entries first, then the remaining ones followed by their flag bytes.
    public static void writeOrdering(TabStopList stops,RecordWriter2 writer) throws java.lang.Exception {
        // An empty list writes nothing, not even the marker.
        if(stops.size() == 0) {
            return;
        }
        int normalCount = 0;
        int specialCount = 0;
        int i = 0;
        while(i < stops.size()) {
            if(stops.getTabStop(i).isSpecialKind()) {
                specialCount = specialCount+1;
            } else {
                normalCount = normalCount+1;
            }
            i = i+1;
        }
        boolean custom = stops.hasCustomTabs();
        short marker = (short)(custom?50709:50701);
        writer.writeShort(marker);
        // The length byte counts the bytes after it: one count byte and two bytes per special
        // position, two more per special level when custom, one count byte, then three bytes per
        // normal stop. Two special and three normal stops give 1+4+0+1+6+3 = 15, or 19 when
        // custom.
        i = (1+specialCount*2+(!custom?0:specialCount*2)+1+normalCount*2+normalCount);
        byte lengthByte = (byte)i;
        writer.writeByte(lengthByte);
        byte specialCountByte = (byte)specialCount;
        writer.writeByte(specialCountByte);
        i = 0;
        while(i < stops.size()) {
            if(stops.getTabStop(i).isSpecialKind()) {
                long positionLong = (long)(stops.getPosition(i));
                int positionInt = (int)positionLong;
                short positionShort = (short)positionInt;
                writer.writeShort(positionShort);
            }
            i = i+1;
        }
        // Levels are written only under the custom marker, matching the length counted above.
        if(custom) {
            i = 0;
            while(i < stops.size()) {
                Dimensions2 stop = stops.getTabStop(i);
                if(stop.isSpecialKind()) {
                    int level = stop.getLevel();
                    short levelShort = (short)level;
                    writer.writeShort(levelShort);
                }
                i = i+1;
            }
        }
        byte normalCountByte = (byte)normalCount;
        writer.writeByte(normalCountByte);
        i = 0;
        while(i < stops.size()) {
            if(!stops.getTabStop(i).isSpecialKind()) {
                short position = (short)(stops.getPosition(i));
                writer.writeShort(position);
            }
            i = i+1;
        }
        i = 0;
        while(i < stops.size()) {
            Dimensions2 stop = stops.getTabStop(i);
            if(!stop.isSpecialKind()) {
                // Kind fills the low bits, extent starts at bit 3 and hidden adds 64: kind 1,
                // extent 2 and hidden give 1|16|64 = 81.
                byte flags = (byte)(0|stop.getKind()|(stop.getExtent()<<3)|(!stop.isHidden()?0:64));
                writer.writeByte(flags);
            }
            i = i+1;
        }
    }
}
