package main_gui;

public @interface Nullable {
}
