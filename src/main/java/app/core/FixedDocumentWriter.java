/*
 * Writes a FixedDocument element in XAML, one PageContent per page, with shared resources held by
 * a ResourceWriter. The call order is the constructor, then pairs of beginPage and endPage, then
 * finishDocument. addResource and getCurrentPage need a page already begun, because they use
 * currentPage. pageNumber starts at 1 and advances on each endPage.
 */
package app.core;

import java.util.ArrayList;

public final class FixedDocumentWriter
{
	public XamlElementWriter xamlWriter;
	public ResourceWriter resources;
	public int pageNumber = 1;
	public XpsPageWriter currentPage;
	public ArrayList<String> resourceNames = new ArrayList<>();

	public FixedDocumentWriter(OutputPosition output, RenderSettings settings) throws Exception
	{
		this.xamlWriter = new XamlElementWriter(output);
		this.resources = new ResourceWriter(settings);
		this.xamlWriter.writeLine("FixedDocument");
		this.xamlWriter.writeAttribute("xmlns", "http://schemas.microsoft.com/winfx/2006/xaml/presentation");
	}

	public final XpsPageWriter getCurrentPage()
	{
		return this.currentPage;
	}

	public final void finishDocument() throws Exception
	{
		this.xamlWriter.finish();
		this.resources.saveAll();
	}

	public final void endPage()
	{
		this.currentPage.endGroup();
		this.xamlWriter.endElement();
		++this.pageNumber;
	}

	public final void beginPage(float width, float height) throws Exception
	{
		this.xamlWriter.writeLabeled("PageContent");
		this.currentPage = new XpsPageWriter(this.resources, this.xamlWriter);
		this.currentPage.beginPage(this.pageNumber, width, height);
	}

	/**
	 * Each resource name is written once per document; a later page using the same name writes
	 * nothing.
	 */
	public final void addResource(NameFormatter resource) throws Exception
	{
		if (!this.resourceNames.contains(resource.getName()))
		{
			this.currentPage.writeNamedPath(this.resources.bookmarkName(resource.getName()), resource.getOffset());
			ListUtils.addAndGetIndex(this.resourceNames, resource.getName());
		}
	}
}
