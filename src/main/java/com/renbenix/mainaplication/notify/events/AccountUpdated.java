package com.renbenix.mainaplication.notify.events;

/**
 * Bus event: a third-party account logged in, out or was rebound.
 */
public class AccountUpdated {
}
