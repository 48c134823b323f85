package com.taldenia.scco;

import android.app.ActivityGroup;

/**
 * Activity group that once hosted the screens of a tab. The fragments keep a field of this type;
 * Main now switches them with changeFragment.
 */
public class TabGroupActivity extends ActivityGroup {
}
