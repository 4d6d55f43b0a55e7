package app.card;

import com.google.gson.annotations.Expose;

import lombok.Getter;
import lombok.Setter;

/**
 * Provides base class for json components with duration
 */
@Getter
@Setter
public class DurationComponent extends ComponentBase {

    @Expose
    private Long duration;

    public DurationComponent withDuration(Long duration) {
        this.duration = duration;
        return this;
    }
}
