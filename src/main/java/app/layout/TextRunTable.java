/*
 * Keeps a list of strings alongside a positional run table whose entries pair with the strings by
 * index. Runs are loaded from a byte range named in the document record, then added or merged
 * together with their strings. On save, each string is registered in the tag table, its index is
 * stored in the matching run, and the runs are written at the writer's current position, with the
 * record's range updated to match.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ListUtils;
import app.core.PathUtils;
import java.util.ArrayList;

public final class TextRunTable
{
    public TextRunTable()
    {
        strings = new ArrayList<>();
        runs = new ElementFactory();
    }

    public final void truncate(int index)
    {
        // With no strings held there is nothing to truncate, and the runs are left as they are.
        if(strings.size() == 0)
            return;
        runs.normalize(index);
    }

    public final String getString(int index)
    {
        // An index past the end gives null instead of throwing, but a negative index still throws.
        return index >= strings.size() ? null : strings.get(index);
    }

    public final ElementFactory getRuns()
    {
        return runs;
    }

    public final void addRun(int index, FileField field)
    {
        runs.insert(index, new HeaderRecord());
        ListUtils.addAndGetIndex(strings, field.getFileName());
    }

    public final void appendFormatted(TagTable tags, String basePath)
        throws Exception
    {
        // Builds strings from loaded runs: each run's value names a tag, whose name is resolved
        // against basePath and appended.
        for(int i = 0; i < runs.getValueCount(); i++)
        {
            HeaderRecord record = runs.getValue(i);
            String resolved = PathUtils.resolveFromBase(basePath, tags.lookupName(record.getValue()));
            ListUtils.addAndGetIndex(strings, resolved);
        }

    }

    public TextRunTable(DocumentRecord documentRecord, BinaryReader reader)
        throws Exception
    {
        strings = new ArrayList<>();
        runs = new ElementFactory();
        // With no table record or an empty range, both collections stay empty.
        if(DocumentRecord.isNull(documentRecord.tables2002))
            return;
        // first is the stream offset and second the byte length, as writeTo sets them.
        IntPair5 range = documentRecord.tables2002.visitorC;
        if(range.second == 0)
        {
            return;
        } else
        {
            runs.writeBody(reader, range);
            return;
        }
    }

    public final void mergeFrom(TextRunTable other, int offset)
    {
        if(other.strings.size() == 0)
            return;
        for(int j = 0; j < other.strings.size(); j++)
        {
            // Runs from the other table are shifted by offset, and its strings are appended in the
            // same order.
            int position = other.runs.getPosition(j);
            runs.insert(position + offset, new HeaderRecord());
            ListUtils.addAndGetIndex(strings, other.getString(j));
        }

    }

    public final void writeTo(DocumentRecord documentRecord, TagTable tags, BinaryWriter writer)
        throws Exception
    {
        // An empty table writes nothing and leaves the record's range unchanged.
        if(strings.size() == 0)
            return;
        for(int i = 0; i < runs.getValueCount(); i++)
        {
            HeaderRecord record = runs.getValue(i);
            // Assumes runs and strings have the same count: the i-th string's tag index becomes
            // the i-th run's value.
            int nameIndex = tags.addName(5, strings.get(i));
            record.setValue(nameIndex);
        }

        // The offset is taken before writing and the length after; a start of 512 and an end of
        // 600 give first 512 and second 88, both narrowed to int.
        documentRecord.tables2002.visitorC.first = (int)writer.getSink().getLength();
        runs.writePlcf(writer);
        documentRecord.tables2002.visitorC.second = (int)(writer.getSink().getLength() - (long)documentRecord.tables2002.visitorC.first);
    }

    public ArrayList<String> strings;
    public ElementFactory runs;
}
