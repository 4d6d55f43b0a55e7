package ads.player.model;

import ads.internal.AutoValueType;

/**
 * Represents a range of playback time.
 */
@AutoValueType(type = PlaybackRangeValue.class)
public abstract class PlaybackRange {

  /**
   * Creates a PlaybackRange from parameters.
   *
   * @param start the start time.
   * @param end the end time.
   * @param played true if and only if the range has been played.
   * @return a PlaybackRange.
   */
  private static PlaybackRange create(double start, double end, boolean played) {
    // Start and end are not compared here, so a range with end before start is stored as given.
    return new PlaybackRangeValue(start, end, played);
  }

  /** Returns the start time. */
  public abstract double start();

  /** Returns the end time. */
  public abstract double end();

  /** Returns true if and only if the range has been played. */
  public abstract boolean played();
}
