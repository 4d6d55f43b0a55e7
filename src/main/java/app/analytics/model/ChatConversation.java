package app.analytics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Chat Conversation event contains the information that relates directly to a Chat session or conversation.
 */
public class ChatConversation {
    @SerializedName("bubble_uuid")
    @Expose
    private String bubbleUuid;
    @SerializedName("conversation_id")
    @Expose
    private String conversationId;
    @SerializedName("channel_id")
    @Expose
    private String channelId;
    @Expose
    private String channel;

    /**
     * this element is a unique value to track the chat button or chat bubble which was
     * clicked.
     * @return
     *     The bubbleUuid
     */
    public String getBubbleUuid() {
        return bubbleUuid;
    }

    /**
     * this element is a unique value to track the chat Channel that was clicked for the Chat.
     * @return
     *     The channel
     */
    public String getChannel() {
        return channel;
    }

    /**
     * this element is the ID of the chat channel for a given conversation.
     * @return
     *     The channelId
     */
    public String getChannelId() {
        return channelId;
    }

    /**
     * this element is the unique identifier for the conversation that was started when
     * interacting with the chat button or chat bubble.
     * @return
     *     The conversationId
     */
    public String getConversationId() {
        return conversationId;
    }

    /**
     * this element is a unique value to track the chat button or chat bubble which was
     * clicked.
     * @param bubbleUuid
     *     The bubbleUuid
     */
    public void setBubbleUuid(String bubbleUuid) {
        this.bubbleUuid = bubbleUuid;
    }

    /**
     * this element is a unique value to track the chat Channel that was clicked for the Chat.
     * @param channel
     *     The channel
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * this element is the ID of the chat channel for a given conversation.
     * @param channelId
     *     The channelId
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * this element is the unique identifier for the conversation that was started when
     * interacting with the chat button or chat bubble.
     * @param conversationId
     *     The conversationId
     */
    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * this element is a unique value to track the chat button or chat bubble which was
     * clicked.
     * @param bubbleUuid
     *     The bubbleUuid
     */
    public ChatConversation withBubbleUuid(String bubbleUuid) {
        // The with* methods change this instance and return it for chaining. Unset fields stay
        // null, and Gson leaves null fields out by default.
        this.bubbleUuid = bubbleUuid;
        return this;
    }

    /**
     * this element is a unique value to track the chat Channel that was clicked for the Chat.
     * @param channel
     *     The channel
     */
    public ChatConversation withChannel(String channel) {
        this.channel = channel;
        return this;
    }

    /**
     * this element is the ID of the chat channel for a given conversation.
     * @param channelId
     *     The channelId
     */
    public ChatConversation withChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    /**
     * this element is the unique identifier for the conversation that was started when
     * interacting with the chat button or chat bubble.
     * @param conversationId
     *     The conversationId
     */
    public ChatConversation withConversationId(String conversationId) {
        this.conversationId = conversationId;
        return this;
    }


}
