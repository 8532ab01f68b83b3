/*
 * Stand-in for ActiveAndroid's Application: the base application class.
 */
package com.activeandroid.app;

/**
 * Empty here; ActiveAndroid's Application opens the database in onCreate.
 */
public class Application extends android.app.Application {
}
