/*
 * Abstract contract for a store of entries addressed by target name, user name and password,
 * offering status, auto-commit, read, delete, count and character-encryption operations; every
 * operation may throw ParseException, and the base holds no state.
 */
package app.core;

public abstract class CredentialStore 
{
	public CredentialStore()
	{
	}
	
	public abstract int getStatus() 
            throws ParseException;

	public abstract void setAutoCommit(boolean autoCommit) 
            throws ParseException;
        
        public abstract String readEntry(String targetName, 
                String username, String password, String comment) throws ParseException;
        
        public abstract String encryptChars(String targetName, String username, 
                String password, char [] in, int stringTerminator, int maxCharCount) throws ParseException;
        
        public abstract void deleteEntry(String targetName, 
                String username, String password) throws ParseException;

	public abstract int countEntries(String filter, String username, String password) throws ParseException;
}
