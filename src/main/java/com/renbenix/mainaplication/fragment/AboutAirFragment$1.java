package com.renbenix.mainaplication.fragment;

/*
 * Automatic generation
 */
class AboutAirFragment$1 {
}
