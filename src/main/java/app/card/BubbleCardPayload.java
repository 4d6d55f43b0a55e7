/*
 * Carries a chat bubble's card identity, conversation identity and name-value data as Gson JSON,
 * together with the component id and SDK info inherited from ComponentBase. Callers fill it
 * through chained with methods or Lombok setters. Each with method stores its argument and returns
 * this.
 */
package app.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.analytics.model.CardDetails;
import app.analytics.model.ChatConversation;
import app.analytics.model.NameValuePair;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Data structure to hold the details about a chat bubble payload.
 */
@Getter
@Setter
public class BubbleCardPayload extends ComponentBase {

    @Expose
    @SerializedName("card_identity")
    private CardDetails cardIdentity;

    @Expose
    @SerializedName("bubble_identity")
    private ChatConversation bubbleIdentity;

    /**
     * Starts null, so Gson's default null handling leaves the bubble_data key out until a list is
     * set.
     */
    @Expose
    @SerializedName("bubble_data")
    private List<NameValuePair> bubbleData = null;

    public BubbleCardPayload withBubbleData(List<NameValuePair> bubbleData) {
        this.bubbleData = bubbleData;
        return this;
    }

    public BubbleCardPayload withBubbleIdentity(ChatConversation bubbleIdentity) {
        this.bubbleIdentity = bubbleIdentity;
        return this;
    }

    public BubbleCardPayload withCardIdentity(CardDetails cardIdentity) {
        this.cardIdentity = cardIdentity;
        return this;
    }
}
