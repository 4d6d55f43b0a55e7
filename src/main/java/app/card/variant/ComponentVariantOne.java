package app.card.variant;

import app.card.ComponentBase;

/**
 * Component with no fields beyond the base ones.
 */
public class ComponentVariantOne extends ComponentBase {
}
