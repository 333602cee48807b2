/*
 * Handles the del and ins control names by having the RevisionReader read an insert or delete
 * block with the current run state. Any other name returns false.
 */
package app.layout;

import app.core.StringIndexMap;

public final class TrackedChangeHandler extends StyledElementHandler {

	public static final StringIndexMap revisionTypes;
	public RevisionReader tracker;

	public TrackedChangeHandler(AbstractDocumentBuilder bld, RunPropertiesConverter rpCnv, ElementDispatcher2 dispatcher, RevisionReader tr) {
		super(bld, rpCnv, dispatcher);
		tracker = tr;
	}

	public static void writeDeletion(AbstractDocumentBuilder bld) throws Exception {
		OmmlReader2.parseMath(ServiceLocator.newStyleEngine(bld));
	}

	public static void writeInsertion(AbstractDocumentBuilder bld) throws Exception {
		OmmlReader2.parseMathPara(ServiceLocator.newStyleEngine(bld));
	}

	@Override
	public final boolean handleControl(String controlName, Countable rState) throws Exception {
		boolean result;
		// del passes true and ins passes false as the last argument of readInsDelBlock. For both
		// names rState must be a TextProperties2.
		switch (revisionTypes.indexOf(controlName)) {
			case 0: {
				tracker.readInsDelBlock(getBuilder(), (TextProperties2) rState, true);
				result = true;
				break;
			}
			case 1: {
				tracker.readInsDelBlock(getBuilder(), (TextProperties2) rState, false);
				result = true;
				break;
			}
			default: {
				result = false;
				break;
			}
		}
		return result;
	}

	static {
		revisionTypes = new StringIndexMap("del", "ins");
	}

}
