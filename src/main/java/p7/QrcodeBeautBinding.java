/*
 * Looks up the code-styling screen's views from its root once and keeps them in final fields: the
 * toolbar, the code and preview images, and the text views that serve as buttons. Several field
 * names differ from their ids, so the constructor is the only map between them.
 */
package p7;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.midemex.qrcode.R;

/**
 * The views of activity_qrcode_beatut.
 */
public class QrcodeBeautBinding {
    public final Toolbar toolbar;
    public final ImageView qrImage;
    public final ImageView previewImage;
    public final TextView btnHintA;
    public final TextView btnHintB;
    public final TextView btnPickImage;
    public final TextView btnSave;
    public final TextView btnTemplate;
    public final TextView btnColor;
    public final TextView btnLogo;
    public final TextView btnBackgroundColor;
    public final TextView btnPickBackground;
    public final TextView btnEyes;

    public QrcodeBeautBinding(View root) {
        toolbar = root.findViewById(R.id.toolbar);
        qrImage = root.findViewById(R.id.img_qrCode);
        previewImage = root.findViewById(R.id.img_show);
        // btnHintA and btnHintB are the views tv_tip and tv_personalize_prompt.
        btnHintA = root.findViewById(R.id.tv_tip);
        btnHintB = root.findViewById(R.id.tv_personalize_prompt);
        btnPickImage = root.findViewById(R.id.tv_pic);
        btnSave = root.findViewById(R.id.bt_save_pic);
        btnTemplate = root.findViewById(R.id.tv_template);
        btnColor = root.findViewById(R.id.tv_color);
        btnLogo = root.findViewById(R.id.tv_logo);
        // btnBackgroundColor is the view tv_color_words.
        btnBackgroundColor = root.findViewById(R.id.tv_color_words);
        btnPickBackground = root.findViewById(R.id.tv_bg);
        btnEyes = root.findViewById(R.id.tv_eyes);
    }
}
