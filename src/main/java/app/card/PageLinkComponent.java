/*
 * Attaches only a page identity to a base component. The with method returns this, so it can end
 * or continue a chain.
 */
package app.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.analytics.model.PageDetails;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PageLinkComponent extends ComponentBase {

        @Expose
        @SerializedName("page_identity")
        private PageDetails pageIdentity;

        public PageLinkComponent withPageIdentity(PageDetails pageIdentity) {
                this.pageIdentity = pageIdentity;
                return this;
        }
}
