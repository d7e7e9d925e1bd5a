// Stand-in for the support library's fragment activity, under its compiled name: a plain
// framework Activity whose fragment manager finds framework fragments by id.
package a.k.a;

import android.app.Activity;
import android.app.Fragment;

public class k extends Activity {

    public class FragmentManager {
        public Fragment a(int id) {
            return getFragmentManager().findFragmentById(id);
        }
    }

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager();
    }
}
