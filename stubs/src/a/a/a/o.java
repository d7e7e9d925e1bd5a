// Stand-in for the support library's action bar activity, under its compiled name: its action bar
// is the framework one.
package a.a.a;

public class o extends a.k.a.k {

    public class ActionBar {
        public void c(boolean showUp) {
            getActionBar().setDisplayHomeAsUpEnabled(showUp);
        }

        public void a(CharSequence title) {
            getActionBar().setTitle(title);
        }

        public void e() {
            getActionBar().hide();
        }
    }

    public ActionBar getSupportActionBar() {
        return new ActionBar();
    }
}
