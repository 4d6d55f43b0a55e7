package app.tv.cards.actions

/**
 * Notifies a delegate of the item that is selected or focused.
 */
interface ItemSelectionListener {
  /**
   * Items arrive untyped, so implementations must check their type.
   */
  fun onItemSelected(item: Any)

  fun onItemFocused(item: Any)
}
