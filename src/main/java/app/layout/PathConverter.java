/*
 * Converts a path element into a DrawingShape. convertPath reads the attributes: geometry through
 * the context, viewBox, and d. The d data is split by flushToken into command characters and
 * number strings, then replayed into point and command lists using the current point and two
 * control points as running state. The results are stored in output under keys 325 and 326. Child
 * text and metadata are imported, and the output attributes are copied onto the shape, which is
 * framed from its graphic style and appended. convertPath never clears the token, point and
 * command lists or the parsing cursor.
 */
package app.layout;

import app.core.CharUtil;
import app.core.ListUtils;
import app.core.XmlReader;
import java.util.ArrayList;
import app.core.PointPacker;

// app.layout
// ============================================================
public final
class PathConverter
{
    public ImportContext       context;
    public StringBuilder     buffer;
    public ArrayList<Object> tokens;

    /**
     * Every point produced by the d data, in order; a command is recorded for each group of arity
     * points.
     */
    public ArrayList<Point> points = new ArrayList<Point>();
    public ArrayList<PathCommand> commands =
        new ArrayList<PathCommand>();

    /**
     * -1 means no command seen yet, so number tokens before the first command are skipped.
     */
    public int            lastCommand = -1;
    public PathCommand    currentCommand = new PathCommand();
    public Point          currentPoint = new Point();
    /**
     * The previous control points, reflected through the current point to make the implied first
     * point of S and T.
     */
    public Point          firstControl = new Point();
    public Point          secondControl = new Point();
    public StyleDefaults  output;
    public char           lastCommandChar = 'M';
    /**
     * Shared cursor into tokens, advanced both by the replay loop and by each coordinate read.
     */
    public int            commandIndex = 0;


    public
    PathConverter( ImportContext context )
    {
        this.context = context;
        this.buffer = new StringBuilder();
        this.tokens = new ArrayList<Object>();
    }


    // Reflects the control point through the origin point
    public static Point
    reflectPoint( Point origin, Point control )
    {
        // Example: origin (10, 20) and control (4, 26) give (16, 14).
        int x_coord = 2 * origin.getX().getValue() - control.getX().getValue();
        int y_coord = 2 * origin.getY().getValue() - control.getY().getValue();
        return new Point( PointPacker.packFloats( x_coord, y_coord ));
    }


    public final IntBoolPair
    parseCoordinate( String text )
    {
        // The parsed integer is scaled by the context's zoom factor. A scaled result of
        // Integer.MIN_VALUE yields a default IntBoolPair instead of a value.
        int value = BorderMerger.scaleInt(
            CharUtil.tryParseInt( text ), context.getZoomFactor() );
        if (value != Integer.MIN_VALUE) {
            return new IntBoolPair( value, false );
        }

        return new IntBoolPair();
    }


    //--------------------------------------------------------
    // convertPath()
    // Reads the attributes of a path element:
    // - splits the path data into command and number tokens
    // - turns the tokens into points and commands
    // - stores them in the shape's attributes
    //--------------------------------------------------------
    public final void
    convertPath( ParentNode parent, TextProperties2 shapeStyle )
        throws Exception
    {
        // Element skipping stays on until the end of convertPath, where it is switched off again.
        this.context.setIgnoreElements( true );
        this.context.resetZoomFactor();
        // The current tag name is kept as the end tag for the child loop below.
        String endTag = this.context.getXmlReader().getText();
        DrawingShape shape = new DrawingShape( this.context.getDocument() );
        if (shapeStyle != null) {
            shapeStyle.copyAttributesTo( shape.getContentHolder() );
        }
        this.output = new StyleDefaults();

        // Key 4155 starts at 0 before any attributes are read.
        this.output.setLocal( 4155, 0 );

        // Cleared before the attributes are read; the graphic style lookup at the end uses
        // whatever name is current then.
        this.context.setCurrentStyleName( null );

        XmlReader reader = this.context.getXmlReader();

        while (reader.hasDeclaredAttributes())
        {
            // Geometry attributes consumed by the context are not checked for d or viewBox.
            if (!this.context.readShapeGeometry(
                this.context, this.output, "path" ))
            {
                if ("d".equals( reader.getText() ))
                {
                    // The attribute's value is read through getPrefix.
                    String path_data = reader.getPrefix();

                    // Separates contiguous command tokens for downstream
                    // processing. Control points that include negative coords
                    // would otherwise be taken as subtraction signs without
                    // white space separations.
                    for (int i=0; i < path_data.length(); i++)
                    {
                        // Example: M10-5L3 4 becomes the tokens M, 10, -5, L, 3, 4. Commas and
                        // spaces only end a token, and any letter that charCodeClass returns -1
                        // for stays inside the current number token.
                        char ch = path_data.charAt( i );
                        int command = ShapeNames.charCodeClass( ch );

                        if (command != -1)      // a path command letter
                        {
                            flushToken();
                            ListUtils.addAndGetIndex( this.tokens, Character.valueOf( ch ));
                        }
                        else if (Character.isDigit( ch ) || ch == '.' ||
                            ch == '-' || Character.isLetter( ch ))
                        {
                            if (ch == '-') {
                                // A minus sign starts a new number
                                flushToken();
                            }
                            this.buffer.append( ch );
                        }
                        else {
                            flushToken();
                        }
                    }

                    // Flushes the final number, which has no separator after it.
                    flushToken();

                    while (this.commandIndex < this.tokens.size()) {
                        Object token = this.tokens.get( commandIndex );
                        // Only these twenty letters count as commands here, even if charCodeClass
                        // accepted others while splitting.
                        boolean is_command = (token instanceof Character) &&
                            "MmZzLlHhVvCcSsQqTtAa".indexOf(
                                ((Character) token).charValue()) != -1;

                        // Detect an alphabetic command token
                        if (is_command) {
                            this.lastCommandChar =
                                ((Character) this.tokens.get( this.commandIndex ))
                                .charValue();
                            this.lastCommand =
                                ShapeNames.charCodeClass( this.lastCommandChar );
                            // A command of class 163 leaves currentCommand unchanged, and the
                            // number tokens after it are stepped over one at a time by the last
                            // branch.
                            if (this.lastCommand != 163)            // 0xa3
                            {
                                this.currentCommand =
                                    new PathCommand( this.lastCommand, 1 );
                                // A command that takes no numbers would never reach the number
                                // branch, so it is recorded here; other commands are recorded when
                                // their numbers are read.
                                if (this.currentCommand.getTotalArity() == 0) {
                                    ListUtils.addAndGetIndex( this.commands,
                                        this.currentCommand );
                                }
                            }
                            this.commandIndex++;
                        }

                        // Numbers belonging to the last command
                        else if (this.lastCommand != -1 &&
                            this.lastCommand != 163)
                        {
                            // The command is added once per group of total_arity points. A
                            // repeated group such as L 1 2 3 4 adds the same command object twice.
                            ListUtils.addAndGetIndex( this.commands, this.currentCommand );
                            int total_arity =
                                this.currentCommand.getTotalArity();
                            for (int i=0; i<total_arity; i++)
                            {
                                Point current_point = new Point();
                                // Upper-casing lets absolute and relative commands share the
                                // branches; relative offsets are applied from the lowercase
                                // letter.
                                char command = Character.toUpperCase(
                                    this.lastCommandChar );
                                Point source_point;

                                // Smooth curves reflect the previous control
                                // point for their first point
                                if (command == 'S' && i == 0) {
                                    source_point = reflectPoint(
                                        this.currentPoint, this.firstControl );
                                }

                                else if (command == 'T' && i == 0) {
                                    source_point = reflectPoint(
                                        this.currentPoint, this.secondControl );
                                }

                                else {
                                    // Vertical lines keep the current x
                                    if (command == 'V') {
                                        // current_point is a new Point, so only its y is taken
                                        // here, and that y is replaced by a token below.
                                        source_point = new Point(
                                            this.currentPoint.getX(),
                                            current_point.getY());
                                    }

                                    // Otherwise x is read from the next token;
                                    // relative commands add the current x
                                    else {
                                        source_point = new Point(
                                            this.parseCoordinate( (String)
                                                this.tokens
                                                .get( this.commandIndex++ )),
                                            current_point.getY() );
                                        // Relative commands add the current x after scaling.
                                        // Example: current x 100 and a scaled value of 5 give 105.
                                        if (Character.isLowerCase(
                                            this.lastCommandChar))
                                        {
                                            source_point =
                                                new Point( source_point.getX()
                                                    .getValue() + this.currentPoint
                                                        .getX().getValue(),
                                                    source_point.getY().getValue() );
                                        }
                                    }

                                    // Horizontal lines keep the current y
                                    if (command == 'H') {
                                        // H reads no y token.
                                        source_point =
                                            new Point( source_point.getX(),
                                            this.currentPoint.getY());
                                    }
                                    else {
                                        source_point =
                                            new Point( source_point.getX(),
                                                this.parseCoordinate(
                                                    (String) this.tokens
                                                        .get(
                                                            this.commandIndex++)));
                                        if (Character.isLowerCase(
                                            this.lastCommandChar))
                                        {
                                            source_point = new Point(
                                                source_point.getX().getValue(),
                                                source_point.getY().getValue() +
                                                    this.currentPoint.getY().getValue());
                                        }
                                    }
                                }

                                // The last point of the command becomes the
                                // current point
                                if (i == (total_arity - 1)) {
                                    this.currentPoint = source_point;
                                }

                                // Update first control point
                                if (this.lastCommand == 1) {
                                    if (i == 1) {
                                        this.firstControl = source_point;
                                    }
                                }
                                else {
                                    this.firstControl = this.currentPoint;
                                }

                                // Update second control point
                                if (this.lastCommand == 169) {
                                    // Command class 169 sets secondControl only from its first
                                    // point; other classes reset it to the current point.
                                    if (i == 0) {
                                        this.secondControl = source_point;
                                    }
                                }
                                else {
                                    this.secondControl = this.currentPoint;
                                }

                                // Add point to array
                                ListUtils.addAndGetIndex( this.points, source_point );
                            }
                        }
                        else {
                            // Tokens with no usable current command are skipped one at a time.
                            this.commandIndex++;
                        }
                    }

                    // Insert command 170 at the front unless the current
                    // command has type 3
                    if (this.currentCommand.getType() != 3) {
                        this.commands.add(
                            0, new PathCommand( 170, 1 ));      // 0xaa
                    }

                    // Add points and commands to output attributes
                    Point [] output_points = new Point[ this.points.size() ];
                    for (int i=0; i<this.points.size(); i++) {
                        output_points[i] = this.points.get( i );
                    }
                    PathCommand [] path_commands =
                        new PathCommand[ this.commands.size() ];
                    for (int i=0; i<this.commands.size(); i++) {
                        path_commands[i] = this.commands.get( i );
                    }
                    this.output.setLocal( 325, output_points );
                    this.output.setLocal( 326, path_commands );
                }

                else if ("viewBox".equals( reader.getText() ))
                {
                    // Handle viewBox
                    this.context.applyViewBox( reader.getPrefix(),
                        false, false, this.output );
                }
            }
        }

        // The graphic options go onto the shape's own attributes before the children are read and
        // before output is copied there.
        FrameElementParser.applyGraphicOptions(
            this.context, shape.getAttributes() );

        XmlReader xml_reader = this.context.getXmlReader();
        // Imports child elements until the saved end tag. A child that is neither text nor
        // metadata is reported only when isIgnoredAttribute accepts its name.
        while (xml_reader.containsChild( endTag ))
        {
            if (!ImportContext.importTextElement(this.context, shape))
            {
                if (!this.context.readDrawingMetadata( this.output )) {
                    if (ImportContext.isIgnoredAttribute(
                        xml_reader.getText()))
                    {
                        this.context.reportUnsupported(
                            1, true, endTag );
                    }
                }
            }
        }

        this.output.copyAttributesTo( shape.getAttributes() );

        // Frame bounds come from the graphic style found under the current style name, with
        // master-styles mode taken from the context.
        FrameElementParser.applyFrameBounds( shape, (ShapeTransform2)
            this.context.getDeclarations().findStyleIn(
                this.context.getCurrentStyleName(), "graphic",
                this.context.isMasterStylesMode(), true ));

        parent.appendChild( shape );
        this.context.setIgnoreElements( false );
    }


    // Moves the buffered text, if any, into the tokens list and clears the
    // buffer.
    public final void
    flushToken()
    {
        // An empty buffer adds no token, so runs of separators never produce empty tokens.
        if (this.buffer.toString().length() > 0) {
            ListUtils.addAndGetIndex( this.tokens, this.buffer.toString() );
        }
        this.buffer.setLength( 0 );
    }
}
