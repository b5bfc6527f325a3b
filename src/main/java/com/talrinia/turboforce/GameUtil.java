package com.talrinia.turboforce;

// AppUtils under the name that InputIndicator uses
public class GameUtil extends AppUtils {
}
