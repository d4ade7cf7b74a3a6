// Small stand-in for the chechezhi guide-page library (not the library itself), written from the app's calls.
package com.chechezhi.ui.guide;

import android.support.v4.app.Fragment;

/** One guide page: the fragment it shows. */
public class SinglePage {
    public Fragment mCustomFragment;
}
