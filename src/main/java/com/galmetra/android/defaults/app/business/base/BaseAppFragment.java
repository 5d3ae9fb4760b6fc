/*
 * Common fragment base that adds nothing to the AndroidX Fragment.
 */
package com.galmetra.android.defaults.app.business.base;

import androidx.fragment.app.Fragment;

public class BaseAppFragment extends Fragment {
}
