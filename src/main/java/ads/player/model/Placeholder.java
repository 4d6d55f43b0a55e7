/*
 * Declares an empty final class with no fields or methods.
 */
package ads.player.model;

public final class Placeholder {

}
