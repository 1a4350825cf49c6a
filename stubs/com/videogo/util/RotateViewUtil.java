package com.videogo.util;

/**
 * Stand-in for the Ezviz SDK's view rotation helper; callers only create it.
 */
public class RotateViewUtil {
}
