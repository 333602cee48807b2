/*
 * Exposes a cursor's position and length as two independent read-write integers.
 */
package app.layout;

public interface CursorState
{

	int getPosition();
	void setPosition(int value);

	int getLength();
	void setLength(int value);

}
