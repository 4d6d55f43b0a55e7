package ads.player.model;

/** A volume change of the ad player. */
public abstract class VolumeUpdateData {
  public abstract float volume();
}
