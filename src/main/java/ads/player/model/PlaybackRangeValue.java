/*
 * Keeps a start, an end and a played flag fixed at construction. The constructor checks nothing,
 * so an end below its start is held as given.
 */
package ads.player.model;

/** The value class of {@link PlaybackRange}. */
final class PlaybackRangeValue extends PlaybackRange {

  private final double start;
  private final double end;
  private final boolean played;

  PlaybackRangeValue(double start, double end, boolean played) {
    this.start = start;
    this.end = end;
    this.played = played;
  }

  @Override
  public double start() {
    return start;
  }

  @Override
  public double end() {
    return end;
  }

  @Override
  public boolean played() {
    return played;
  }
}
