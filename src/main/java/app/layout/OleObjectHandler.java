/*
 * Handles an RTF object destination. It reads object control words into a DrawingShape, decodes
 * the embedded object data, and tells the document builder how to place the result. Control words
 * arrive in beforeItem, group starts in prepare, group text in afterItem and group ends in finish,
 * while resolveChild picks the handler for each nested group. The shape is either created here
 * when group 106 opens (startObject) or supplied by the caller. The result kind, stored as the
 * text model's width, picks the output: 0 or 1 places the shape itself, 2 to 4 emit a field built
 * from the model.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.ByteBuffer2;
import app.core.CompoundStorage;
import app.core.OleStorage;
import app.core.StringEncoder;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;

public final class OleObjectHandler extends ControlWordHandler implements StreamProvider
{
	public boolean startObject;
	public boolean inObject;
	/**
	 * With the one-argument constructor this stays null until prepare handles group 106, so the
	 * other callbacks depend on that group coming first.
	 */
	public DrawingShape resultField;
	public RtfTokenHandler oleShape;

	public OleObjectHandler(ParagraphLog context)
	{
		super(context);
		this.startObject = true;
		this.oleShape = new RtfTokenHandler(context, this);
	}

	public OleObjectHandler(ParagraphLog context, DrawingShape shape)
	{
		super(context);
		this.resultField = shape;
		this.startObject = false;
		this.oleShape = new RtfTokenHandler(context, this);
	}

	@Override
	public final void beforeItem(ByteTokenScanner token) throws Exception
	{
		// The case is the word's index in OLE_KEYWORDS, so the byte constants below must keep the
		// table's order, 0 to 19.
		switch (OLE_KEYWORDS.indexOf(token.readText()))
		{
			case RTF_OLE_IS_OCX:
				this.resultField.setOrder(0xc9);
				break;

			// The placeholder title is what the later hasTitle checks in prepare, finish and
			// dumpOleData look for to treat the object as linked.
			case RTF_OLE_IS_LINKED:
				this.resultField.getTextModel().setTitle(" ");
				break;

			case RTF_OLE_IS_AUTO_LINKED:
				this.resultField.getTextModel().setTitle(" ");
				this.resultField.getTextModel().setLocked(true);
				break;

			// \objw and \objh are in twips, so dividing by 20 gives points: 1440 becomes 72.0.
			case RTF_OLE_WIDTH:
				this.resultField.setWidthNoRefresh((double) token.readNumber() / 20.0);
				break;

			case RTF_OLE_HEIGHT:
				this.resultField.setHeightNoRefresh((double) token.readNumber() / 20.0);
				break;

			// Result kinds are stored as width codes: pict 0, bitmap 1, html 2, rtf 3, text 4.
			// prepare and finish branch on these codes.
			case RTF_OLE_RESULT_AS_BITMAP:
				this.resultField.getTextModel().setWidth(1);
				break;

			case RTF_OLE_RESULT_AS_TEXT:
				this.resultField.getTextModel().setWidth(4);
				break;

			case RTF_OLE_RESULT_AS_HTML:
				this.resultField.getTextModel().setWidth(2);
				break;

			case RTF_OLE_RESULT_AS_RTF:
				this.resultField.getTextModel().setWidth(3);
				break;

			case RTF_OLE_RESULT_AS_PICT:
				this.resultField.getTextModel().setWidth(0);
				break;

			// These words are recognised but only reported as unsupported, so they never reach the
			// base class.
			case RTF_OLE_SET_SIZE:
			case RTF_OLE_ALIGN:
			case RTF_OLE_TRANSFORM_Y:
			case RTF_OLE_CROP_TOP:
			case RTF_OLE_CROP_BOTTOM:
			case RTF_OLE_CROP_LEFT:
			case RTF_OLE_CROP_RIGHT:
			case RTF_OLE_SCALE_X:
			case RTF_OLE_SCALE_Y:
			case RTF_OLE_RESULT_MERGE:
				this.owner.reportUnsupported(token.readText());
				break;

			default:
				// Other words go to the shape handler first and reach the base class only if it
				// declines. Neither runs while shouldProcess is false.
				if (shouldProcess() && !this.oleShape.accepts(token))
				{
					super.beforeItem(token);
				}
				break;
		}
	}

	@Override
	public final void afterItem(ByteTokenScanner token) throws Exception
	{
		switch (getCurrentType().getType())
		{
			case 107:
				this.resultField.getTextModel().setName(token.getBuffer());
				break;

			case 108:
				dumpOleData(token);
				break;

			case 262:
			case 263:
			case 264:
				this.owner.reportUnsupported(getCurrentType().getName());
				break;

			default:
				if (shouldProcess())
				{
					// For a self-created object with picture result, an operand is popped from the
					// builder before the base handling of group 109.
					if (getCurrentType().getType() == 109)
					{
						if (this.resultField.getTextModel().getWidth() == 0)
						{
							if (this.startObject)
							{
								getBuilder().popOperand();
							}
						}
					}
					super.afterItem(token);
				}
				break;
		}
	}

	@Override
	public final void prepare(ByteTokenScanner token) throws Exception
	{
		switch (getCurrentType().getType())
		{
			// The shape is created only for a self-started object; a shape that is not special
			// gets order -2.
			case 106:
				if (this.startObject)
				{
					this.resultField = new DrawingShape(getDocument());
					resultField.setLayoutKind(0);
				}
				if (!(this.resultField.isSpecial()))
				{
					this.resultField.setOrder(-2);
				}
				break;

			case 109:
				this.inObject = true;
				// A linked object without attribute 0x1016 defaults to kind 3, the code \rsltrtf
				// sets, so it takes the field branch below.
				if (this.resultField.getTextModel().hasTitle())
				{
					if (!(this.resultField.getAttributes().hasKey(0x1016)))
					{
						this.resultField.getTextModel().setWidth(3);
					}
				}

				// Kinds 0 and 1 place the shape. Kinds 2 to 4 open a field whose code text is the
				// model's field code with double quotes removed and a space appended, followed by
				// the embedding. Any other code throws.
				switch (this.resultField.getTextModel().getWidth())
				{
					case 0:
					case 1:
						if (this.startObject)
						{
							getBuilder().addOrQueue(this.resultField);
						}
						break;

					case 2:
					case 3:
					case 4:
						getBuilder().beginTable();
						String cmd = Text2.format("{0} ", HyperlinkField.toFieldCode(this.resultField.getTextModel()).replace("\"", ""));
						getBuilder().appendNode(new TextRun6(getDocument(), cmd, getContext().getPrimary()));
						getBuilder().beginFieldByDef((OleEmbedding) this.resultField.getTextModel().getShape());
						break;

					default:
						throw unexpectedLinkType(this.resultField.getTextModel().getWidth());
				}
				break;


			default:
				super.prepare(token);
				break;
		}
	}

	@Override
	public final void finish() throws Exception
	{
		switch (getCurrentType().getType())
		{
			// An object that ends neither linked nor with embedded data gets order 0x4b, and these
			// eight attribute keys are removed.
			case 106:
				if (!(this.resultField.getTextModel().hasTitle()))
				{
					if (this.resultField.getTextModel().getShape() == null)
					{
						this.resultField.setOrder(0x4b);
						this.resultField.getAttributes().removeKey(0x1014);
						this.resultField.getAttributes().removeKey(0x1017);
						this.resultField.getAttributes().removeKey(0x33a);
						this.resultField.getAttributes().removeKey(0x1016);
						this.resultField.getAttributes().removeKey(0x1010);
						this.resultField.getAttributes().removeKey(0x1012);
						this.resultField.getAttributes().removeKey(0x1013);
						this.resultField.getAttributes().removeKey(0x10b);
					}
				}
				break;

			case 109:
				this.inObject = false;

				// Mirrors prepare. Kinds 0 and 1 pop the shape only if it is still the builder's
				// current container, and kinds 2 to 4 close with parseField the field prepare
				// opened, so the kind must match what prepare saw.
				switch (this.resultField.getTextModel().getWidth())
				{
					case 0:
					case 1:
						if (this.startObject)
						{
							if ((getBuilder().currentContainer()) instanceof DrawingElement)
							{
								getBuilder().popOperand();
							}
						}
						break;

					case 2:
					case 3:
					case 4:
						getBuilder().parseField();
						break;

					default:
						throw unexpectedLinkType(this.resultField.getTextModel().getWidth());
				}
				break;

			default:
				super.finish();
				break;
		}
	}

	@Override
	public final CommandProcessor resolveChild(TypedValue2 group) throws Exception
	{
		CommandProcessor handler = null;

		switch (group.getType())
		{
			case 103:
				handler = new PictureDestination(this.owner, resultField);
				break;

			case 107:
			case 109:
				handler = this;
				break;

			// Group 108 stays here only directly inside group 106. Elsewhere handler stays null
			// and null is returned.
			case 108:
				switch (getCurrentType().getType())
				{
					case 106:
						handler = this;
						break;
				}
				break;

			case 262:
			case 263:
			case 264:
				handler = this;
				break;

			default:
				handler = super.resolveChild(group);
				break;
		}

		return handler;
	}

	/**
	 * Decodes the group 108 data. It reads two header ints, of which only the second is used, then
	 * three strings, then a body whose layout depends on the object kind.
	 */
	private void dumpOleData(ByteTokenScanner token) throws Exception
	{
		BinaryRecord2 values = null;
		byte[] buffer = token.getAllBytes();
		BinaryReader stream = new BinaryReader(new ByteBuffer2(buffer), StringEncoder.getDefault());
		// the first header value is not used
		stream.readInt();
		int objType = stream.readInt();
		PropertyEntry rec = null;
		// Stored type 1 becomes kind 2, types 2 and 3 become kind 1, and anything else becomes -1.
		// With -1 nothing more is read and the shape is left unchanged.
		switch (objType)
		{
			case 1:
				objType = 2;
				break;

			case 2:
			case 3:
				objType = 1;
				break;

			default:
				objType = -1;
				break;
		}
		if (objType != -1)
		{
			rec = new PropertyEntry(objType, OleStorageHelper.readAllText(stream), OleStorageHelper.readAllText(stream), OleStorageHelper.readAllText(stream));
		}
		if (rec != null)
		{
			switch (rec.getKind())
			{
				case 1:
					values = new BinaryTrailerBlock(rec, stream);
					break;

				case 2:
					values = new NamedValueEntry(rec, stream);
					break;

				default:
					throw new IllegalStateException("Unexpected OleObjectType value.");
			}
		}
		if (values != null)
		{
			if (!StringUtils.hasText(this.resultField.getTextModel().getName()))
			{
				this.resultField.getTextModel().setName(values.getName());
			}

			// The subtype is inferred from size() and cast, so both casts hold only if size() is 2
			// exactly for NamedValueEntry.
			if (values.size() == 2)
			{
				NamedValueEntry netValues = (NamedValueEntry) values;
				this.resultField.getTextModel().setTitle(netValues.getLocalName());
				this.resultField.getTextModel().setDescription(netValues.getNamespace());
			} else
			{
				BinaryTrailerBlock localValues = (BinaryTrailerBlock) values;
				byte[] cmpData = localValues.getData();
				CompoundStorage cmpFile;
				if (OleStorage.isStorage(cmpData, 4))
				{
					cmpFile = new OleStorage(new ByteBuffer2(cmpData)).getRoot();
				} else
				{
					cmpFile = OleStorageHelper.openFromBytes(this.resultField.getTextModel().getName(), cmpData);
				}
				this.resultField.getTextModel().setShape(new OleEmbedding(this.owner.nextChangeCount(), cmpFile));
				// For a linked object, title and description are replaced with the link's local
				// and network paths when a link record can be read.
				if (this.resultField.getTextModel().hasTitle())
				{
					ShortcutLinkInfo linkRecord = ShortcutLinkInfo.read(cmpFile);
					if (linkRecord != null)
					{
						this.resultField.getTextModel().setTitle(linkRecord.getLocalPath());
						this.resultField.getTextModel().setDescription(linkRecord.getNetworkPath());
					}
				}
			}
		}
	}

	/**
	 * Only codes 5 and 2 get a name. Any other value, for example 7, gives "Unexpected OleLinkType
	 * value Default."
	 */
	public static IllegalStateException unexpectedLinkType(int value)
	{
		String type = "Default";
		switch (value)
		{
			case 5:
				type = "Unicode";
				break;

			case 2:
				type = "Html";
				break;
		}
		return new IllegalStateException(Text2.format("Unexpected OleLinkType value {0}.", type));
	}

	public final boolean shouldProcess()
	{
		if (this.inObject)
		{
			return true;
		}
		if (this.resultField.getTextModel() != null)
		{
			return true;
		}
		return false;
	}

	@Override
	public final StyleProperties2 getSecondary()
	{
		return null;
	}

	@Override
	public final TextProperties2 getPrimary()
	{
		return this.resultField.getContentHolder();
	}

	private static final byte RTF_OLE_IS_OCX = 0;
	private static final byte RTF_OLE_IS_LINKED = 1;
	private static final byte RTF_OLE_IS_AUTO_LINKED = 2;
	private static final byte RTF_OLE_WIDTH = 3;
	private static final byte RTF_OLE_HEIGHT = 4;
	private static final byte RTF_OLE_RESULT_AS_BITMAP = 5;
	private static final byte RTF_OLE_RESULT_AS_TEXT = 6;
	private static final byte RTF_OLE_RESULT_AS_HTML = 7;
	private static final byte RTF_OLE_RESULT_AS_RTF = 8;
	private static final byte RTF_OLE_RESULT_AS_PICT = 9;
	private static final byte RTF_OLE_SET_SIZE = 10;
	private static final byte RTF_OLE_ALIGN = 11;
	private static final byte RTF_OLE_TRANSFORM_Y = 12;
	private static final byte RTF_OLE_CROP_TOP = 13;
	private static final byte RTF_OLE_CROP_BOTTOM = 14;
	private static final byte RTF_OLE_CROP_LEFT = 15;
	private static final byte RTF_OLE_CROP_RIGHT = 16;
	private static final byte RTF_OLE_SCALE_X = 17;
	private static final byte RTF_OLE_SCALE_Y = 18;
	private static final byte RTF_OLE_RESULT_MERGE = 19;

	public static final StringIndexMap OLE_KEYWORDS = new StringIndexMap("\\objocx", "\\objlink", "\\objautlink", "\\objw", "\\objh", "\\rsltbmp", "\\rslttxt",
		"\\rslthtml", "\\rsltrtf", "\\rsltpict", "\\objsetsize", "\\objalign", "\\objtransy", "\\objcropt", "\\objcropb", "\\objcropl", "\\objcropr",
		"\\objscalex", "\\objscaley", "\\rsltmerge"
		);

}
