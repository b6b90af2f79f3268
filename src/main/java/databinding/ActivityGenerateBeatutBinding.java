/*
 * Looks up every view of the code-making screen once from its inflated root, so screens read
 * fields instead of calling findViewById. The fields come in the order of the six tabs: text,
 * address, WeChat, contact card, Wi-Fi and note. Each tab has a RadioButton, a pane and its
 * inputs.
 */
package databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import com.midemex.qrcode.R;

/**
 * The views of activity_generate_beatut: six tabs, each with its pane.
 */
public class ActivityGenerateBeatutBinding {
    public final Toolbar toolbar;
    /**
     * Holds radio1; tabs radio1 to radio6 run in the same order as the panes line_radio1 to
     * line_radio6.
     */
    public final RadioButton tabText;
    public final RadioButton tabUrl;
    public final RadioButton tabWechat;
    public final RadioButton tabVcard;
    public final RadioButton tabWifi;
    public final RadioButton tabNote;
    /**
     * Holds line_radio1, the pane shown for tabText.
     */
    public final View layoutText;
    public final View layoutUrl;
    public final View layoutWechat;
    public final View layoutVcard;
    public final View layoutWifi;
    public final View layoutNote;
    /**
     * Text tab input; its counter is tvTextCount.
     */
    public final EditText etText;
    public final TextView tvTextCount;
    /**
     * Bound to et_content_2, the address tab's input; tvUrlCount is its counter.
     */
    public final EditText etUrl;
    public final TextView tvUrlCount;
    /**
     * tv_net1 to tv_net6, six views in the address pane.
     */
    public final TextView tvNet1;
    public final TextView tvNet2;
    public final TextView tvNet3;
    public final TextView tvNet4;
    public final TextView tvNet5;
    public final TextView tvNet6;
    /**
     * Bound to et_content_3, the WeChat tab's input.
     */
    public final EditText etWechat;
    /**
     * et_card1 to et_card6, in order: name, phone, organisation, job title, email, address.
     */
    public final EditText etName;
    public final EditText etPhone;
    public final EditText etOrg;
    public final EditText etJobTitle;
    public final EditText etEmail;
    public final EditText etAddress;
    /**
     * Wi-Fi name and password fields.
     */
    public final EditText etWifiName;
    public final EditText etWifiPassword;
    /**
     * Groups raWifi1 to raWifi3, bound to ra_wifi1 to ra_wifi3.
     */
    public final RadioGroup rgWifi;
    public final RadioButton raWifi1;
    public final RadioButton raWifi2;
    public final RadioButton raWifi3;
    /**
     * Bound to et_content6, with no underscore, unlike et_content_2 and et_content_3.
     */
    public final EditText etNote;
    public final TextView tvNoteCount;
    /**
     * Bound to tv_generate_qrcode, shared by every tab.
     */
    public final TextView btnGenerate;

    /**
     * root must already hold the inflated layout; findViewById returns null for any id it lacks,
     * and that null is kept in the final field.
     */
    public ActivityGenerateBeatutBinding(View root) {
        toolbar = root.findViewById(R.id.toolbar);
        tabText = root.findViewById(R.id.radio1);
        tabUrl = root.findViewById(R.id.radio2);
        tabWechat = root.findViewById(R.id.radio3);
        tabVcard = root.findViewById(R.id.radio4);
        tabWifi = root.findViewById(R.id.radio5);
        tabNote = root.findViewById(R.id.radio6);
        layoutText = root.findViewById(R.id.line_radio1);
        layoutUrl = root.findViewById(R.id.line_radio2);
        layoutWechat = root.findViewById(R.id.line_radio3);
        layoutVcard = root.findViewById(R.id.line_radio4);
        layoutWifi = root.findViewById(R.id.line_radio5);
        layoutNote = root.findViewById(R.id.line_radio6);
        etText = root.findViewById(R.id.et_content);
        tvTextCount = root.findViewById(R.id.tv_count);
        etUrl = root.findViewById(R.id.et_content_2);
        tvUrlCount = root.findViewById(R.id.tv_count_2);
        tvNet1 = root.findViewById(R.id.tv_net1);
        tvNet2 = root.findViewById(R.id.tv_net2);
        tvNet3 = root.findViewById(R.id.tv_net3);
        tvNet4 = root.findViewById(R.id.tv_net4);
        tvNet5 = root.findViewById(R.id.tv_net5);
        tvNet6 = root.findViewById(R.id.tv_net6);
        etWechat = root.findViewById(R.id.et_content_3);
        etName = root.findViewById(R.id.et_card1);
        etPhone = root.findViewById(R.id.et_card2);
        etOrg = root.findViewById(R.id.et_card3);
        etJobTitle = root.findViewById(R.id.et_card4);
        etEmail = root.findViewById(R.id.et_card5);
        etAddress = root.findViewById(R.id.et_card6);
        etWifiName = root.findViewById(R.id.et_wifi);
        etWifiPassword = root.findViewById(R.id.et_wifi_password);
        rgWifi = root.findViewById(R.id.radio_wifi);
        raWifi1 = root.findViewById(R.id.ra_wifi1);
        raWifi2 = root.findViewById(R.id.ra_wifi2);
        raWifi3 = root.findViewById(R.id.ra_wifi3);
        etNote = root.findViewById(R.id.et_content6);
        tvNoteCount = root.findViewById(R.id.tv_count6);
        btnGenerate = root.findViewById(R.id.tv_generate_qrcode);
    }
}
