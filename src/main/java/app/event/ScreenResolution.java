/*
 * Screen width and height as boxed Doubles, nested by DeviceInfo under screen_resolution.
 */
package app.event;

import com.google.gson.annotations.Expose;

public class ScreenResolution {

	/**
	 * No unit is fixed here; either value may be null, and Gson then omits it by default.
	 */
	@Expose
	private Double width;
	@Expose
	private Double height;

	public Double getHeight() {
		return height;
	}

	public Double getWidth() {
		return width;
	}

	public void setHeight(Double height) {
		this.height = height;
	}

	public void setWidth(Double width) {
		this.width = width;
	}

	public ScreenResolution withHeight(Double height) {
		this.height = height;
		return this;
	}

	public ScreenResolution withWidth(Double width) {
		this.width = width;
		return this;
	}
}
