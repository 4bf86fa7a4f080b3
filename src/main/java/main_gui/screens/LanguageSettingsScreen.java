/*
 * Declares an empty public class with no fields or methods.
 */
package main_gui.screens;

public class LanguageSettingsScreen
{
}
