package com.dexafree.materialList.events;

/**
 * Stand-in for MaterialList's DataSetChangedEvent: posted by BusProvider.dataSetChanged when a card
 * changed, so lists and item views redraw.
 */
public class DataSetChangedEvent {
}
