/*
 * Component payload that nests one AdobeInfo under the JSON key adobe_info, next to the fields it
 * inherits from BaseComponent.
 */
package app.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdobeComponent extends BaseComponent {

	@Expose
	@SerializedName("adobe_info")
	private AdobeInfo adobeInfo;

	public AdobeInfo getAdobeInfo() {
		return adobeInfo;
	}

	public void setAdobeInfo(AdobeInfo adobeInfo) {
		this.adobeInfo = adobeInfo;
	}

	public AdobeComponent withAdobeInfo(AdobeInfo adobeInfo) {
		this.adobeInfo = adobeInfo;
		return this;
	}
}
