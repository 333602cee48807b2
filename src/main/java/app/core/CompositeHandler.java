/*
 * A CredentialStore that sends each call to two stores, first and then second. Settings and
 * deletions reach both. Counts and status return the smaller of the two results. Reads pass the
 * first store's result to the second as its output argument, so the second store's answer is
 * returned.
 */
package app.core;

/**
 * Handler, that holds two handlers and
 * write data through them all.
 *
 */
public final class CompositeHandler extends CredentialStore
    {
    public CredentialStore first;
    public CredentialStore second;

    /**
     * Create handler with given handlers
     *
     * @param firstHandler first handler to use
     * @param secondHandler second handler to use
     */
    public CompositeHandler(CredentialStore firstHandler, CredentialStore secondHandler)
        {
        this.first = firstHandler;
        this.second = secondHandler;
        }

    @Override
    public final void setAutoCommit(boolean value) throws ParseException
        {
        this.first.setAutoCommit(value);
        this.second.setAutoCommit(value);
        }

    @Override
    public final int getStatus() throws ParseException
        {
        int statusA = this.first.getStatus();
        int statusB = this.second.getStatus();
        // Returns the smaller status; e.g. 2 and 5 give 2.
        return statusA < statusB ? statusA : statusB;
        }

    @Override
    public final int countEntries(String realm, String user, String url) throws ParseException
        {
        int countA = this.first.countEntries(realm, user, url);
        int countB = this.second.countEntries(realm,user,url);
        // Returns the smaller count; e.g. 3 and 5 give 3.
        return countA < countB ? countA : countB;
        }

    @Override
    public final String readEntry(String scheme, String host, String path, String output) throws ParseException
        {
        String data = this.first.readEntry(scheme,host,path,output);

        // If the first store returns null, the caller's original output is passed on; otherwise
        // the first store's result replaces it.
        if (data == null)
            data = output;
        return this.second.readEntry(scheme,host,path,data);
        }

    @Override
    public final String encryptChars(String siteContext, String username, String comment, char[] password, int len, int ts) throws ParseException
        {
        String data = this.first.encryptChars(siteContext, username, comment, password, len, ts);
        // When the first store produces a value, the second store doesn't encrypt; its readEntry
        // gets that value as output instead.
        if (data != null)
            return this.second.readEntry(siteContext,username,comment,data);
        return this.second.encryptChars(siteContext,username,comment,password,len,ts);
        }

    @Override
    public final void deleteEntry(String realm, String userName, String key) throws ParseException
        {
        // An exception from the first store stops the call before the second store is reached.
        this.first.deleteEntry(realm,userName,key);
        this.second.deleteEntry(realm,userName,key);
        }
    }
