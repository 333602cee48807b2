/*
 * Bundles the document and writer with page, resource and annotation helpers, handing itself to
 * the page and annotation helpers it creates.
 */
package app.core;

public final class PdfContext {
	public TextBodyProps2 document;
	public BulletFont writer;
	public PageWriter pageWriter;
	public BulletColor resourceWriter;
	public ResourceManager annotationWriter;

	public PdfContext(TextBodyProps2 document, BulletFont writer) {
		this.document = document;
		this.writer = writer;
                // PageWriter gets this context before resourceWriter and annotationWriter are
                // assigned.
                this.pageWriter = new PageWriter(this);
                this.resourceWriter = new BulletColor(writer.getOptions());
		this.annotationWriter = new ResourceManager(this);
	}

	public ResourceManager getAnnotationWriter() {
		return annotationWriter;
	}

	public BulletColor getResourceWriter() {
		return resourceWriter;
	}

	public PageWriter getPageWriter() {
		return pageWriter;
	}

	public BulletFont getWriter() {
		return writer;
	}

	public TextBodyProps2 getDocument() {
		return document;
	}

        /**
         * Passes the message to the writer's source with event code 13 for the page.
         */
        public void logError(int pageIndex, String errorMessage) {
                writer.getSource().onEvent(pageIndex, 13, errorMessage);
        }
    
}
