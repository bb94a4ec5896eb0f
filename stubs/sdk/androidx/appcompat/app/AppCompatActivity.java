// Stand-in for androidx.appcompat's AppCompatActivity: its AAR needs resources that only Android's build
// tools merge, and the app uses nothing of it beyond Activity.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
