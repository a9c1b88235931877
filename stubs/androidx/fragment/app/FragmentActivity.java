// Stand-in for androidx.fragment.app.FragmentActivity (androidx.fragment, served only as an AAR):
// the project's screens use it only as their Activity base class, so it adds nothing to Activity.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
