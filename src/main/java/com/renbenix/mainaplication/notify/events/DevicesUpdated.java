package com.renbenix.mainaplication.notify.events;

/**
 * Bus event: devices were added, removed or reloaded, so device lists must be rebuilt.
 */
public class DevicesUpdated {
}
