/*
 * Declares an empty class with no members or state.
 */
package app.tv.cards

class CardViewConstants
