/*
 * Adds nothing to ComponentBase and serializes only the inherited base fields.
 */
package app.card;

public class PlainComponent extends ComponentBase {
}
