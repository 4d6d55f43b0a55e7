/*
 * Campaign page view with one extra duration value, written under the key duration.
 */
package app.messages;

import app.analytics.model.CampaignPageView;
import com.google.gson.annotations.Expose;

public class TimedMessage extends CampaignPageView {

	/**
	 * Boxed Long with no unit fixed here; null means unset.
	 */
	@Expose
	private Long duration;

	public Long getDuration() {
		return duration;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public TimedMessage withDuration(Long duration) {
		this.duration = duration;
		return this;
	}

}
