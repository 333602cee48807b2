package app.layout;

/**
 * The document (edit) protection settings: the kind of protection, whether it is enforced, the
 * style lock flags and the password, held both as the legacy 32-bit hash and as a salted key.
 * Protection types follow the DOCX w:edit values: 0 trackedChanges, 1 comments, 2 forms,
 * 3 readOnly, and -1 for none.
 */
public class BorderSettings implements Cloneable {
	public int protectionType;
	public boolean enforcement;
	public boolean formatting;
	public boolean styleLock;
	public boolean styleLockEnforced;
	public boolean autoFormatOverride;
	public boolean displayFormFieldSelection;
	public int passwordHash;
	public FontSlotSettings keySpec;

	public BorderSettings() {
		// A new instance has no protection, no password and no key.
		protectionType = -1;
		keySpec = new FontSlotSettings();
	}

	public final int getProtectionType() {
		return protectionType;
	}

	public final void setProtectionType(int protectionType) {
		this.protectionType = protectionType;
	}

	public final boolean isEnforced() {
		return enforcement;
	}

	public final void setEnforcement(boolean enforcement) {
		this.enforcement = enforcement;
	}

	public final boolean isFormatting() {
		return formatting;
	}

	public final void setFormatting(boolean formatting) {
		this.formatting = formatting;
	}

	public final boolean isStyleLock() {
		return styleLock;
	}

	public final void setStyleLock(boolean styleLock) {
		this.styleLock = styleLock;
	}

	public final boolean isStyleLockEnforced() {
		return styleLockEnforced;
	}

	public final void setStyleLockEnforced(boolean styleLockEnforced) {
		this.styleLockEnforced = styleLockEnforced;
	}

	public final boolean isAutoFormatOverride() {
		return autoFormatOverride;
	}

	public final void setAutoFormatOverride(boolean autoFormatOverride) {
		this.autoFormatOverride = autoFormatOverride;
	}

	public final boolean isDisplayFormFieldSelection() {
		return displayFormFieldSelection;
	}

	public final void setDisplayFormFieldSelection(boolean displayFormFieldSelection) {
		this.displayFormFieldSelection = displayFormFieldSelection;
	}

	/** The legacy 32-bit password hash (DOC lKeyProtDoc, RTF \password); 0 means no password. */
	public final int getPasswordHash() {
		return passwordHash;
	}

	public final void setPasswordHash(int passwordHash) {
		this.passwordHash = passwordHash;
	}

	/** The salted key (algorithm, spin count, salt and hash) as DOCX and RTF \passwordhash hold it. */
	public final FontSlotSettings getKeySpec() {
		return keySpec;
	}

	/**
	 * Derives the key from the legacy password hash when a hash is set and no key exists yet. The
	 * algorithm, spin count and salt already read into the key are kept; FontSlotSettings supplies
	 * its defaults for those that are not set.
	 */
	public final void generateKey() {
		if (passwordHash != 0 && keySpec.hasNoKey()) {
			keySpec.initialize(passwordHash, keySpec);
		}
	}

	public final BorderSettings copy() {
		try {
			// clone() is shallow, so the key is duplicated separately.
			BorderSettings copy = (BorderSettings) clone();
			copy.keySpec = keySpec.copy();
			return copy;
		} catch (CloneNotSupportedException ex) {
			// The class implements Cloneable, so this exception is not expected.
			throw new IllegalStateException(ex);
		}
	}
}
