package com.talrinia.turboforce;

// DisplayConfig under the name that InputIndicator uses
public class GameSettings extends DisplayConfig {
}
