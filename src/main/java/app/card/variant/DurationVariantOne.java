package app.card.variant;

import app.card.DurationComponent;

/**
 * Component with duration and no further fields.
 */
public class DurationVariantOne extends DurationComponent {
}
