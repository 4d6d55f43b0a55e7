package app.card;

/**
 * Represents component which only has duration
 */
public class DurationOnlyComponent extends DurationComponent {
}
