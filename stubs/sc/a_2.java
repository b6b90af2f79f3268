// Stand-in for RxAndroid's schedulers (an AAR; names shrunk): the main thread's scheduler.
package sc;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class a_2 {
    private static final Scheduler MAIN_THREAD =
            Schedulers.from(command -> new Handler(Looper.getMainLooper()).post(command));

    public static Scheduler c() {
        return MAIN_THREAD;
    }
}
