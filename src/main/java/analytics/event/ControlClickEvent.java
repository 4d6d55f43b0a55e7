/*
 * Collects the details of a user's click on a UI control through a fluent Builder and freezes them
 * into a ControlClickEvent. The event is then either handed to the EventTracker singleton with an
 * event name (build) or turned into a Gson JsonObject (returnJsonObject). The event constructor
 * copies each builder field through the Builder's static getters, so builder calls made afterwards
 * do not change an event that already exists. The event name stays on the builder and never
 * becomes part of the event or its JSON. campaignId is the one builder call that writes outside
 * the builder, into the CampaignHolder singleton.
 */
package analytics.event;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics2.CampaignHolder;

public class ControlClickEvent {
  private String controlName;
  private String elementLocation;
  private String pageId;
  private String cardId;
  private String cardRenderUuid;
  private String variantId;
  private String cardBackground;
  private String urlDestination;
  private String pageDestination;
  private String iconId;
  private String action;
  private String alertTitle;
  private String alertMessage;
  /**
   * Holds the builder's switchState, which is false unless switchState(true) was called, because
   * boolean fields default to false.
   */
  private boolean state;
  private String menuName;
  private String menuItemName;
  private String componentId;

  /**
   * Reads every builder field except eventName. cardBackground is read straight from the builder's
   * private field, which the enclosing class may do because a nested class's private members are
   * visible to it.
   */
  public ControlClickEvent(Builder pageBuilder) {
    this.controlName = Builder.getControlName(pageBuilder);
    this.elementLocation = Builder.getElementLocation(pageBuilder);
    this.pageId = Builder.getPageId(pageBuilder);
    this.cardId = Builder.getCardId(pageBuilder);
    this.cardRenderUuid = Builder.getCardRenderUuid(pageBuilder);
    this.variantId = Builder.getVariantId(pageBuilder);
    this.cardBackground = pageBuilder.cardBackground;
    this.urlDestination = Builder.getUrlDestination(pageBuilder);
    this.pageDestination = Builder.getPageDestination(pageBuilder);
    this.iconId = Builder.getIconId(pageBuilder);
    this.action = Builder.getAction(pageBuilder);
    this.alertTitle = Builder.getAlertTitle(pageBuilder);
    this.alertMessage = Builder.getAlertMessage(pageBuilder);
    // the switch type is read but not kept on the event
    Builder.getSwitchType(pageBuilder);
    this.state = Builder.getSwitchState(pageBuilder);
    this.menuName = Builder.getMenuName(pageBuilder);
    this.menuItemName = Builder.getMenuItemName(pageBuilder);
    this.componentId = Builder.getComponentId(pageBuilder);
  }

  public String getAction() {
    return this.action;
  }

  public String getAlertMessage() {
    return this.alertMessage;
  }

  public String getAlertTitle() {
    return this.alertTitle;
  }

  public String getCardBackground() {
    return this.cardBackground;
  }

  public String getCardId() {
    return this.cardId;
  }

  public String getCardRenderUuid() {
    return this.cardRenderUuid;
  }

  public String getComponentId() {
    return this.componentId;
  }

  public String getControlName() {
    return this.controlName;
  }

  public String getElementLocation() {
    return this.elementLocation;
  }

  public String getIconId() {
    return this.iconId;
  }

  public String getMenuItemName() {
    return this.menuItemName;
  }

  public String getMenuName() {
    return this.menuName;
  }

  public String getPageDestination() {
    return this.pageDestination;
  }

  public String getPageId() {
    return this.pageId;
  }

  public boolean getState() {
    return this.state;
  }

  public String getUrlDestination() {
    return this.urlDestination;
  }

  public String getVariantId() {
    return this.variantId;
  }

  /**
   * The three setters below let a caller change these fields after construction, before the event
   * is serialized or tracked; no other field has a setter.
   */
  public void setAlertTitle(String str) {
    this.alertTitle = str;
  }

  public void setCardId(String str) {
    this.cardId = str;
  }

  public void setPageId(String str) {
    this.pageId = str;
  }

  /**
   * Serializes with a default Gson, which writes each non-static, non-transient field under its
   * own name and leaves out null fields, then parses that text back into a JsonObject. For
   * example, an event with only controlName "save" set yields
   * {"controlName":"save","state":false}, because the boolean field is never null.
   */
  public JsonObject toJson() {
    return (JsonObject) new JsonParser().parse(new GsonBuilder().create().toJson(this));
  }

  /**
   * Mirrors the event's fields, plus eventName, which only build uses, and switchType, which the
   * event constructor drops.
   */
  public static class Builder {
    private String action;
    private String alertMessage;
    private String alertTitle;
    private String cardBackground;
    private String cardId;
    private String cardRenderUuid;
    private String componentId;
    private String controlName;
    private String elementLocation;
    private String eventName;
    private String iconId;
    private String menuItemName;
    private String menuName;
    private String pageDestination;
    private String pageId;
    private boolean switchState;
    private String switchType;
    private String urlDestination;
    private String variantId;

    /**
     * Leaves eventName null. That suits returnJsonObject, which never reads the name, but build
     * passes the name on to EventTracker, which switches on it, and a switch on a null String
     * throws NullPointerException.
     */
    public Builder() {
    }

    public Builder(@NonNull String str) {
      this.eventName = str;
    }

    /**
     * Takes its arguments in this order: event name, element location, page id. The event name
     * comes first even though it is assigned last.
     */
    public Builder(@NonNull String str, @NonNull String str2, @NonNull String str3) {
      this.elementLocation = str2;
      this.pageId = str3;
      this.eventName = str;
    }

    /**
     * Same as the three-argument form with the control name inserted second: event name, control
     * name, element location, page id.
     */
    public Builder(@NonNull String str, @NonNull String str2, @NonNull String str3, @NonNull String str4) {
      this.controlName = str2;
      this.elementLocation = str3;
      this.pageId = str4;
      this.eventName = str;
    }

    /**
     * These static getters are how the ControlClickEvent constructor reads the builder. Each
     * returns the raw field, which is null if it was never set (false for getSwitchState).
     */
    public static String getAction(Builder builder) {
      return builder.action;
    }

    public static String getAlertMessage(Builder builder) {
      return builder.alertMessage;
    }

    public static String getAlertTitle(Builder builder) {
      return builder.alertTitle;
    }

    public static String getCardId(Builder builder) {
      return builder.cardId;
    }

    public static String getCardRenderUuid(Builder builder) {
      return builder.cardRenderUuid;
    }

    public static String getComponentId(Builder builder) {
      return builder.componentId;
    }

    public static String getControlName(Builder builder) {
      return builder.controlName;
    }

    public static String getElementLocation(Builder builder) {
      return builder.elementLocation;
    }

    public static String getIconId(Builder builder) {
      return builder.iconId;
    }

    public static String getMenuItemName(Builder builder) {
      return builder.menuItemName;
    }

    public static String getMenuName(Builder builder) {
      return builder.menuName;
    }

    public static String getPageDestination(Builder builder) {
      return builder.pageDestination;
    }

    public static String getPageId(Builder builder) {
      return builder.pageId;
    }

    public static boolean getSwitchState(Builder builder) {
      return builder.switchState;
    }

    public static String getSwitchType(Builder builder) {
      return builder.switchType;
    }

    public static String getUrlDestination(Builder builder) {
      return builder.urlDestination;
    }

    public static String getVariantId(Builder builder) {
      return builder.variantId;
    }

    public Builder action(@NonNull String str) {
      this.action = str;
      return this;
    }

    public Builder alertTitle(@NonNull String str) {
      this.alertTitle = str;
      return this;
    }

    /**
     * Creates the event from the builder's current values and passes it, with eventName, to
     * EventTracker.controlClickEvent, which rebuilds it as a ControlInteraction and dispatches it.
     * Nothing is returned, so the event is not kept here.
     */
    public void build() {
      EventTracker.getInstance().controlClickEvent(this.eventName, new ControlClickEvent(this));
    }

    /**
     * The id is not stored on the builder; it goes into the CampaignHolder singleton as soon as
     * this is called, even if neither build nor returnJsonObject follows.
     */
    public Builder campaignId(@NonNull String str) {
      CampaignHolder.getInstance().setCampaignId(str);
      return this;
    }

    public Builder cardBackground(@Nullable String str) {
      this.cardBackground = str;
      return this;
    }

    public Builder cardId(@Nullable String str) {
      this.cardId = str;
      return this;
    }

    public Builder cardRenderUuid(@Nullable String str) {
      this.cardRenderUuid = str;
      return this;
    }

    public Builder componentId(@Nullable String str) {
      this.componentId = str;
      return this;
    }

    public Builder controlName(@NonNull String str) {
      this.controlName = str;
      return this;
    }

    public Builder elementLocation(@NonNull String str) {
      this.elementLocation = str;
      return this;
    }

    public Builder iconId(@NonNull String str) {
      this.iconId = str;
      return this;
    }

    public Builder menuItemName(@NonNull String str) {
      this.menuItemName = str;
      return this;
    }

    public Builder menuName(@NonNull String str) {
      this.menuName = str;
      return this;
    }

    /**
     * Fills alertMessage; the builder has no method named alertMessage.
     */
    public Builder message(@NonNull String str) {
      this.alertMessage = str;
      return this;
    }

    public Builder pageDestination(@Nullable String str) {
      this.pageDestination = str;
      return this;
    }

    public Builder pageId(@NonNull String str) {
      this.pageId = str;
      return this;
    }

    /**
     * Builds an event and serializes it without sending it anywhere, so unlike build it works
     * without an event name.
     */
    public JsonObject returnJsonObject() {
      return new ControlClickEvent(this).toJson();
    }

    public Builder switchState(boolean z) {
      this.switchState = z;
      return this;
    }

    /**
     * Setting this has no effect on what is tracked or returned as JSON, because the event
     * constructor discards the value.
     */
    public Builder switchType(@NonNull String str) {
      this.switchType = str;
      return this;
    }

    public Builder urlDestination(@Nullable String str) {
      this.urlDestination = str;
      return this;
    }

    public Builder variantId(@NonNull String str) {
      this.variantId = str;
      return this;
    }
  }
}
