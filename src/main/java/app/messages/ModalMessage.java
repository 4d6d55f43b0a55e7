/*
 * Campaign page view for a modal, adding a title and body text serialized as modal_title and
 * modal_message.
 */
package app.messages;

import app.analytics.model.CampaignPageView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModalMessage extends CampaignPageView {

	/**
	 * Both strings are optional; null values are omitted unless serializeNulls is enabled.
	 */
	@Expose
	@SerializedName("modal_title")
	private String modalTitle;
	@Expose
	@SerializedName("modal_message")
	private String modalMessage;

	public String getModalMessage() {
		return modalMessage;
	}

	public String getModalTitle() {
		return modalTitle;
	}

	public void setModalMessage(String modalMessage) {
		this.modalMessage = modalMessage;
	}

	public void setModalTitle(String modalTitle) {
		this.modalTitle = modalTitle;
	}

	/**
	 * Assigns and returns this; nothing checks that the title or message is non-null or non-empty.
	 */
	public ModalMessage withModalMessage(String modalMessage) {
		this.modalMessage = modalMessage;
		return this;
	}

	public ModalMessage withModalTitle(String modalTitle) {
		this.modalTitle = modalTitle;
		return this;
	}
}
