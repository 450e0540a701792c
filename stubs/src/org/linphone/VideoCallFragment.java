// Stand-in for the customised Linphone SDK: the screen area the native decoder draws video into.
// There is no decoder here, so it stays empty.
package org.linphone;

import android.support.v4.app.Fragment;

public class VideoCallFragment extends Fragment {
}
