/*
 * Reads and writes four integer edges: left, right, top and bottom.
 */
package app.layout;

public interface SpacingAccessor {

	int getLeft();
	void setLeft(int i);
	int getRight();
	void setRight(int i);
	int getTop();
	void setTop(int i);
	int getBottom();
	void setBottom(int i);
}
