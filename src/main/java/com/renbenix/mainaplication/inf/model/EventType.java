package com.renbenix.mainaplication.inf.model;

/**
 * An event a trigger device can raise: type is the key the device reports, description the text
 * shown to the user. A "#" in the description stands for a value the user fills in, as in
 * "当温度大于#".
 */
public class EventType {
	private final String type;
	private final String description;

	public EventType(String type, String description) {
		this.type = type;
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * The description, so an ArrayAdapter over event types lists their texts.
	 */
	@Override
	public String toString() {
		return description;
	}
}
