package com.renbenix.mainaplication.view;

import com.renbenix.mainaplication.util.ElericApliasType;

/**
 * One entry of a name picker: the shown name, the name of its image constant (ElericImage or
 * ModeImage) and the appliance type it creates. Typed-in names have no image and may have no type.
 */
public class Values {
	public final String name;
	public final String imageId;
	public final ElericApliasType type;

	public Values(String name, String imageId, ElericApliasType type) {
		this.name = name;
		this.imageId = imageId;
		this.type = type;
	}

	/**
	 * The name, which is what an ArrayAdapter over these entries shows.
	 */
	@Override
	public String toString() {
		return name;
	}
}
