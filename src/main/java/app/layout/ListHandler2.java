/*
 * Handles control words for a comment that the ByteTokenScanner reports as type 72, and the child
 * words 75, 76, 259 and 260 inside it; ControlWordHandler handles all other types. prepare creates
 * the Comment, registers it in the builder's pendingItems and appends it. afterItem then fills it
 * from each child word's numeric text. finish pops it and clears currentList, so child words
 * arriving outside that span are ignored.
 */
package app.layout;

import app.core.CharUtil;

public final class ListHandler2 extends ControlWordHandler {
	public Comment currentList;

	public ListHandler2(ParagraphLog context) {
		super(context);
	}

	@Override
	public final void prepare(ByteTokenScanner scanner) throws Exception {
		TypedValue2 wordInfo = this.getCurrentType();
		if(wordInfo.getType() != 72)
			super.prepare(scanner);
		else {
			this.currentList = new Comment(this.getDocument(), this.getContext().getPrimary());
			this.getBuilder().pendingItems.add(this.currentList);
			this.currentList.setInitial(this.owner.getPendingText());
			this.currentList.setAuthor(this.owner.getPendingName());
			this.getBuilder().appendItem(this.currentList);
		}
	}

	@Override
	public final void finish() throws Exception {
		TypedValue2 wordInfo = this.getCurrentType();
		if(wordInfo.getType() != 72)
			super.finish();
		else {
			this.getBuilder().popContainer();
			this.currentList = null;
		}
	}

	@Override
	public final CommandProcessor resolveChild(TypedValue2 item) throws Exception {
		return switch(item.getType()) {
			case 75, 76, 259, 260 -> this;
			default -> super.resolveChild(item);
		};
	}

	@Override
	public final void afterItem(ByteTokenScanner scanner) throws Exception {
		TypedValue2 wordInfo = this.getCurrentType();
		switch(wordInfo.getType()) {
			case 75 -> {
				if(this.currentList != null) {
					int constant = CharUtil.parseInteger(scanner.getBuffer());
					// parseInteger's Integer.MIN_VALUE result is treated as no number, so the
					// child word is skipped.
					if(constant != Integer.MIN_VALUE)
						this.getBuilder().moveBookmark(this.currentList, constant);
				}
			}
			case 76 -> {
				if(this.currentList != null) {
					int templateId = CharUtil.parseInteger(scanner.getBuffer());
					if(templateId != Integer.MIN_VALUE)
						this.currentList.setState(DateEncoding.unpackDate(templateId));
				}
			}
			case 259 -> {
				if(this.currentList != null) {
					int restartLevel = CharUtil.parseInteger(scanner.getBuffer());
					if(restartLevel < 0 && restartLevel != Integer.MIN_VALUE) {
						int topIx = this.getBuilder().pendingItems.size();
						// A negative value counts back through pendingItems, which already holds
						// currentList. With 5 items and -1, the index is 5 - 1 - 1 = 3, the item
						// just before it. The long sum keeps values near Integer.MIN_VALUE from
						// wrapping back into range.
						long previousIx = (long)topIx + restartLevel - 1;
						if(previousIx >= 0 && previousIx < topIx) {
							Comment previous = this.getBuilder().pendingItems.get((int)previousIx);
							this.currentList.setRank(previous.getLevel());
						}
					}
				}
			}
			case 260 -> this.owner.reportUnsupported("\\atnicn");
			default -> super.afterItem(scanner);
		}
	}
}
