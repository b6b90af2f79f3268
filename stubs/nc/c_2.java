// Stand-in for the runtime permission helper (an AAR; names shrunk): q emits one Boolean, true when
// the activity holds every asked permission. The system's permission dialog is the device's and is
// not shown.
package nc;

import android.app.Activity;
import android.content.pm.PackageManager;

import io.reactivex.Observable;

public class c_2 {
    private final Activity activity;

    public c_2(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> q(String... permissions) {
        return Observable.fromCallable(() -> {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        });
    }
}
