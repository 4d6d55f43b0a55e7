package app.analytics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The PageViewInfo element is used on PageLoad / ViewSync events (etc).
 */
public class PageViewInfo extends PageDetails {
	/**
	 * Added to the six inherited PageDetails keys; a null value is left out by default Gson
	 * settings.
	 */
	@SerializedName("view_uuid")
	@Expose
	private String viewUuid;

	/**
	 * a unique page view ID that is tracked server side to recall a view / page state.
	 * @return
	 *     The viewUuid
	 */
	public String getViewUuid() {
		return viewUuid;
	}

	/**
	 * a unique page view ID that is tracked server side to recall a view / page state.
	 * @param viewUuid
	 *     The viewUuid
	 */
	public void setViewUuid(String viewUuid) {
		this.viewUuid = viewUuid;
	}

	/**
	 * a unique page view ID that is tracked server side to recall a view / page state.
	 * @param viewUuid
	 *     The viewUuid
	 */
	public PageViewInfo withViewUuid(String viewUuid) {
		// Returns PageViewInfo so chaining can continue with this setter. The inherited with*
		// methods return PageDetails.
		this.viewUuid = viewUuid;
		return this;
	}

}
