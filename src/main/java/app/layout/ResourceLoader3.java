package app.layout;

/**
 * Interface for loading style defaults by source identifier.
 */
public interface ResourceLoader3
{
	/**
	 * Loads style defaults from the specified source.
	 *
	 * @param source the identifier of the source
	 * @return the loaded style defaults
	 * @throws Exception if loading fails
	 */
	public StyleDefaults load(String source) throws Exception;
}
