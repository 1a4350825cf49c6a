package com.renbenix.mainaplication;

/**
 * The control page of the air sensor and water heater appliances (extra "elericID"); it works as
 * ApliaceContentActivity does.
 */
public class NewApliaceContentActivity extends ApliaceContentActivity {
}
