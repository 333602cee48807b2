/*
 * Holds a local name, a namespace and a third string kept in suffix, and compares and hashes on
 * the first two only. toString gives the local name alone when the namespace is empty, or
 * "{namespace}local" otherwise.
 */
package app.core;

import java.io.Serializable;

public final class EmailAddress implements Serializable
{

	public EmailAddress(String localPart)
	{
		this("", localPart);
	}

	public EmailAddress(String namespaceUri, String localPart)
	{
		this(namespaceUri, localPart, "");
	}

	/**
	 * Only a null local part is rejected, and a null namespace or prefix becomes the empty string.
	 * Because of this, the shorter constructors act the same as passing empty strings, and equals
	 * and hashCode can dereference both fields on objects built here.
	 */
	public EmailAddress(String namespaceUri, String localPart, String prefix)
	{
		if (localPart == null)
		{
			throw new IllegalArgumentException("Local part not allowed to be null");
		}
		if (prefix == null)
		{
			prefix = "";
		}
		if (namespaceUri == null)
		{
			namespaceUri = "";
		}
		localName = localPart;
		namespace = namespaceUri;
		suffix = prefix;
	}

	@Override
	public boolean equals(Object emailAddress)
	{
		if (emailAddress == null)
		{
			return false;
		}
		if (!(emailAddress instanceof EmailAddress))
		{
			return false;
		}
		EmailAddress otherName = (EmailAddress)emailAddress;
		return localName.equals(otherName.localName) && namespace.equals(otherName.namespace);
	}

	/** @inheritDoc */
	@Override
	public int hashCode()
	{
		return namespace.hashCode() ^ localName.hashCode();
	}

	/** @inheritDoc */
	@Override
	public String toString()
	{
		if (namespace.equals(""))
		{
			return localName;
		}
		else
		{
			StringBuffer stringBuffer = new StringBuffer("{");
			stringBuffer.append(namespace);

			stringBuffer.append("}");
			stringBuffer.append(localName);
			return stringBuffer.toString();
		}
	}
	
	/** The name of the email address */
	public String localName;

	/** The namespace for this email address */
	public String namespace;

	/** The prefix to be used for this namespace and local name */
	public String suffix;

}
