/*
 * Declares nothing of its own; it serializes exactly as ControlElement does.
 */
package app.model.dto;

public class SimpleControl extends ControlElement {}
