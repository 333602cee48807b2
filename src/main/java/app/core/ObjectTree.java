/*
 * Keeps directory entries in a flat list where entries point to one another by list index, and
 * supports writing them out or finding one by name. find starts at entry 0, moves to its childId,
 * then walks previousSibling and nextSibling links recursively. It records visited indices so that
 * cyclic links end the search. serialize writes every entry in list order and then pads the
 * output.
 */
package app.core;

import java.util.ArrayList;

public final class ObjectTree
{
    public ArrayList<DirectoryEntry> nodes;

    public ObjectTree()
    {
        this.nodes = new ArrayList<DirectoryEntry>();
    }

    public final int count()
    {
        return this.nodes.size();
    }

    public final ByteBuffer2 serialize() throws Exception
    {
        ByteBuffer2 buffer = new ByteBuffer2();
        BinaryWriter writer = new BinaryWriter( buffer, StringEncoder.getDefault() );

        for ( int n = 0; ( n & 0xFFFFFFFFL ) < this.nodes.size(); ++n )
            this.get( n ).write( writer );

        // Pad to a whole 512-byte sector
        DirectoryEntry dummyEntry = new DirectoryEntry();
        // Blank entries are added until the byte count is a multiple of 512, so nothing is added
        // when the real entries already end on a boundary.
        while ( ( buffer.size() % 512L ) != 0L )
            dummyEntry.write( writer );

        return buffer;
    }

    public final DirectoryEntry getChildOf( DirectoryEntry current, int index )
    {
        // The value 0xFFFFFFFF (-1) means no link. An index past the list also yields null, and so
        // does a link back to current, so a self-link ends that branch.
        if ( index != 0xFFFFFFFF && ( index & 0xFFFFFFFFL ) >= 0 && ( index & 0xFFFFFFFFL ) < this.nodes.size() )
        {
            if ( current != this.get( index ) )
                return this.get( index );
        }

        return null;
    }

    public final DirectoryEntry findNode( DirectoryEntry root, String currentNodeName, IntMap<Boolean> visitedIds )
    {
        if ( Text2.equalsNullSafe( root.name, currentNodeName ) )
            return root;

        DirectoryEntry leftChild = getChildOf( root, root.previousSibling );
        if ( leftChild != null ) {
            // Each index is stored before the search descends, so an entry reached twice through
            // cyclic links is searched only once.
            if ( !visitedIds.contains( (int)( root.previousSibling & 0xFFFFFFFFL ) ) )
            {
                visitedIds.put( ( int ) ( root.previousSibling & 0xFFFFFFFFL ), false );
                DirectoryEntry result = findNode( leftChild, currentNodeName, visitedIds );
                if ( result != null )
                    return result;
            }
        }

        DirectoryEntry rightChild = getChildOf( root, root.nextSibling );
        if ( rightChild != null ) {
            if ( !visitedIds.hasKey( ( int ) ( root.nextSibling & 0xFFFFFFFFL ) ) ) {
                visitedIds.put( ( int ) ( 0xFFFFFFFFL & root.nextSibling ), false );
                DirectoryEntry result = findNode( rightChild, currentNodeName, visitedIds );
                if ( result != null )
                    return result;
            }
        }

        return null;
    }

    public final void add( DirectoryEntry entry )
    {
        ListUtils.addAndGetIndex( this.nodes, entry );
    }

    public final DirectoryEntry get( int index )
    {
        return this.nodes.get( ( int ) ( index & 0xFFFFFFFFL ) );
    }

    public final DirectoryEntry find( String currentNodeName )
    {
        DirectoryEntry root = this.get( 0 );
        DirectoryEntry rootStream = this.getChildOf( root, root.childId );
        IntMap<Boolean> visitedIds = new IntMap<Boolean>();
        // get(0) runs first, so an empty list throws. If entry 0 has no usable child, the result
        // is null without any search.
        return rootStream == null ? null : this.findNode( rootStream, currentNodeName, visitedIds );
    }

}
