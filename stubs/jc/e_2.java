// Stand-in for the refresh layout's load-more listener (an AAR; names shrunk).
package jc;

import gc.f_2;

public interface e_2 {
    /** The list was dragged up at its end. */
    void h(f_2 refreshLayout);
}
