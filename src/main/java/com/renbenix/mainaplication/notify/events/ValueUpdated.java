package com.renbenix.mainaplication.notify.events;

/**
 * Bus event: sensor values changed, so shown readings must be refreshed.
 */
public class ValueUpdated {
}
