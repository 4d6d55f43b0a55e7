package ads.player.model;

import ads.internal.AutoValueType;

/**
 * Holds an experiment flag and its value.
 */
@AutoValueType(type = ExperimentFlagValue.class)
public abstract class ExperimentFlag {

  /**
   * Creates an experiment flag from its parameters.
   *
   * @param experimentId the experiment id.
   * @param shouldReport true if and only if experiment should be reported.
   */
  public static ExperimentFlag create(int experimentId, boolean shouldReport) {
    // This factory passes any id through unchecked, including zero or negative values.
    return new ExperimentFlagValue(experimentId, shouldReport);
  }

  /** Returns the experiment id. */
  public abstract int experimentId();

  /** Returns true if and only if experiment should be reported. */
  public abstract boolean shouldReport();
}
