package app.screens

/** A screen that shows one recording; a record action that ends it closes the screen. */
interface RecordingScreen
