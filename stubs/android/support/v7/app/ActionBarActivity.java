// Stand-in for appcompat-v7's ActionBarActivity, which no registry here serves: the real support-v4 FragmentActivity.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Here there is no support action bar, unlike appcompat's ActionBarActivity.
 */
public class ActionBarActivity extends FragmentActivity {
}
