/*
 * Declares a playback surface: lifecycle calls (prepare, start, release), track lookups and
 * per-series frame and timestamp lookups, geometry getters for bounds, viewport and the four
 * edges, float state such as speed, alpha, volume and progress, hit-testing by point and
 * conversion between playback and video time.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.Rect2;

public interface PlaybackEngine {

    Rect2 getBounds();

    boolean supports(Rect2 extents);

    void prepare() throws Exception;

    void release() throws Exception;

    int getTrackCount();

    TextBlock[] getTracks() throws Exception;

    int[] getFrameMap(ChartModel series);

    long[] getTimestamps(ChartModel series) throws Exception;

    Rect2 getViewport();

    StyleOptions2 getDecoder();

    float getSpeed();

    float getStart();

    float getEnd();

    int getIndex();

    long getNow();

    float getAlpha();

    float getProgress();

    float getVolume();

    float getLevel();

    float getLeft();

    float getTop();

    float getRight();

    float getBottom();

    void setClip(float x1, float y1, float x2, float y2);

    float computeScale(int width, int height, int prefMillis) throws Exception;

    /**
     * Maps a point to a long result; the flag tells whether the point came from a double click.
     */
    long findNearest(float x, float y, boolean doubleClick) throws Exception;

    AffineTransform getItem(int lineIndex);

    AffineTransform getCell(int trackIndex, int index);

    int getState();

    long getDuration() throws Exception;

    void start() throws Exception;

    long convertTime(float timeInPlayback, float timeInVideo) throws Exception;
}
