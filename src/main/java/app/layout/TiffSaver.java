/*
 * Saves document pages as an image. convert loads the save options and document parts into fields,
 * checks the page range, then writes either a multi-page stream, when format 100 covers more than
 * one page, or a single page, and returns the content type for the format id. openPage and
 * loadPageImage read those fields, so convert must run first. In the multi-page path each later
 * page image is closed right after it is written, and the first is closed once the loop ends or
 * fails.
 */
package app.layout;

import app.core.BitmapImage;
import app.core.BitmapPageEncoder;
import app.core.FilterStream;
import app.core.Length;
import app.core.OutputPosition;

public final class TiffSaver implements Converter {
	
	/**
	 * These five fields are set in convert and read by openPage and loadPageImage.
	 */
	public SaveOptions request;
	public ShapeLayout2 pageSource;
	public DrawingState options;
	public ItemVisitor encoder;
	public FilterStream writer;
	
	/**
	 * Renders the shape at index with the drawing state into a Length, which the callers pass on
	 * to ImageSaver.
	 */
	public final Length openPage(int index) throws Exception {
		FrameLayout2 frame = pageSource.getShapeAt(index);
		PageRenderer renderer = new PageRenderer();
		return renderer.renderSingle(frame, options);
	}
	
	public final BitmapImage loadPageImage(int index) throws Exception {
		Length layout = openPage(index);
		return ImageSaver.encodeImage(
				layout,
				layout.getPacked(),
				request, encoder, writer);
	}
	
	public final void writeMultiPages(int actualPageCount,
			OutputPosition stream) throws Exception {

		// Fewer than two pages is rejected; convert only calls this when count exceeds 1.
		if (actualPageCount < 2)
			throw new IllegalArgumentException(
					"Parameter name: actualPageCount");
		
		int startPage = request.getStart();
		// With start 2 and 3 pages, endPage is 5: page 2 goes through encodePage, then 3 and 4
		// through the loop.
		int endPage = actualPageCount + startPage; // not included
		int nextPage = startPage + 1;
		
		BitmapImage image = loadPageImage(startPage);
		
		try {
			// encodePage starts the stream with the first image and the layout, font mode and fill
			// settings; each writePage then adds one page.
			BitmapPageEncoder pages = new BitmapPageEncoder();
			pages.encodePage(
					image,
					stream, request.getPageLayoutCode(),
					request.getFontModeCode(),
					request.getFillByte());
			
			while (nextPage < endPage) {
				BitmapImage page = loadPageImage(nextPage++);
				try {
					pages.writePage(page);
				}
				finally {
					// Each later page is closed as soon as it is written, even when writePage
					// throws.
					if (page != null)
						page.close();
				}
			}
		}
		finally {
			// The first page image stays open until all pages are written, then is closed on
			// success or failure.
			if (image != null)
				image.close();
		}
	}
	
	@Override
	public final ContentType convert(ElementLayout file) throws Exception {
		Document2 document;
		
		// Throws ClassCastException when the settings are not SaveOptions.
		request = (SaveOptions)file.settings;
		
		document = file.context;
		
		pageSource = document.getLayout();
		options = document.getNodeFactory();
		encoder = document.getFontSettings();
		writer = document.getSettings();
		
		// Only format 100 can span pages: a limit of Integer.MAX_VALUE means every node, any other
		// limit is the count itself, and other formats use 1. E.g. format 100 with 10 nodes and no
		// limit gives 10.
		int count = request.getFormatId() == 100 ?
				(request.getLimit() == Integer.MAX_VALUE ? 
				pageSource.getNodeCount() :
					request.getLimit()) :
				1;
		
		int pageIndex = request.getStart();
		
		int endPage = pageSource.getNodeCount();
		
		// The start must index an existing page: with 10 pages, 0 to 9.
		if (pageIndex < 0 ||
				pageIndex > endPage - 1)
			throw new IllegalArgumentException("Parameter name: pageIndex");
		// With start 7 and 10 pages, a count of 4 fails because 7 + 4 exceeds 10, while 3 passes.
		if (count <= 0 ||
				pageIndex + count > endPage)
			throw new IllegalArgumentException("Parameter name: pageCount");
		
		if (request.getFormatId() == 100 &&
				count > 1)
			writeMultiPages(count, file.frame);
		else {
			// One-page path: renders only the start page and saves it straight to file.frame.
			Length layout = openPage(request.getStart());
			ImageSaver.saveImage(
					layout,
					layout.getPacked(),
					file.frame, request,
					encoder, writer);
		}
		
		// The content type depends only on the format id; an unknown id throws here, after the
		// output has already been written.
		String s;
		switch (request.getFormatId()) {
		case 100:
			s = "image/tiff";
			break;
		case 101:
			s = "image/png";
			break;
		case 102:
			s = "image/bmp";
			break;
		case 103:
			s = "image/x-emf";
			break;
		case 104:
			s = "image/jpeg";
			break;
		case 105:
			s = "image/gif";
			break;
		default:
			throw new IllegalStateException(
					"Unknown save format requested.");
		}
		
		return new ContentType(s);
	}
}
