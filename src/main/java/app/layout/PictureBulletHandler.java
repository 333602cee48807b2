/*
 * Looks up a named text entry by type and writes its text as a comment on the shape tree; the text
 * "_PictureBullets" first clears the converter's flag.
 */
package app.layout;

public final class PictureBulletHandler extends AttributeHandler {

	@Override
	public final void process(final OleConverter converter, final int type) {
		final NamedText dp=converter.getFieldTable().getFontEntry(type);
		if(dp.getText() != null) {
			if("_PictureBullets".equals(dp.getText())) converter.setFlagged(false);
			converter.getShapeTree().writeComment(dp.getText());
		}
	}

}
