/*
 * Shows the logo choices and forwards each tap straight to the listener. The fragment neither
 * dismisses itself nor keeps the choice, so the listener decides what every button does, including
 * closing. The preset buttons pass 1 to 4, the logoType values that QrCodeFactory turns into its
 * preset logos.
 */
package q7;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.midemex.qrcode.R;

/**
 * Picks the code's logo: one of four presets (1 to 4), a picture, or none.
 */
public class LogoDialogFragment extends DialogFragment {
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_logo, container, false);
        // In order tv_weobo, tv_zfb, tv_qq and tv_weixin pass 1 to 4, which decodeLogo maps to its
        // logos in the same order.
        view.findViewById(R.id.tv_weobo).setOnClickListener(v -> listener.onSelect(1));
        view.findViewById(R.id.tv_zfb).setOnClickListener(v -> listener.onSelect(2));
        view.findViewById(R.id.tv_qq).setOnClickListener(v -> listener.onSelect(3));
        view.findViewById(R.id.tv_weixin).setOnClickListener(v -> listener.onSelect(4));
        view.findViewById(R.id.tv_pic).setOnClickListener(v -> listener.onPickImage());
        view.findViewById(R.id.tv_del).setOnClickListener(v -> listener.onClear());
        // Cancel and confirm differ only in which listener method they call.
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> listener.onCancel());
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> listener.onClose());
        return view;
    }

    public interface Listener {
        void onSelect(int which);

        void onPickImage();

        void onClose();

        void onCancel();

        void onClear();
    }
}
