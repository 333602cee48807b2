/*
 * Turns fldChar elements into field marker nodes and, at an end marker, gathers them into a
 * FieldStructure for post-processing. A begin marker appends and pushes a DataRecord2, and a
 * separate marker pushes a HandleNode unless one is already on top. An end marker appends a
 * SegmentNode, then pops the middle and start markers off the node stack that is reached through
 * the builder's getNumbering(). Because that stack carries state between calls, the begin,
 * separate and end elements must arrive in document order. After the attributes are handled, child
 * elements are read: fldData bytes go to the field, and anything else goes to the subclass hook or
 * is skipped.
 */
package app.layout;

import app.core.HexCodec2;
import app.core.StringIndexMap;

public abstract class FieldCharParser
{
    public static final StringIndexMap fieldTypeNames = new StringIndexMap( 
                    "fldCharType", "dirty", "fldLock", "begin", "separate", "end", "fldData" );

    /**
     * Node type 22 is the same type tested before the DataRecord2 cast further down. If the
     * current node has no such child, nothing is decoded.
     */
    public static void applyFieldData( AbstractDocumentBuilder hDoc )
    {
        DataRecord2 hData = (DataRecord2)hDoc.getCurrentNode().getChildAt( 22, 0, false );
        if( hData != null )
        {
            String hexData = hDoc.getNumbering().getLocalName();
            byte[] hexDataBin = HexCodec2.decodeHex( hexData );
            hData.setData( hexDataBin );
        }
    }
    
	/**
	 * Lets a subclass consume a child element. Returning false makes parseField skip that element.
	 */
	public abstract boolean parseFieldProperty( String elementName, AbstractDocumentBuilder hDoc );

	public final void parseField( AbstractDocumentBuilder hDoc, TextProperties2 hFormatting )
			throws Exception
	{
		// The end marker is deferred until every attribute has been read, so dirty and fldLock
		// still apply to the open field's marker on the stack.
		boolean fieldNeedsClosing = false;
		XmlTokenReader hReader2 = hDoc.getNumbering();

		XmlTokenReader hReader = hReader2;
		while( hReader.hasDeclaredAttributes() )
		{
            final int ndx = fieldTypeNames.indexOf( hReader.getText() );
			switch( ndx )
			{
			case 0: 
                // The fldCharType value selects the marker kind. Index 3 is begin, 4 is separate
                // and 5 is end, and any other value is ignored.
                switch( fieldTypeNames.indexOf( hReader.getPrefix() ) )
                {
                case 5: 
                    fieldNeedsClosing = true;
                    break;
                 case 3: 
                    DataRecord2 hField = new DataRecord2( hDoc.getStyles(), hFormatting, 0 );
                    hDoc.appendNode( hField );
                    // The start marker stays on the stack until an end marker pops it.
                    hDoc.getNumbering().getNodeStack().push( hField );
                    break;
                case 4: 
                    // The HandleNode check keeps a repeated separate inside one field from
                    // creating a second middle marker.
                    if( hDoc.getNumbering().getNodeStack().size() <= 0 || !( hDoc.getNumbering().getNodeStack().peek() instanceof HandleNode ) )
                    {
                        HandleNode hMiddle = new HandleNode( hDoc.getStyles(), hFormatting, 0 );
                        hDoc.appendNode( hMiddle );
                        hDoc.getNumbering().getNodeStack().push( hMiddle );
                    }
                    break;
                }
				break;

			case 1: 
				// dirty and fldLock are dropped when no field is open. Otherwise they act on
				// whatever element sits on top of the stack.
				if( hDoc.getNumbering().getNodeStack().size() > 0 )
				{
					AbstractElement hElement = (AbstractElement)hReader.getNodeStack().peek();
					hElement.setEnabled( hReader.readBoolean() );
				}
				break;

			case 2: 
				if( hDoc.getNumbering().getNodeStack().size() > 0 )
				{
					AbstractElement hElement = (AbstractElement)hReader.getNodeStack().peek();
					hElement.setVisible( hReader.readBoolean() );
				}
				break;

			default:
				break;
			}
		}
        
        // The labeled block lets each branch abandon the rest of end handling with break
        // createFlag and still fall through to the child element loop.
        if( fieldNeedsClosing ) createFlag:
         {
            XmlTokenReader hParent = hDoc.getNumbering();
            
            // The end node is appended even when no field is open. With an empty stack it simply
            // stands alone, with no structure built around it.
            SegmentNode end = new SegmentNode( hDoc.getStyles(), 
                            hFormatting, 0, false );
            hDoc.appendNode( end );
            
            if( hParent.getNodeStack().size() == 0 )
                break createFlag;

            FieldStructure field = new FieldStructure();
            field.setEndMarker( end );

            if( hParent.getNodeStack().peek() instanceof HandleNode )
                field.setMiddleMarker( (HandleNode)hParent.getNodeStack().pop() );

            // If only a middle marker was open, the structure is cleared. The popped marker is not
            // pushed back.
            if( hParent.getNodeStack().size() == 0 )
            {
                field.clear();
                break createFlag;
            }

            field.setStartMarker( (DataRecord2)hParent.getNodeStack().pop() );            
            
            // The value from getLength is saved as the field's level. It also serves as the
            // separator lookup key and as the third argument of a synthesized middle marker.
            int type = field.getLength();
            field.setLevel( type );
            
            // A field without a separate whose type calls for one gets a new middle marker
            // inserted just before the end marker.
            if( field.getMiddleMarker() == null && FieldTypeNames.getSeparatorType( type ) == 2 )
            {
                field.setMiddleMarker( new HandleNode( 
                                hDoc.getStyles(), hFormatting, type ) );
                hDoc.insertNodeBefore( hDoc.getCurrentNode(), field.getMiddleMarker(), field.getEndMarker() );
            }
            
            // The end marker is enabled exactly when a middle marker exists.
            field.getEndMarker().setEnabled( field.getMiddleMarker() != null );
            field.syncFlags();
            
            switch( field.getStartMarker().getLevel() )
            {
                case 49:
                    EquationFieldWriter.insertEquation( field );
                    break;

                case 83:
                case 70:
                case 71:
                {
                    // In the isRtl case the definition comes from the context on top of the
                    // reader. Otherwise it comes from the buffer filled by an earlier fldData
                    // child. A missing source means no form field is created.
                    boolean form2Factory = hDoc.isRtl();
                    XmlTokenReader reorderMap = hDoc.getNumbering();
                    ListStyleProperties2 reorderMap1 = reorderMap.peekContext();
                
                    if ((reorderMap1 == null) && form2Factory)
                        break;
                    if ( (reorderMap.buffer == null) && !form2Factory)
                        break;
                    
                    // A detached clone is used so that the form field does not share the start
                    // marker's property map.
                    TextProperties2 hData = (TextProperties2)field.getStartMarker().getRunProperties().cloneDetached();
                
                    ListStyleProperties2 hFieldDef = form2Factory ? reorderMap1 : FormFieldCodec.parseFormField( reorderMap.buffer );
                
                    FormField hLinkedFieldDef = new FormField( hDoc.getStyles(), hFieldDef, hData );
                    Node5 hEnd = field.getTerminalNode();
                    hDoc.insertNodeBefore( hEnd.getParent(), hLinkedFieldDef, hEnd );
                
                    // The peeked context is popped whenever one was present, even when the buffer
                    // supplied the definition, so each context is used by one field only.
                    if( reorderMap1 != null )
                        reorderMap.popContext();
                }
                break;

             case 55:
             case 67:
             {
                 if( hDoc.getEnvironment().isGraphicFieldsIgnored() )
                     break;

                 if( field.getStartMarker().getLevel() != 67 )
                 {
                     field.getStartMarker().getLevel();
                 }
                 
                 DrawingShape imageFactory = null;
                 Node5 graphicStart = field.getMiddleMarker().getNextSiblingNode();
                 
                 // Node type 9 is moved next to the start marker and the shape is searched before
                 // it. Type 17 uses its next sibling, and type 18 is the shape itself. Type 24
                 // gets a new 1 by 1 shape before the middle marker. Any other type abandons the
                 // rest of end handling.
                 switch( graphicStart.getNodeType() )
                 {
                     case 9:
                         
                         imageFactory = (DrawingShape)graphicStart.getPreviousSiblingOfType( 18 );
                         NamedElement beginMark = (NamedElement)graphicStart;
                         hDoc.insertNodeBefore( field.getStartMarker().getParent(), beginMark, field.getStartMarker() );
                         break;

                     case 17:
                         imageFactory = (DrawingShape)graphicStart.getNextSiblingNode();
                         break;

                     case 18: 
                         imageFactory = (DrawingShape)graphicStart;
                         break;
                                                                 
                     case 24:
                     {
                         imageFactory = new DrawingShape(hDoc.getStyles(), 75);
                         imageFactory.setWidthNoRefresh( 1.0 );
                         imageFactory.setHeightNoRefresh( 1.0 );
                         imageFactory.setLayoutKind( 0 );
                         hDoc.insertNodeBefore( field.getMiddleMarker().getParent(), imageFactory, field.getMiddleMarker() );
                         break;
                     }

                     default:
                         break createFlag;                           
                 }
                 
                 // A shape that does not wrap text is forced to layout kind 0.
                 if( !imageFactory.isWrapText() )
                     imageFactory.setLayoutKind( 0 );
                 
                 // When the text body is unsupported, the file name is taken from the reader
                 // created over the field.
                 if( !imageFactory.getTextBody().isSupported() )
                 {
                     NamedOption hFieldInfo = (NamedOption) ElementFactory4.createReader( field );
                     imageFactory.getTextBody().setFileName( hFieldInfo.getName() );
                 }
                 
                 // drop the field's nodes, keeping frames and graphic runs
                 Node5 objectsToRemove = field.getStartMarker();
                 // Walks from the start marker through the end marker and removes every node
                 // except those of types 17 and 18.
                 while( true )
                 {
                     // The end marker's next sibling stops the walk and is not removed itself.
                     if( objectsToRemove == field.getEndMarker().getNextSiblingNode() )
                         break;

                     // The next sibling is captured before any removal, so the walk never follows
                     // links from a node that has just been unlinked.
                     Node5 nextNode = objectsToRemove.getNextSiblingNode();
            
                     switch( objectsToRemove.getNodeType() )
                     {
                         case 17:
                         case 18:
                             break;
                             
                         default:
                             objectsToRemove.removeFromParent();
                             break;
                     }
                     
                     objectsToRemove = nextNode;
                 }
             }
             break;
            }
        }

		// Child elements are read after any end handling, so fldData found here applies to the
		// marker now on top of the stack.
		while( hReader.containsChild( "fldChar" ) )
		{
			switch( fieldTypeNames.indexOf( hReader.getText() ) )
			{
			case 6: 
                 // In the isRtl case the bytes attach at once to a DataRecord2 on top of the
                 // stack. Otherwise they wait in the reader's buffer for the form field branch to
                 // use when the field ends.
                 byte[] binary = HexCodec2.decodeHex( hReader.getLocalName() );
                 if( hDoc.isRtl() )
                 {
                     AbstractElement hField = (AbstractElement)hReader.getNodeStack().peek();
                     if( hField.getNodeType() == 22 )
                         ( (DataRecord2)hField ).setData( binary );
                 }
                 else
                 {
                     hReader.buffer = binary;
                 }
                 break;
             
             default:
				// Unhandled children are skipped so that the reader moves past them rather than
				// reading into them.
				if( !parseFieldProperty( hReader.getText(), hDoc ) )
					hReader.skipElement();
            }
        }
	}
}
