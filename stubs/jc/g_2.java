// Stand-in for the refresh layout's refresh listener (an AAR; names shrunk).
package jc;

import gc.f_2;

public interface g_2 {
    /** The list was dragged down from its top. */
    void p(f_2 refreshLayout);
}
