package app.layout;

import app.core.Length;
import app.core.Metrics;
import app.core.PclXlWriter;

/**
 * Saves the laid-out pages as a PCL XL job (save format 48) through the core PCL XL writer, with
 * the font and rendering options of the format's TextFormat settings.
 */
public final class PclWriter extends DocumentRenderer2 {

	public PclXlWriter writer;

	/**
	 * Renders one page and writes it into the job. fillOptions must run first, because the writer
	 * is created there.
	 */
	@Override
	public final void writeOutput(Length page) throws Exception {
		writer.writeFontRef(page);
	}

	/**
	 * Starts the job on the output stream: the PJL header and the session attributes are written
	 * by the writer's constructor.
	 */
	@Override
	public final void fillOptions(ElementLayout params, Metrics opt) throws Exception {
		TextFormat settings = (TextFormat) params.settings;
		writer = new PclXlWriter(params.frame, settings.createFont(params.context));
	}

	/** Ends the session and the job. */
	@Override
	public final ContentType finish() throws Exception {
		writer.writeReset();
		return new ContentType("application/vnd.hp-PCLXL");
	}
}
