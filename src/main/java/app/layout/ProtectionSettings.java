package app.layout;

import app.core.ArgChecks;
import app.core.StringUtils;

/**
 * This class stores general information about the document protection,
 * either as a password or as a key.
 */
public class ProtectionSettings implements Cloneable {
	public String password;
	public FontSlotSettings protectionKey;
	public boolean visible;

	public ProtectionSettings() {
		// A new instance starts with an empty password and a fresh key.
		password = "";
		protectionKey = new FontSlotSettings();
	}

	public final String getPassword() {
		return password;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isProtected() {
		// Either a password with text or a present key counts as protected.
		return StringUtils.hasText(password) || !protectionKey.hasNoKey();
	}

	public Object duplicate() {
		try {
			return clone();
		} catch (CloneNotSupportedException ex) {
			// The class implements Cloneable, so this exception is not expected.
			throw new IllegalStateException(ex);
		}
	}

	public void setPassword(String password) {
		// A null password is rejected, but an empty one is accepted.
		ArgChecks.checkNotNull(password, "password");

		this.password = password;
		// The key is cleared. applyKey derives a new key only when hasNoKey() holds.
		protectionKey.key = null;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final ProtectionSettings copy()
	{
		// clone() is shallow, so the key is duplicated separately. Without this, both copies would
		// share one FontSlotSettings.
		ProtectionSettings copy = (ProtectionSettings) duplicate();

		copy.protectionKey = protectionKey.copy();
		return copy;
	}

	public final FontSlotSettings getKeyStore() {
		return protectionKey;
	}

	/** Initializes the key from the password if a password is set and no key exists yet. */
	public final void applyKey() {
		if (StringUtils.hasText(password) && protectionKey.hasNoKey()) {
			protectionKey.initFromPassword(password, protectionKey);
		}
	}
}
