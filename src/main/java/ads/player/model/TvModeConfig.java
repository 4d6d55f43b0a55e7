package ads.player.model;

/** Settings of the TV mode. */
public interface TvModeConfig {
  /** Whether TV mode is on whatever the device's UI mode. */
  boolean forceTvMode();
}
