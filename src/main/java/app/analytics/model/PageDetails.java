package app.analytics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Basic information for a page element.
 */
public class PageDetails {
	@SerializedName("page_id")
	@Expose
	private String pageId;
	@SerializedName("page_name")
	@Expose
	private String pageName;
	@SerializedName("page_uuid")
	@Expose
	private String pageUuid;
	@SerializedName("page_type")
	@Expose
	private String pageType;
	/**
	 * fetch_uuid and page_uuid are separate keys; each is set on its own.
	 */
	@SerializedName("fetch_uuid")
	@Expose
	private String fetchUuid;
	/**
	 * The JSON key is webview_url, not the camel-case field name.
	 */
	@SerializedName("webview_url")
	@Expose
	private String webviewUrl;

	/**
	 * @return The fetchUuid
	 */
	public String getFetchUuid() {
		return fetchUuid;
	}

	/**
	 * @return The pageId
	 */
	public String getPageId() {
		return pageId;
	}

	/**
	 * @return The pageName
	 */
	public String getPageName() {
		return pageName;
	}

	/**
	 * @return The pageType
	 */
	public String getPageType() {
		return pageType;
	}

	/**
	 * @return The pageUuid
	 */
	public String getPageUuid() {
		return pageUuid;
	}

	/**
	 * @return The webviewUrl
	 */
	public String getWebviewUrl() {
		return webviewUrl;
	}

	/**
	 * @param fetchUuid The fetchUuid
	 */
	public void setFetchUuid(String fetchUuid) {
		this.fetchUuid = fetchUuid;
	}

	/**
	 * @param pageId The pageId
	 */
	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	/**
	 * @param pageName The pageName
	 */
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	/**
	 * @param pageType The pageType
	 */
	public void setPageType(String pageType) {
		this.pageType = pageType;
	}

	/**
	 * @param pageUuid The pageUuid
	 */
	public void setPageUuid(String pageUuid) {
		this.pageUuid = pageUuid;
	}

	/**
	 * @param webviewUrl The webviewUrl
	 */
	public void setWebviewUrl(String webviewUrl) {
		this.webviewUrl = webviewUrl;
	}

	/**
	 * @param fetchUuid The fetchUuid
	 */
	public PageDetails withFetchUuid(String fetchUuid) {
		// Changes this instance and returns it for chaining; when called through a subclass, the
		// static type returned is PageDetails.
		this.fetchUuid = fetchUuid;
		return this;
	}

	/**
	 * @param pageId The pageId
	 */
	public PageDetails withPageId(String pageId) {
		this.pageId = pageId;
		return this;
	}

	/**
	 * @param pageName The pageName
	 */
	public PageDetails withPageName(String pageName) {
		this.pageName = pageName;
		return this;
	}

	/**
	 * @param pageType The pageType
	 */
	public PageDetails withPageType(String pageType) {
		this.pageType = pageType;
		return this;
	}

	/**
	 * @param pageUuid The pageUuid
	 */
	public PageDetails withPageUuid(String pageUuid) {
		this.pageUuid = pageUuid;
		return this;
	}

	/**
	 * @param webviewUrl The webviewUrl
	 */
	public PageDetails withWebviewUrl(String webviewUrl) {
		this.webviewUrl = webviewUrl;
		return this;
	}

}
