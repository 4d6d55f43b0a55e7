/*
 * Abstract fluent builder for a Config2: each setter returns the builder so calls chain, and build
 * produces the finished object.
 */
package ads.player.model;

import ads.api.Obstruction;
import java.util.List;
import java.util.Set;

public abstract class ConfigBuilder {

  public abstract ConfigBuilder setEnabled(boolean enabled);

  public abstract ConfigBuilder setLooping(boolean looping);

  public abstract ConfigBuilder setAutoPlay(boolean autoPlay);

  public abstract ConfigBuilder setThreshold(double threshold);

  public abstract ConfigBuilder setTimeout(int timeout);

  public abstract ConfigBuilder setBitrate(int bitrate);

  public abstract ConfigBuilder setAllowedMimeTypes(List<String> allowedMimeTypes);

  public abstract ConfigBuilder setOverlayObstructions(Set<Obstruction> overlayObstructions);

  /**
   * Subclasses supply the storage and construction behind these setters.
   */
  public abstract Config2 build();
}
