/*
 * Carries one control click in the form the dispatcher receives, extending ControlElement with
 * alert, icon, menu, action and switch-state fields. Instances come from the static builder
 * factory, which takes the element location and control name. EventTracker then fills them through
 * the fluent methods, which return this, and through applyCardInfo and applySourcePage, which pack
 * card and source-page values into model objects and store them with inherited setters.
 */
package analytics.event;

import androidx.annotation.NonNull;

import app.analytics.model.CardDetails;
import app.analytics.model.PageViewInfo;
import app.model.dto.ControlElement;

public class ControlInteraction extends ControlElement {
  private String alertMessage;
  private String alertTitle;
  private String controlAction;
  private String iconId;
  private String menuItemName;
  private String menuName;
  private String state;

  /**
   * Private, so instances are made only through builder. The first argument is the element
   * location and the second is the control name.
   */
  private ControlInteraction(@NonNull String str, @NonNull String str2) {
    setElementLocation(str);
    setControlName(str2);
  }

  public static ControlInteraction builder(@NonNull String str, @NonNull String str2) {
    return new ControlInteraction(str, str2);
  }

  /**
   * Copies the card id, render UUID, variant id and background from the CardEvent into a new
   * CardDetails and stores it as the card identity.
   */
  public void applyCardInfo(@NonNull CardEvent cardEvent) {
    setCardIdentity(new CardDetails().withCardId(cardEvent.getCardId()).withCardRenderUuid(cardEvent
            .getCardRenderUuid()).withVariantId(cardEvent.getVariantId()).withCardBackground(cardEvent
            .getCardBackground()));
  }

  public ControlInteraction action(@NonNull String str) {
    setControlAction(str);
    return this;
  }

  public ControlInteraction alertMessage(@NonNull String str) {
    setAlertMessage(str);
    return this;
  }

  public ControlInteraction alertTitle(@NonNull String str) {
    setAlertTitle(str);
    return this;
  }

  /**
   * Copies the view UUID, page UUID, page id, fetch UUID and page type from the PageViewEvent into
   * a new PageViewInfo and stores it as the source page reference.
   */
  public void applySourcePage(@NonNull PageViewEvent pageViewEvent) {
    setSourcePageViewReference((PageViewInfo) new PageViewInfo().withViewUuid(pageViewEvent.getViewUuid
            ()).withPageUuid(pageViewEvent.getPageUuid()).withPageId(pageViewEvent
            .getPageId()).withFetchUuid(pageViewEvent.getFetchUuid()).withPageType(pageViewEvent
            .getPageType()));
  }

  public String getAlertMessage() {
    return this.alertMessage;
  }

  public String getAlertTitle() {
    return this.alertTitle;
  }

  public String getControlAction() {
    return this.controlAction;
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

  public String getState() {
    return this.state;
  }

  public ControlInteraction iconId(@NonNull String str) {
    setIconId(str);
    return this;
  }

  public ControlInteraction menuItemName(@NonNull String str) {
    setMenuItemName(str);
    return this;
  }

  public ControlInteraction menuName(@NonNull String str) {
    setMenuName(str);
    return this;
  }

  public void setAlertMessage(String str) {
    this.alertMessage = str;
  }

  public void setAlertTitle(String str) {
    this.alertTitle = str;
  }

  /**
   * Overload for a boolean, which is stored as the text "true" or "false". The String
   * setComponentId it calls is inherited from ControlElement, and EventTracker calls that String
   * version with the click's component id.
   */
  public ControlInteraction setComponentId(boolean z) {
    setComponentId(String.valueOf(z));
    return this;
  }

  public void setControlAction(String str) {
    this.controlAction = str;
  }

  public void setIconId(String str) {
    this.iconId = str;
  }

  public void setMenuItemName(String str) {
    this.menuItemName = str;
  }

  public void setMenuName(String str) {
    this.menuName = str;
  }

  /**
   * Fluent wrappers over inherited setters; EventTracker calls them only when the destination is
   * non-null.
   */
  public ControlInteraction setOptionalPageDestination(@NonNull String str) {
    setPageDestination(str);
    return this;
  }

  public ControlInteraction setOptionalUrlDestination(@NonNull String str) {
    setUrlDestination(str);
    return this;
  }

  /**
   * Stores the switch state as text, so true becomes "true"; state stays null until this is
   * called.
   */
  public void setState(boolean z) {
    this.state = String.valueOf(z);
  }

  public ControlInteraction switchState(boolean z) {
    setState(z);
    return this;
  }
}
