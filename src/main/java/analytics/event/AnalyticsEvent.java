package analytics.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics2.CampaignHolder;
import app.tracking.PageStateCache;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Snapshot of one analytics event, copied field by field from an EventBuilder. toJson() serializes
 * the fields by reflection, so each field name is the JSON key and renaming a field renames the
 * key. Boxed fields left null are omitted from the JSON, while primitive fields are always
 * present.
 */
public class AnalyticsEvent {
    private List<Date> presentedTimeSlots = null;
    private String alertTitle;
    private String alertMessage;
    private String triggerType;
    private String triggerMessage;
    private String triggerSource;
    private String destination;
    private String osLanguage;
    private String appointmentId;
    private String cancelReason;
    private String callTopic;
    private String scheduledMsisdn;
    private Date selectedSlot;
    private Boolean scheduleSuccess;
    private String cardId;
    private String cardRenderUUID;
    private String variantId;
    private String eventType;
    private String pageId;
    private String cardBackground;
    /**
     * The builder holds this as a primitive long, so an event built from it never has null here;
     * it carries 0 when setStoresFound was not called.
     */
    private Long storesFound;
    /**
     * The builder holds this as a primitive boolean, so it is never null here; it is false when
     * setStoreSearchSuccess was not called.
     */
    private Boolean storeSearchSuccess;
    private String storeSearchFailReason;
    /**
     * Milliseconds measured by eventDuration(), or whatever setDuration() was given. It stays null
     * and is left out of the JSON when neither set it, or when eventDuration() found no start time
     * for its key.
     */
    private Long duration;
    private String inStoreWaitTime;
    private Double storeLat;
    private Double storeLong;
    private String storeDefinition;
    private String storeType;
    private UUID getInlineUuid;
    private String storeId;
    private String reasonForVisit;
    private String leadId;
    private String getinlineTransId;
    private Boolean getinlineSuccess;
    private String getinlinetime;
    private String getinlineFailReason;
    private String paymentAmount;
    private String paymentMethod;
    private String paymentMethodNetwork;
    private String paymentType;
    private String paymentWallet;
    /**
     * This and the other primitive booleans below (getInLineSuccess, loginSucceeded,
     * cancellationSuccess, idpPurchaseSuccess) always appear in the JSON, as false when never set.
     * The boxed Boolean fields are omitted while null.
     */
    private boolean paymentSucceeded;
    private String paymentFailReason;
    private String paymentId;
    /**
     * This is distinct from the boxed getinlineSuccess above. getInLineSuccess(boolean) sets this
     * field, setGetinlinesuccess(Boolean) sets the other, and each is serialized under its own
     * name.
     */
    private boolean getInLineSuccess;
    /**
     * This is distinct from getinlineFailReason. getInLineFailReason() sets this field,
     * setGetinlineFailReason() sets the other.
     */
    private String getInlineFailReason;
    /**
     * This is distinct from getinlinetime. getInLineTime() sets this field, setGetinlinetime()
     * sets the other.
     */
    private String getInLineTime;
    private String componentId;
    private String loginTransId;
    private String loginType;
    private boolean loginSucceeded;
    private String loginFailReason;
    private String tokenType;
    private UUID storeSearchUUID;
    private Double storeSearchLat;
    private Double storeSearchLong;
    private UUID paymentUUID;
    private UUID storeApptUuid;
    private String storeApptTransId;
    private Boolean storeApptSuccess;
    private String storeApptFailReason;
    private String appointmentDatetime;
    private String cancellationFailReason;
    private boolean cancellationSuccess;
    private String cancellationReason;
    private UUID idpUuid;
    private String idpEffectiveDate;
    private String idpSoc;
    private String idpName;
    private String idpPrice;
    private boolean idpPurchaseSuccess;
    private String idpPurchaseFailReason;

    /**
     * Copies the builder's current values. The builder stays usable, so later setter calls on it
     * do not change this instance but do change the next event built from it.
     */
    public AnalyticsEvent(EventBuilder eventBuilder) {
        alertTitle = eventBuilder.alertTitle;
        alertMessage = eventBuilder.alertMessage;
        triggerType = eventBuilder.triggerType;
        triggerMessage = eventBuilder.triggerMessage;
        triggerSource = eventBuilder.triggerSource;
        destination = eventBuilder.destination;
        osLanguage = eventBuilder.osLanguage;
        appointmentId = eventBuilder.appointmentId;
        cancelReason = eventBuilder.cancelReason;
        callTopic = eventBuilder.callTopic;
        scheduledMsisdn = eventBuilder.scheduledMsisdn;
        // The list and the selected Date are assigned by reference, not copied. Changing them
        // after construction changes what this event serializes.
        presentedTimeSlots = eventBuilder.presentedTimeSlots;
        selectedSlot = eventBuilder.selectedSlot;
        scheduleSuccess = eventBuilder.scheduleSuccess;
        cardId = eventBuilder.cardId;
        cardRenderUUID = eventBuilder.cardRenderUUID;
        variantId = eventBuilder.variantId;
        eventType = eventBuilder.eventType;
        pageId = eventBuilder.pageId;
        cardBackground = eventBuilder.cardBackground;
        storesFound = eventBuilder.storesFound;
        storeSearchSuccess = eventBuilder.storeSearchSuccess;
        storeSearchFailReason = eventBuilder.storeSearchFailReason;
        duration = eventBuilder.duration;
        inStoreWaitTime = eventBuilder.inStoreWaitTime;
        storeLat = eventBuilder.storeLat;
        storeLong = eventBuilder.storeLong;
        storeDefinition = eventBuilder.storeDefinition;
        storeType = eventBuilder.storeType;
        getInlineUuid = eventBuilder.getInlineUuid;
        storeId = eventBuilder.storeId;
        reasonForVisit = eventBuilder.reasonForVisit;
        leadId = eventBuilder.leadId;
        getinlineTransId = eventBuilder.getinlineTransId;
        getinlineSuccess = eventBuilder.getinlineSuccess;
        getinlinetime = eventBuilder.getinlinetime;
        getinlineFailReason = eventBuilder.getinlineFailReason;
        paymentAmount = eventBuilder.paymentAmount;
        paymentMethod = eventBuilder.paymentMethod;
        paymentMethodNetwork = eventBuilder.paymentMethodNetwork;
        paymentType = eventBuilder.paymentType;
        paymentWallet = eventBuilder.paymentWallet;
        paymentSucceeded = eventBuilder.paymentSucceeded;
        paymentFailReason = eventBuilder.paymentFailReason;
        paymentId = eventBuilder.paymentId;
        duration = eventBuilder.duration;
        getInLineSuccess = eventBuilder.getInLineSuccess;
        getInlineFailReason = eventBuilder.getInlineFailReason;
        storeId = eventBuilder.storeId;
        reasonForVisit = eventBuilder.reasonForVisit;
        getInLineTime = eventBuilder.getInLineTime;
        componentId = eventBuilder.componentId;
        loginTransId = eventBuilder.loginTransId;
        loginType = eventBuilder.loginType;
        loginSucceeded = eventBuilder.loginSucceeded;
        loginFailReason = eventBuilder.loginFailReason;
        tokenType = eventBuilder.tokenType;
        storeSearchUUID = eventBuilder.storeSearchUUID;
        storeSearchLat = eventBuilder.storeSearchLat;
        storeSearchLong = eventBuilder.storeSearchLong;
        paymentUUID = eventBuilder.paymentUUID;
        storeApptUuid = eventBuilder.storeApptUuid;
        storeApptTransId = eventBuilder.storeApptTransId;
        storeApptSuccess = eventBuilder.storeApptSuccess;
        storeApptFailReason = eventBuilder.storeApptFailReason;
        appointmentDatetime = eventBuilder.appointmentDatetime;
        cancellationFailReason = eventBuilder.cancellationFailReason;
        cancellationSuccess = eventBuilder.cancellationSuccess;
        cancellationReason = eventBuilder.cancellationReason;
        idpUuid = eventBuilder.idpUuid;
        idpEffectiveDate = eventBuilder.idpEffectiveDate;
        idpSoc = eventBuilder.idpSoc;
        idpName = eventBuilder.idpName;
        idpPrice = eventBuilder.idpPrice;
        idpPurchaseSuccess = eventBuilder.idpPurchaseSuccess;
        idpPurchaseFailReason = eventBuilder.idpPurchaseFailReason;
    }

    public String getAlertMessage() {
        return this.alertMessage;
    }

    public String getAlertTitle() {
        return this.alertTitle;
    }

    public String getAppointmentDatetime() {
        return this.appointmentDatetime;
    }

    public String getAppointmentId() {
        return this.appointmentId;
    }

    public String getCallTopic() {
        return this.callTopic;
    }

    public String getCancelReason() {
        return this.cancelReason;
    }

    public String getCancellationFailReason() {
        return this.cancellationFailReason;
    }

    public String getCancellationReason() {
        return this.cancellationReason;
    }

    public boolean getCancellationSuccess() {
        return this.cancellationSuccess;
    }

    public String getCardBackground() {
        return this.cardBackground;
    }

    public String getCardId() {
        return this.cardId;
    }

    public String getCardRenderUUID() {
        return this.cardRenderUUID;
    }

    public String getComponentId() {
        return this.componentId;
    }

    public String getDestination() {
        return this.destination;
    }

    public Long getDuration() {
        return this.duration;
    }

    public String getEventType() {
        return this.eventType;
    }

    public String getGetInLineTime() {
        return this.getInLineTime;
    }

    public String getGetInlineFailReason() {
        return this.getInlineFailReason;
    }

    public UUID getGetInlineUuid() {
        return this.getInlineUuid;
    }

    public String getGetinlineFailReason() {
        return this.getinlineFailReason;
    }

    public Boolean getGetinlineSuccess() {
        return this.getinlineSuccess;
    }

    public String getGetinlineTime() {
        return this.getinlinetime;
    }

    public String getGetinlineTransId() {
        return this.getinlineTransId;
    }

    public String getIdpEffectiveDate() {
        return this.idpEffectiveDate;
    }

    public String getIdpName() {
        return this.idpName;
    }

    public String getIdpPrice() {
        return this.idpPrice;
    }

    public String getIdpPurchaseFailReason() {
        return this.idpPurchaseFailReason;
    }

    public boolean getIdpPurchaseSuccess() {
        return this.idpPurchaseSuccess;
    }

    public String getIdpSoc() {
        return this.idpSoc;
    }

    public UUID getIdpUuid() {
        return this.idpUuid;
    }

    public String getInStoreWaitTime() {
        return this.inStoreWaitTime;
    }

    public String getLeadId() {
        return this.leadId;
    }

    public String getLoginFailReason() {
        return this.loginFailReason;
    }

    public String getLoginTransId() {
        return this.loginTransId;
    }

    public String getLoginType() {
        return this.loginType;
    }

    public String getOsLanguage() {
        return this.osLanguage;
    }

    public String getPageId() {
        return this.pageId;
    }

    public String getPaymentAmount() {
        return this.paymentAmount;
    }

    public String getPaymentFailReason() {
        return this.paymentFailReason;
    }

    public String getPaymentId() {
        return this.paymentId;
    }

    public String getPaymentMethod() {
        return this.paymentMethod;
    }

    public String getPaymentMethodNetwork() {
        return this.paymentMethodNetwork;
    }

    public String getPaymentType() {
        return this.paymentType;
    }

    public UUID getPaymentUuid() {
        return this.paymentUUID;
    }

    public String getPaymentWallet() {
        return this.paymentWallet;
    }

    public List<Date> getPresentedTimeSlots() {
        return this.presentedTimeSlots;
    }

    public String getReasonForVisit() {
        return this.reasonForVisit;
    }

    public Boolean getScheduleSuccess() {
        return this.scheduleSuccess;
    }

    public String getScheduledMsisdn() {
        return this.scheduledMsisdn;
    }

    /**
     * Returns storeSearchLat. The JSON key comes from the field name, storeSearchLat, not from
     * this getter's name.
     */
    public Double getSearchLat() {
        return this.storeSearchLat;
    }

    /**
     * Returns storeSearchLong. This value is serialized under the field name storeSearchLong.
     */
    public Double getSearchLong() {
        return this.storeSearchLong;
    }

    public Date getSelectedSlot() {
        return this.selectedSlot;
    }

    public String getStoreApptFailReason() {
        return this.storeApptFailReason;
    }

    public Boolean getStoreApptSuccess() {
        return this.storeApptSuccess;
    }

    public String getStoreApptTransId() {
        return this.storeApptTransId;
    }

    public UUID getStoreApptUuid() {
        return this.storeApptUuid;
    }

    public String getStoreDefinition() {
        return this.storeDefinition;
    }

    public String getStoreId() {
        return this.storeId;
    }

    public Double getStoreLat() {
        return this.storeLat;
    }

    public Double getStoreLong() {
        return this.storeLong;
    }

    public String getStoreSearchFailReason() {
        return this.storeSearchFailReason;
    }

    public Boolean getStoreSearchSuccess() {
        return this.storeSearchSuccess;
    }

    public UUID getStoreSearchUUID() {
        return this.storeSearchUUID;
    }

    public String getStoreType() {
        return this.storeType;
    }

    public Long getStoresFound() {
        return this.storesFound;
    }

    public String getTokenType() {
        return this.tokenType;
    }

    public String getTriggerMessage() {
        return this.triggerMessage;
    }

    public String getTriggerSource() {
        return this.triggerSource;
    }

    public String getTriggerType() {
        return this.triggerType;
    }

    public String getVariantId() {
        return this.variantId;
    }

    /**
     * Reads the primitive getInLineSuccess, not the boxed value returned by getGetinlineSuccess().
     */
    public boolean isGetInLineSuccess() {
        return this.getInLineSuccess;
    }

    public boolean isLoginSucceeded() {
        return this.loginSucceeded;
    }

    public boolean isPaymentSucceeded() {
        return this.paymentSucceeded;
    }

    public JsonObject toJson() {
        // Gson reads the fields directly and does not call the getters. With a default
        // GsonBuilder, null fields are skipped.
        final String asJson = new GsonBuilder().create().toJson(this);
        // The cast holds because an AnalyticsEvent always serializes to a JSON object, never to an
        // array or a primitive.
        return ((JsonObject) new JsonParser().parse(asJson));
    }

    /**
     * Fluent builder in which most setters store a value and return this. campaignId(),
     * createLoginTransId(), setViewUUID() and transactionId() instead change shared singletons at
     * once. Those values are not fields of the event, and they persist beyond this builder.
     */
    public static class EventBuilder {
        private Boolean getinlineSuccess;
        private String getInlineFailReason;
        private String paymentId;
        private String variantId;
        private String cancellationFailReason;
        private boolean loginSucceeded;
        private UUID storeApptUuid;
        private String componentId;
        private String loginType;
        private UUID storeSearchUUID;
        private String appointmentDatetime;
        private String cardId;
        private String loginFailReason;
        private String alertMessage;
        private String storeSearchFailReason;
        private String idpEffectiveDate;
        private Long duration;
        private String paymentMethod;
        private String paymentMethodNetwork;
        private String inStoreWaitTime;
        private String idpSoc;
        private String loginTransId;
        private String paymentWallet;
        private String paymentType;
        private UUID getInlineUuid;
        private String callTopic;
        private String osLanguage;
        private UUID idpUuid;
        private String getinlineTransId;
        private String paymentFailReason;
        /**
         * This is a primitive, so setStoreSearchSuccess(null) throws NullPointerException on
         * unboxing, and the value is false when never set.
         */
        private boolean storeSearchSuccess;
        private String alertTitle;
        private String tokenType;
        private Double storeSearchLat;
        private String destination;
        private String leadId;
        private String triggerType;
        private String getinlinetime;
        private String triggerSource;
        private Double storeSearchLong;
        private UUID paymentUUID;
        private String storeId;
        private String idpPrice;
        private Boolean storeApptSuccess;
        private String pageId;
        private String cardRenderUUID;
        private String idpPurchaseFailReason;
        private String cancelReason;
        private String appointmentId;
        private String storeApptFailReason;
        private String paymentAmount;
        private String scheduledMsisdn;
        private List<Date> presentedTimeSlots = null;
        private boolean idpPurchaseSuccess;
        private Date selectedSlot;
        private String getinlineFailReason;
        private String getInLineTime;
        private Double storeLat;
        private String cardBackground;
        private Double storeLong;
        /**
         * This is a primitive, so setStoresFound(null) throws NullPointerException on unboxing,
         * and the value is 0 when never set.
         */
        private long storesFound;
        private boolean cancellationSuccess;
        private boolean getInLineSuccess;
        private boolean paymentSucceeded;
        private String storeDefinition;
        private Boolean scheduleSuccess;
        private String triggerMessage;
        private String cancellationReason;
        private String storeType;
        private String storeApptTransId;
        private String idpName;
        private String reasonForVisit;
        private String eventType;

        /**
         * This is the shared PageStateCache instance, not per-builder state. A key registered with
         * transactionId() on one builder can be read by eventDuration() on another.
         */
        private PageStateCache tracker = PageStateCache.getInstance();

        public EventBuilder() {
        }

        /**
         * The event type given here is what build() passes to EventTracker. With the no-arg
         * constructor it stays null until setEventType() is called.
         */
        public EventBuilder(@NonNull String EVENT_TYPE) {
            eventType = EVENT_TYPE;
        }


        /**
         * The customer's message/response to the alert.
         *
         * @param alertMessage
         * @return
         */
        public EventBuilder alertMessage(@NonNull String alertMessage) {
            this.alertMessage = alertMessage;
            return this;
        }


        /**
         * The ID of a specific booked store appointment
         *
         * @param appointmentId
         * @return
         */
        public EventBuilder appointmentId(@NonNull String appointmentId) {
            this.appointmentId = appointmentId;
            return this;
        }

        /**
         * Sends this event to the analytics tracker.
         */
        public void build() {
            // Every call creates and sends a new event, so calling build() twice sends the event
            // twice. Nothing is reset afterwards.
            EventTracker.getInstance().analyticsEvent(eventType, new AnalyticsEvent(this));
        }

        /**
         * The unique identifier for the campaign
         *
         * @param campaignId
         * @return
         */
        public EventBuilder campaignId(@NonNull String campaignId) {
            // The campaign id is stored in CampaignHolder, not in this builder, so it is not one
            // of this event's fields and it outlives this builder.
            CampaignHolder.getInstance().setCampaignId(campaignId);
            return this;
        }

        /**
         * The background color of the card
         *
         * @param cardBackground
         * @return
         */
        public EventBuilder cardBackground(@Nullable String cardBackground) {
            this.cardBackground = cardBackground;
            return this;
        }

        /**
         * The ID of a component
         *
         * @param componentId
         * @return
         */
        public EventBuilder componentId(@NonNull String componentId) {
            this.componentId = componentId;
            return this;
        }

        /**
         * Creates a new UUID for use as the login transaction ID.
         *
         * @return
         */
        public EventBuilder createLoginTransId() {
            // A fresh random UUID is stored in the shared tracker on every call. It is not kept in
            // this builder and is not serialized with this event.
            tracker.setLoginTransactionUUID(UUID.randomUUID().toString());
            return this;
        }


        /**
         * The time that it took to complete the event
         *
         * @param transactionTime
         * @return
         */
        public EventBuilder eventDuration(@NonNull String transactionTime) {
            // Looks up the UUID that transactionId() registered under the same key. Without an
            // earlier transactionId(key) call there is no start time to measure from.
            final UUID uuid = tracker.getTransactionId(transactionTime);
            // With no UUID for the key, duration keeps its previous value: null, or whatever
            // setDuration() set.
            if (uuid != null) {
                // The elapsed time is the current time minus the recorded start, for example
                // 1,002,500 − 1,000,000 = 2,500 ms. This overwrites an earlier setDuration(), and
                // a setDuration() call after this one wins.
                duration = (System.currentTimeMillis() - tracker.getTime(uuid));
            }
            return this;
        }

        /**
         * Get In-Line Fail Reason
         *
         * @param getInlineFailReason
         * @return
         */
        public EventBuilder getInLineFailReason(@NonNull String getInlineFailReason) {
            this.getInlineFailReason = getInlineFailReason;
            return this;
        }



        /**
         * Did the get in line succeed?
         *
         * @param getinlineSuccess
         * @return
         */
        public EventBuilder getInLineSuccess(boolean getinlineSuccess) {
            // Sets the primitive getInLineSuccess, not the boxed getinlineSuccess that
            // setGetinlinesuccess() sets.
            this.getInLineSuccess = getinlineSuccess;
            return this;
        }




        /**
         * The time the user got in line
         *
         * @param getinlinetime
         * @return
         */
        public EventBuilder getInLineTime(@Nullable String getinlinetime) {
            this.getInLineTime = getinlinetime;
            return this;
        }

        /**
         * The payment amount.
         *
         * @param paymentAmount
         * @return
         */
        public EventBuilder paymentAmount(@NonNull String paymentAmount) {
            this.paymentAmount = paymentAmount;
            return this;
        }

        /**
         * Payment failure reason (billing/payment failure).
         *
         * @param paymentFailReason
         * @return
         */
        public EventBuilder paymentFailReason(@Nullable String paymentFailReason) {
            this.paymentFailReason = paymentFailReason;
            return this;
        }

        /**
         * Customer payment ID.
         *
         * @param paymentId
         * @return
         */
        public EventBuilder paymentId(@Nullable String paymentId) {
            this.paymentId = paymentId;
            return this;
        }

        /**
         * The customer payment method.
         *
         * @param paymentMethod
         * @return
         */
        public EventBuilder paymentMethod(@Nullable String paymentMethod) {
            this.paymentMethod = paymentMethod;
            return this;
        }

        /**
         * The customer payment network.
         *
         * @param paymentMethodNetwork
         * @return
         */
        public EventBuilder paymentMethodNetwork(@Nullable String paymentMethodNetwork) {
            this.paymentMethodNetwork = paymentMethodNetwork;
            return this;
        }

        /**
         * Did the payment succeed? true/false
         *
         * @param paymentSucceeded
         * @return
         */
        public EventBuilder paymentSucceeded(@Nullable boolean paymentSucceeded) {
            // A primitive parameter cannot be null whatever the annotation says. The value is
            // false when this is never called.
            this.paymentSucceeded = paymentSucceeded;
            return this;
        }

        /**
         * The type of payment
         *
         * @param paymentType
         * @return
         */
        public EventBuilder paymentType(@Nullable String paymentType) {
            this.paymentType = paymentType;
            return this;
        }

        /**
         * The payment wallet
         *
         * @param paymentWallet
         * @return
         */
        public EventBuilder paymentWallet(@Nullable String paymentWallet) {
            this.paymentWallet = paymentWallet;
            return this;
        }

        /**
         * Why the customer is visiting the store
         *
         * @param reasonForVisit
         * @return
         */
        public EventBuilder reasonForVisit(@NonNull String reasonForVisit) {
            // Writes the same field as setReasonForVisit(), so the last call of either wins.
            this.reasonForVisit = reasonForVisit;
            return this;
        }


        /**
         * Returns this event as a JSON object.
         *
         * @return JsonObject
         */
        public JsonObject returnJsonObject() {
            // Builds the same snapshot as build() but only returns it as JSON. Nothing is sent to
            // EventTracker.
            return new AnalyticsEvent(this).toJson();
        }


        /**
         * The title message displayed to the user
         *
         * @param alertTitle
         * @return
         */
        public EventBuilder setAlertTitle(@NonNull String alertTitle) {
            this.alertTitle = alertTitle;
            return this;
        }




        /**
         * The topic the customer chose for the appointment call
         *
         * @param callTopic
         * @return
         */
        public EventBuilder setCallTopic(@NonNull String callTopic) {
            this.callTopic = callTopic;
            return this;
        }


        /**
         * The user-provided reason for cancelling an appointment
         *
         * @param cancelReason
         * @return
         */
        public EventBuilder setCancelReason(@NonNull String cancelReason) {
            this.cancelReason = cancelReason;
            return this;
        }

        /**
         * The reason that the appointment cancellation request failed
         *
         * @param cancellationFailReason
         * @return
         */
        public EventBuilder setCancellationFailReason(@Nullable String cancellationFailReason) {
            this.cancellationFailReason = cancellationFailReason;
            return this;
        }

        /**
         * The user-provided reason for cancellation
         *
         * @param cancellationReason
         * @return
         */
        public EventBuilder setCancellationReason(@Nullable String cancellationReason) {
            this.cancellationReason = cancellationReason;
            return this;
        }

        /**
         * Was the appointment cancellation successful?
         *
         * @param cancellationSuccess
         * @return
         */
        public EventBuilder setCancellationSuccess(@NonNull boolean cancellationSuccess) {
            this.cancellationSuccess = cancellationSuccess;
            return this;
        }


        /**
         * Unique identifier for a card.
         *
         * @param cardId
         * @return
         */
        public EventBuilder setCardId(@Nullable String cardId) {
            this.cardId = cardId;
            return this;
        }

        /**
         * Unique UUID for the card.
         *
         * @param cardRenderUUID
         * @return
         */
        public EventBuilder setCardRenderUuid(@Nullable String cardRenderUUID) {
            this.cardRenderUUID = cardRenderUUID;
            return this;
        }

        /**
         * The destination of the transition between two screens. Represents a screenID that the customer was intended to go to.
         *
         * @param destination
         * @return
         */
        public EventBuilder setDestination(@NonNull String destination) {
            this.destination = destination;
            return this;
        }

        /**
         * The event duration
         *
         * @param duration
         * @return
         */
        public EventBuilder setDuration(Long duration) {
            this.duration = duration;
            return this;
        }


        /**
         * The type of analytics event
         *
         * @param eventType
         * @return
         */
        public EventBuilder setEventType(@NonNull String eventType) {
            this.eventType = eventType;
            return this;
        }


        /**
         * The get-in-line UUID
         *
         * @param getInlineUuid
         * @return
         */
        public EventBuilder setGetInlineUuid(@NonNull UUID getInlineUuid) {
            this.getInlineUuid = getInlineUuid;
            return this;
        }


        /**
         * Get-in-line failure reason
         *
         * @param getinlineFailReason
         * @return
         */
        public EventBuilder setGetinlineFailReason(@Nullable String getinlineFailReason) {
            this.getinlineFailReason = getinlineFailReason;
            return this;
        }


        /**
         * Get in line transaction ID
         *
         * @param getinlineTransId
         * @return
         */
        public EventBuilder setGetinlineTransId(@Nullable String getinlineTransId) {
            this.getinlineTransId = getinlineTransId;
            return this;
        }


        /**
         * Did get in line succeed?
         *
         * @param getinlinesuccess
         * @return
         */
        public EventBuilder setGetinlinesuccess(@NonNull Boolean getinlinesuccess) {
            this.getinlineSuccess = getinlinesuccess;
            return this;
        }


        /**
         * The time the user got in line
         *
         * @param getinlinetime
         * @return
         */
        public EventBuilder setGetinlinetime(@Nullable String getinlinetime) {
            this.getinlinetime = getinlinetime;
            return this;
        }


        /**
         * The date from which the user's IDP takes effect.
         *
         * @param idpEffectiveDate
         * @return
         */
        public EventBuilder setIdpEffectiveDate(@Nullable String idpEffectiveDate) {
            this.idpEffectiveDate = idpEffectiveDate;
            return this;
        }


        /**
         * The name of the IDP
         *
         * @param idpName
         * @return
         */
        public EventBuilder setIdpName(@Nullable String idpName) {
            this.idpName = idpName;
            return this;
        }


        /**
         * The price of the IDP
         *
         * @param idpPrice
         * @return
         */
        public EventBuilder setIdpPrice(@Nullable String idpPrice) {
            this.idpPrice = idpPrice;
            return this;
        }


        /**
         * The reason that the IDP purchase failed
         *
         * @param idpPurchaseFailReason
         * @return
         */
        public EventBuilder setIdpPurchaseFailReason(@Nullable String idpPurchaseFailReason) {
            this.idpPurchaseFailReason = idpPurchaseFailReason;
            return this;
        }


        /**
         * Did the purchase succeed?
         *
         * @param idpPurchaseSuccess
         * @return
         */
        public EventBuilder setIdpPurchaseSuccess(boolean idpPurchaseSuccess) {
            this.idpPurchaseSuccess = idpPurchaseSuccess;
            return this;
        }


        /**
         * The IDP's SOC
         *
         * @param idpSoc
         * @return
         */
        public EventBuilder setIdpSoc(@Nullable String idpSoc) {
            this.idpSoc = idpSoc;
            return this;
        }



        /**
         * The transaction UUID from the IDP response.
         *
         * @param idpUuid
         * @return
         */
        public EventBuilder setIdpUuid(@NonNull UUID idpUuid) {
            this.idpUuid = idpUuid;
            return this;
        }


        /**
         * The time the customer expected to wait in queue
         *
         * @param inStoreWaitTime
         * @return
         */
        public EventBuilder setInStoreWaitTime(@NonNull String inStoreWaitTime) {
            this.inStoreWaitTime = inStoreWaitTime;
            return this;
        }


        /**
         * The lead ID
         *
         * @param lead_id
         * @return
         */
        public EventBuilder setLeadId(@Nullable String lead_id) {
            this.leadId = lead_id;
            return this;
        }


        /**
         * The reason for login failure
         *
         * @param loginFailReason
         * @return
         */
        public EventBuilder setLoginFailReason(@NonNull String loginFailReason) {
            this.loginFailReason = loginFailReason;
            return this;
        }


        /**
         * Was the login successful? true/false
         *
         * @param loginSucceeded
         * @return
         */
        public EventBuilder setLoginSucceeded(boolean loginSucceeded) {
            this.loginSucceeded = loginSucceeded;
            return this;
        }


        /**
         * The type of login
         *
         * @param loginType
         * @return
         */
        public EventBuilder setLoginType(@NonNull String loginType) {
            this.loginType = loginType;
            return this;
        }


        /**
         * The device's default locale.
         *
         * @return
         */
        public EventBuilder setOsLanguage() {
            // The device locale is read at the time of this call, not at build().
            // Locale.toString() gives a form such as "en_US".
            this.osLanguage = Locale.getDefault().toString();
            return this;
        }


        /**
         * The unique identifier of a page.
         *
         * @param pageId
         * @return
         */
        public EventBuilder setPageId(@NonNull String pageId) {
            this.pageId = pageId;
            return this;
        }


        /**
         * The transaction UUID from the payment response
         *
         * @param paymentUUID
         * @return
         */
        public EventBuilder setPaymentUuid(UUID paymentUUID) {
            this.paymentUUID = paymentUUID;
            return this;
        }

        /**
         * The time appointment slots that were presented to the customer
         *
         * @return
         */
        public EventBuilder setPresentedTimeSlots(@NonNull List<Date> presentedTimeSlots) {
            this.presentedTimeSlots = presentedTimeSlots;
            return this;
        }


        /**
         * Why the customer is visiting the store
         *
         * @param reasonForVisit
         * @return
         */
        public EventBuilder setReasonForVisit(@NonNull String reasonForVisit) {
            this.reasonForVisit = reasonForVisit;
            return this;
        }


        /**
         * Appointment scheduling success or failure
         *
         * @param scheduleSuccess
         * @return
         */
        public EventBuilder setScheduleSuccess(@NonNull Boolean scheduleSuccess) {
            this.scheduleSuccess = scheduleSuccess;
            return this;
        }


        /**
         * The msisdn of the phone number that was scheduled for a call
         *
         * @param scheduledMsisdn
         * @return
         */
        public EventBuilder setScheduledMsisdn(@NonNull String scheduledMsisdn) {
            this.scheduledMsisdn = scheduledMsisdn;
            return this;
        }


        /**
         * Reason for store search failure
         *
         * @param storeSearchFailReason
         * @return
         */
        public EventBuilder setSearchFailReason(@Nullable String storeSearchFailReason) {
            this.storeSearchFailReason = storeSearchFailReason;
            return this;
        }


        /**
         * The longitude of the a store search
         *
         * @param storeSearchLong
         * @return
         */
        public EventBuilder setSearchLong(@NonNull Double storeSearchLong) {
            this.storeSearchLong = storeSearchLong;
            return this;
        }


        /**
         * The time appointment slot that was selected by the customer
         *
         * @param selectedSlot
         * @return
         */
        public EventBuilder setSelectedSlot(@NonNull Date selectedSlot) {
            this.selectedSlot = selectedSlot;
            return this;
        }

        /**
         * The date and time of the user's store appointment
         *
         * @param appointmentDatetime
         * @return
         */
        public EventBuilder setStoreApptDatetime(@NonNull String appointmentDatetime) {
            this.appointmentDatetime = appointmentDatetime;
            return this;
        }


        /**
         * The reason that the customer's store appointment failed
         *
         * @param storeApptFailReason
         * @return
         */
        public EventBuilder setStoreApptFailReason(@Nullable String storeApptFailReason) {
            this.storeApptFailReason = storeApptFailReason;
            return this;
        }


        /**
         * The success state of the store appointment
         *
         * @param storeApptSuccess
         * @return
         */
        public EventBuilder setStoreApptSuccess(@NonNull Boolean storeApptSuccess) {
            this.storeApptSuccess = storeApptSuccess;
            return this;
        }


        /**
         * The transaction ID for the store appointment
         *
         * @param storeApptTransId
         * @return
         */
        public EventBuilder setStoreApptTransId(@Nullable String storeApptTransId) {
            this.storeApptTransId = storeApptTransId;
            return this;
        }


        /**
         * The UUID for the store appointment
         *
         * @param storeApptUuid
         * @return
         */
        public EventBuilder setStoreApptUuid(@NonNull UUID storeApptUuid) {
            this.storeApptUuid = storeApptUuid;
            return this;
        }


        /**
         * The store definition
         *
         * @param storeDefinition
         * @return
         */
        public EventBuilder setStoreDefinition(@Nullable String storeDefinition) {
            this.storeDefinition = storeDefinition;
            return this;
        }


        /**
         * The unique identifier of a POS or store
         *
         * @param storeId
         * @return
         */
        public EventBuilder setStoreId(@NonNull String storeId) {
            // Writes the same field as storeId(), so the last call of either wins.
            this.storeId = storeId;
            return this;
        }


        /**
         * The latitude of the store
         *
         * @param storeLat
         * @return
         */
        public EventBuilder setStoreLat(@NonNull Double storeLat) {
            this.storeLat = storeLat;
            return this;
        }


        /**
         * The longitude of the store
         *
         * @param storeLong
         * @return
         */
        public EventBuilder setStoreLong(@NonNull Double storeLong) {
            this.storeLong = storeLong;
            return this;
        }


        /**
         * The latitude of a store search
         *
         * @param storeSearchLat
         * @return
         */
        public EventBuilder setStoreSearchLat(@NonNull Double storeSearchLat) {
            this.storeSearchLat = storeSearchLat;
            return this;
        }


        /**
         * The success state of the store search
         *
         * @param storeSearchSuccess
         * @return
         */
        public EventBuilder setStoreSearchSuccess(@NonNull Boolean storeSearchSuccess) {
            this.storeSearchSuccess = storeSearchSuccess;
            return this;
        }


        /**
         * The UUID for the store search
         *
         * @param storeSearchUUID
         * @return
         */
        public EventBuilder setStoreSearchUUID(@NonNull UUID storeSearchUUID) {
            this.storeSearchUUID = storeSearchUUID;
            return this;
        }


        /**
         * The store type
         *
         * @param storeType
         * @return
         */
        public EventBuilder setStoreType(@Nullable String storeType) {
            this.storeType = storeType;
            return this;
        }


        /**
         * The number of stores found during a customer's search
         *
         * @param storesFound
         * @return
         */
        public EventBuilder setStoresFound(Long storesFound) {
            this.storesFound = storesFound;
            return this;
        }


        /**
         * Type of token returned or used for a login transaction.
         *
         * @param tokenType
         * @return
         */
        public EventBuilder setTokenType(@NonNull String tokenType) {
            this.tokenType = tokenType;
            return this;
        }


        /**
         * The variant of a card.
         *
         * @param variantId
         * @return
         */
        public EventBuilder setVariantId(@NonNull String variantId) {
            this.variantId = variantId;
            return this;
        }


        /**
         * Refreshes the view UUID
         *
         * @return
         */
        public EventBuilder setViewUUID() {
            // Changes only the shared PageStateCache. No value is stored in this builder or in the
            // event.
            PageStateCache.getInstance().newViewUUID();
            return this;
        }


        /**
         * The ID of the POS or Store
         *
         * @param storeId
         * @return
         */
        public EventBuilder storeId(@NonNull String storeId) {
            this.storeId = storeId;
            return this;
        }


        /**
         * Uses a defined string to create and track a specific id, whose start time
         * is later read by eventDuration.
         *
         * @param transactionId
         * @return
         */
        public EventBuilder transactionId(@NonNull String transactionId) {
            // Call this before eventDuration() with the same key. Otherwise there is no start time
            // to measure from.
            trackTransaction(transactionId);
            return this;
        }


        /**
         * The customer message that accompanies the alert trigger message
         *
         * @param triggerMessage
         * @return
         */
        public EventBuilder triggerMessage(@NonNull String triggerMessage) {
            this.triggerMessage = triggerMessage;
            return this;
        }


        /**
         * The source that is associated with the alert trigger type.
         *
         * @param triggerSource
         * @return
         */
        public EventBuilder triggerSource(@NonNull String triggerSource) {
            this.triggerSource = triggerSource;
            return this;
        }


        /**
         * The type of alert trigger that is displayed to the user
         *
         * @param triggerType
         * @return
         */
        public EventBuilder triggerType(@NonNull String triggerType) {
            this.triggerType = triggerType;
            return this;
        }


        /**
         * Creates a new UUID for the given key and records its start time, used later by eventDuration().
         *
         * @param transactionId
         */
        private void trackTransaction(@NonNull String transactionId) {
            // Each call generates a new UUID, so the start time belongs to this call rather than
            // to an earlier call with the same key.
            UUID uuid = UUID.randomUUID();
            // Both the key-to-UUID mapping and the UUID's start time must be recorded, because
            // eventDuration() reads the first to find the second.
            tracker.setTransactionId(transactionId, uuid);
            tracker.setTimeTracker(uuid);
        }
    }
}
