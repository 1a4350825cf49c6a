package com.renbenix.mainaplication.notify.events;

/**
 * Bus event: the state of some device changed, so shown states must be refreshed.
 */
public class DevicesStatus {
}
