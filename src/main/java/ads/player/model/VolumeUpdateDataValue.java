/*
 * Immutable value implementation of VolumeUpdateData holding one float volume, with value-based
 * equals, hashCode and toString.
 */
package ads.player.model;

public final class VolumeUpdateDataValue extends VolumeUpdateData {

  private final float volume;

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof VolumeUpdateData) {
      VolumeUpdateData that = (VolumeUpdateData) o;
      // Comparing bit patterns means NaN equals NaN while 0.0f and -0.0f differ, matching
      // hashCode.
      return (Float.floatToIntBits(this.volume) == Float.floatToIntBits(that.volume()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Uses the same volume bits as equals, so equal objects hash alike.
    h ^= Float.floatToIntBits(this.volume);
    return h;
  }

  @Override
  public String toString() {
    return "VolumeUpdateData{"
        + "volume=" + volume
        + "}";
  }

  @Override
  public float volume() {
    return volume;
  }

  private VolumeUpdateDataValue(float volume) {
    this.volume = volume;
  }

}
