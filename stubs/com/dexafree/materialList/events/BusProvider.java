package com.dexafree.materialList.events;

import com.squareup.otto.Bus;

/**
 * Stand-in for MaterialList's BusProvider: the one bus on which cards announce changes to the
 * lists and item views that show them.
 */
public final class BusProvider {
	private static final MainThreadBus BUS = new MainThreadBus(new Bus());

	private BusProvider() {
	}

	public static void dataSetChanged() {
		BUS.post(new DataSetChangedEvent());
	}

	public static void register(Object object) {
		BUS.register(object);
	}

	public static void unregister(Object object) {
		BUS.unregister(object);
	}
}
