// Stand-in for the RecyclerView item animators library (not served by any registry): the support
// library's default item animations.
package d.a.a.a;

import android.support.v7.widget.DefaultItemAnimator;

public class b_2 extends DefaultItemAnimator {
}
