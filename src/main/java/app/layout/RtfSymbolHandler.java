package app.layout;

import app.core.OutputPosition;
import app.core.StringEncoder;
import app.core.StringIndexMap;

public class RtfSymbolHandler extends RtfTokenizer
{

	public RtfSymbolHandler(OutputPosition stream)
	{
		super(stream);
		setCodePage(1252);
	}

	@Override
	public void readCommand() throws Exception
	{
		super.readCommand();
		switch (super.getBuffer().getType())
		{
			case 1:
				switch (CONTROL_WORDS.indexOf(super.getBuffer().readText()))
				{
					case RTF_UNICODE_CHAR:
						super.getBuffer().setChar((char) super.getBuffer().readNumber());
						break;

					case RTF_CHARS_PAGE:
						emitChar('\f');
						break;

					case RTF_CHARS_COLUMN:
						emitChar('\u000e');
						break;

					case RTF_CHARS_LINE:
						emitChar('\u000b');
						break;

					case RTF_CHARS_TAB:
						emitChar('\t');
						break;

					case RTF_CHARS_EMDASH:
						emitChar('\u2014');
						break;

					case RTF_CHARS_ENDASH:
						emitChar('\u2013');
						break;

					case RTF_CHARS_EMSPACE:
						emitChar('\u2003');
						break;

					case RTF_CHARS_ENSPACE:
						emitChar('\u2002');
						break;

					case RTF_CHARS_QMSPACE:
						emitChar('\u2005');
						break;

					case RTF_CHARS_BULLET:
						emitChar('\u2022');
						break;

					case RTF_CHARS_LQUOTE:
						emitChar('\u2018');
						break;

					case RTF_CHARS_RQUOTE:
						emitChar('\u2019');
						break;

					case RTF_CHARS_LDBLQUOTE:
						emitChar('\u201c');
						break;

					case RTF_CHARS_RDBLQUOTE:
						emitChar('\u201d');
						break;

					case RTF_CHARS_NBSP:
						emitChar('\u00a0');
						break;

					case RTF_CHARS_SHYP:
						emitChar('\u001f');
						break;

					case RTF_CHARS_NBHYP:
						emitChar('\u001e');
						break;

					case RTF_CHARS_BSLASH:
						emitChar('\\');
						break;

					case RTF_CHARS_LBRACE:
						emitChar('{');
						break;

					case RTF_CHARS_RBRACE:
						emitChar('}');
						break;

					case RTF_CHARS_COLON:
						emitChar('\\');
						super.getBuffer().appendString(":");
						break;

					case RTF_CHARS_LTRMARK:
						emitChar('\u200e');
						break;

					case RTF_CHARS_RTLMARK:
						emitChar('\u200f');
						break;

					case RTF_CHARS_ZWBO:
						emitChar('\u200c');
						break;

					case RTF_CHARS_ZWNBO:
						emitChar('\u200d');
						break;

					case RTF_CHARS_ZWJ:
						emitChar('\u200d');
						break;

					case RTF_CHARS_ZWNJ:
						emitChar('\u200c');
						break;

					case RTF_CHARS_FORMULA:
						emitChar('\\');
						break;

					case RTF_CHARS_SECT_NUM:
						emitChar('\f');
						break;

					case RTF_CHARS_FTN:
						emitChar('\u0002');
						break;

					case RTF_CHARS_ATN:
						emitChar('\u0005');
						break;

					case RTF_CHARS_FTN_SEP:
						emitChar('\u0003');
						break;

					case RTF_CHARS_FTN_SEPC:
						emitChar('\u0004');
						break;
				}
				break;

			case 4:
				super.getBuffer().readFrom(charsetDecoder);
				break;
		}
	}

	public static final StringIndexMap CONTROL_WORDS = new StringIndexMap("\\u",	"\\page",	"\\column",	"\\line",	"\\tab",	"\\emdash",	"\\endash",
		"\\emspace",	"\\enspace",	"\\qmspace",	"\\bullet",	"\\lquote",	"\\rquote",	"\\ldblquote",	"\\rdblquote",	"\\'",	"\\~",	"\\-",
		"\\_",	"\\\\",	"\\{",	"\\}",	"\\:",	"\\ltrmark",	"\\rtlmark",	"\\zwbo",	"\\zwnbo",	"\\zwj",	"\\zwnj",	"\\|",	"\\sectnum",
		"\\chftn",	"\\chatn",	"\\chftnsep",	"\\chftnsepc"
		);

	private static final byte RTF_UNICODE_CHAR = 0x0;
	private static final byte RTF_CHARS_PAGE = 0x1;
	private static final byte RTF_CHARS_COLUMN = 0x2;
	private static final byte RTF_CHARS_LINE = 0x3;
	private static final byte RTF_CHARS_TAB = 0x4;
	private static final byte RTF_CHARS_EMDASH = 0x5;
	private static final byte RTF_CHARS_ENDASH = 0x6;
	private static final byte RTF_CHARS_EMSPACE = 0x7;
	private static final byte RTF_CHARS_ENSPACE = 0x8;
	private static final byte RTF_CHARS_QMSPACE = 0x9;
	private static final byte RTF_CHARS_BULLET = 0xa;
	private static final byte RTF_CHARS_LQUOTE = 0xb;
	private static final byte RTF_CHARS_RQUOTE = 0xc;
	private static final byte RTF_CHARS_LDBLQUOTE = 0xd;
	private static final byte RTF_CHARS_RDBLQUOTE = 0xe;
	private static final byte RTF_CHARS_NBSP = 0x10;
	private static final byte RTF_CHARS_SHYP = 0x11;
	private static final byte RTF_CHARS_NBHYP = 0x12;
	private static final byte RTF_CHARS_BSLASH = 0x13;
	private static final byte RTF_CHARS_LBRACE = 0x14;
	private static final byte RTF_CHARS_RBRACE = 0x15;
	private static final byte RTF_CHARS_COLON = 0x16;
	private static final byte RTF_CHARS_LTRMARK = 0x17;
	private static final byte RTF_CHARS_RTLMARK = 0x18;
	private static final byte RTF_CHARS_ZWBO = 0x19;
	private static final byte RTF_CHARS_ZWNBO = 0x1a;
	private static final byte RTF_CHARS_ZWJ = 0x1b;
	private static final byte RTF_CHARS_ZWNJ = 0x1c;
	private static final byte RTF_CHARS_FORMULA = 0x1d;
	private static final byte RTF_CHARS_SECT_NUM = 0x1e;
	private static final byte RTF_CHARS_FTN = 0x1f;
	private static final byte RTF_CHARS_ATN = 0x20;
	private static final byte RTF_CHARS_FTN_SEP = 0x21;
	private static final byte RTF_CHARS_FTN_SEPC = 0x22;

	public final void setCodePage(int value)
	{
		if (value == 0)
		{
			value = 1252; // the default
		}
		if (value != this.codePage)
		{
			this.charsetDecoder = StringEncoder.forCodePage(value);
			this.codePage = value;
		}
	}

	public final void emitChar(char value) throws Exception
	{
		super.getBuffer().setChar(value);
	}

	public int codePage;
	public StringEncoder charsetDecoder;

}
