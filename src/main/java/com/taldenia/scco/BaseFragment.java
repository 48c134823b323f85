package com.taldenia.scco;

import androidx.fragment.app.Fragment;

// Base class for fragments that support back-button handling
abstract class BaseFragment extends Fragment {
	/**
	 * About navigates and returns true. DisClassify returns false without acting.
	 */
	abstract Boolean back();
}
