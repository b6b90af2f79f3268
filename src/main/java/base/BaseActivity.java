/*
 * Shared base of every screen: subclasses add their subscriptions to compositeDisposable, and call
 * showLoading and hideLoading around long work.
 */
package base;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.midemex.qrcode.R;

import io.reactivex.disposables.CompositeDisposable;

import k7.ToastUtils;

/**
 * Every screen's base: one holder for the screen's requests, disposed with the screen, and the
 * loading dialog.
 */
public class BaseActivity extends FragmentActivity {
    public CompositeDisposable compositeDisposable = new CompositeDisposable();
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands ToastUtils the application context, which outlives this activity.
        ToastUtils.context = getApplicationContext();
    }

    public void showLoading() {
        // Built once and reused; not cancelable, so only hideLoading closes it.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Safe to call before any showLoading.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the screen goes, so it does not outlive its window.
        hideLoading();
        // Stops every pending request, so no callback touches this screen's views after it is
        // destroyed; anything added after this is disposed at once.
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
