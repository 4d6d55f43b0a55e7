/*
 * Declares nothing of its own; it serializes exactly like ControlElement.
 */
package app.model.dto;

public class ControlSpec extends ControlElement {}
