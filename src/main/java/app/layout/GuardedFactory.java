/*
 * Gates font creation behind an enabled flag that is read and written under a lock supplied by the
 * creator, which callers may share. resolveFont checks the flag and either returns null or
 * delegates to the subclass's createInstance with the same arguments.
 */
package app.layout;

import app.core.FontInfo2;
import app.core.FontResolver2;

/**
 Creates instances only while enabled; the enabled state is guarded by a shared lock.
 */
public abstract class GuardedFactory {
	public boolean enabled;
	public Object lock;

	public GuardedFactory(Object lock) {
		enabled = true;
		this.lock = lock;
	}

	public boolean isEnabled() {
		synchronized (lock) {
			return enabled;
		}
	}

	public void setEnabled(boolean value) {
		synchronized (lock) {
			enabled = value;
		}
	}

	public final FontInfo2 resolveFont(String
			fallbackName, int fontSize, RunProperties4 style,
			FontResolver2 emulator) {
		return !isEnabled() ? null
			: createInstance(fallbackName, fontSize, style, emulator);
	}

	public abstract FontInfo2 createInstance(String allowedCharacters,
			int systemName,
			RunProperties4 systemVersion, FontResolver2 locale);
}
