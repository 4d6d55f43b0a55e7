/*
 * Component payload that carries arbitrary NameValuePair entries under the key properties.
 */
package app.event;

import app.analytics.model.NameValuePair;
import com.google.gson.annotations.Expose;

import java.util.List;

public class PropertiesComponent extends BaseComponent {

	/**
	 * The getter hands back the same list the setter received, so edits through either reference
	 * change this component.
	 */
	@Expose
	private List<NameValuePair> properties = null;

	public List<NameValuePair> getProperties() {
		return properties;
	}

	public void setProperties(List<NameValuePair> properties) {
		this.properties = properties;
	}

	public PropertiesComponent withProperties(List<NameValuePair> properties) {
		this.properties = properties;
		return this;
	}
}
