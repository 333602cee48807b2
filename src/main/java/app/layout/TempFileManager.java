/*
 * Creates temporary output targets in the temp folder from the document's settings and removes
 * them later. When a folder is set, openTempFile returns a FileImage with a fresh id-based .tmp
 * name and records it for cleanup. When no folder is set, it returns an in-memory ByteBuffer2.
 * deleteAll closes and deletes each recorded file.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.ClassId;
import app.core.FileImage;
import app.core.FilePaths;
import app.core.ListUtils;
import app.core.OutputPosition;
import app.core.StringUtils;
import app.core.Text2;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class TempFileManager
{
	public ArrayList<TempFileEntry> entries;
	public String path;

	public TempFileManager(ElementLayout document)
	{
		this.entries = new ArrayList<TempFileEntry>();
		this.path = document.settings.getTempFolder();
	}

	/**
	 * Tries every entry even after a failure, then rethrows the first exception with any later
	 * ones added as suppressed. Entries stay in the list afterwards.
	 */
	public final void deleteAll() throws Exception
	{
		Exception failure = null;
		for (int i = 0; i < this.entries.size(); i++)
		{
			try
			{
				this.entries.get(i).getFile().close();
				String filePath = this.entries.get(i).getPath();
				File file = new File(filePath);
				// A file that is already gone is not an error. A failed delete is reported after the
				// remaining entries have been handled.
				if (file.exists() && !file.delete())
				{
					throw new IOException("Can't delete " + filePath + ".");
				}
			}
			catch (Exception e)
			{
				if (failure == null)
				{
					failure = e;
				}
				else
				{
					failure.addSuppressed(e);
				}
			}
		}
		if (failure != null)
		{
			throw failure;
		}
	}

	/**
	 * True when a temp folder is set, the same test openTempFile uses to choose a file over
	 * memory.
	 */
	public final boolean hasFile()
	{
		return StringUtils.hasText(this.path);
	}

	public final OutputPosition openTempFile() throws Exception
	{
		OutputPosition result;
		if (StringUtils.hasText(this.path))
		{
			String text = FilePaths.joinPath(this.path, Text2.format("{0}.tmp", ClassId.newId()));
			FileImage fileImage = new FileImage(text, 2, 3);
			result = fileImage;
			// Only file-backed outputs are recorded; ByteBuffer2 results are not tracked.
			ListUtils.addAndGetIndex(this.entries, new TempFileManager.TempFileEntry(fileImage, text));
		}
		else
		{
			result = new ByteBuffer2();
		}
		return result;
	}

	/**
	 * Pairs an open FileImage with the path it was created at, so deleteAll can close it before
	 * deleting the file.
	 */
	public static final class TempFileEntry
	{
		public FileImage file;
		public String path;

		public TempFileEntry(FileImage file, String path)
		{
			this.file = file;
			this.path = path;
		}

		public final String getPath()
		{
			return this.path;
		}

		public final FileImage getFile()
		{
			return this.file;
		}
	}


}
