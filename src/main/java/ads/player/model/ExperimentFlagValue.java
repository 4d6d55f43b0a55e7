/*
 * Holds an experiment id and a report flag fixed at construction and returns them unchanged
 * through the two accessors the superclass declares.
 */
package ads.player.model;

/** The value class of {@link ExperimentFlag}. */
final class ExperimentFlagValue extends ExperimentFlag {

  private final int experimentId;
  private final boolean shouldReport;

  ExperimentFlagValue(int experimentId, boolean shouldReport) {
    this.experimentId = experimentId;
    this.shouldReport = shouldReport;
  }

  @Override
  public int experimentId() {
    return experimentId;
  }

  @Override
  public boolean shouldReport() {
    return shouldReport;
  }
}
