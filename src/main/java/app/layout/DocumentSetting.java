/*
 * Property defaults of kind 3; setFlag passes key 15030 to setOrRemove, along with whether the
 * flag differs from 1.
 */
package app.layout;

public final class DocumentSetting extends PropertyDefaults {
	
	public DocumentSetting() {
		
	}
	
	@Override
	public final int getKind() {
		return 3;
	}
	
	public final void setFlag(int flag) {
		setOrRemove(15030, flag, flag != 1);
	}
}
