package androidx.transition;

import android.util.SparseArray;
import android.view.View;

class v_2 {

    final i0.a_2<View, u_2> a = new i0.a_2<>();         // keyed by view
    final SparseArray<View> b = new SparseArray<>();    // keyed by int
    final i0.d_2<View> c = new i0.d_2<>();              // keyed by long
    final i0.a_2<String, View> d = new i0.a_2<>();      // keyed by string

}
