/*
 * Adds nothing; its JSON has only the keys inherited through ControlElement.
 */
package app.model.dto;

public class ContentItem extends ControlElement {}
