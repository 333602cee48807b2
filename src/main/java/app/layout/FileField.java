package app.layout;

import app.core.ArgChecks;

/**
 * A node that refers to a file by name.
 */
public class FileField extends Node5 {

	public String fileName;
	
	public FileField(Document3 document, String fileName) {
		super(document);
		// An empty file name is rejected.
		ArgChecks.checkNotEmpty(fileName, "fileName");
		this.fileName = fileName;
	}
	
	/**
	 * Returns the file name.
	 * 
	 * @return Filename.
	 */
	public final String getFileName() {
		return fileName;
	}
		
	@Override
	public boolean accept(DocumentVisitor visitor) throws Exception {
        // Returns whether the visitor continues after this node.
        return isVisitContinue(visitor.visitFileField(this));		
	}

	@Override
	public int getNodeType() {
		return 34;
	}	
}
