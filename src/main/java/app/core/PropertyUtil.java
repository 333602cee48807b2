package app.core;

import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedAction;

public final class PropertyUtil {
	
	/**
	 * @param property system property name
	 * @return         whether the converted property value is "true"; false if access is denied
	 */
	public static boolean isPropertyTrue(final String property) {
		final boolean aflag;
		try {
			
			Object aValue = AccessController.doPrivileged(new PrivilegedAction() {
				@Override
				public Object run() {
					String ls = System.getProperty(property);
					if (ls == null) {
						return null;
					}
					return StringUtil.toLowerAscii(ls);
				}
			});
			
			// An unset property gives null and so false. The value is lowercased first, so "TRUE"
			// counts.
			aflag = "true".equals(aValue);
			
		} catch (AccessControlException _ex) {
			// Only a denied access maps to false; other exceptions propagate.
			return false;
		}
		
		return aflag;
	}
}
