/*
 * Stand-in for the YouTube Android Player API's initialisation failure reason, under its short
 * name; the stand-in player never fails.
 */
package com.google.android.youtube.player;

public class b {
}
