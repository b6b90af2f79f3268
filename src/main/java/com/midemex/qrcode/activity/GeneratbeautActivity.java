/*
 * Collects one of six kinds of QR content (plain text, web address, WeChat account, vCard, WiFi
 * login or note) and hands the built string to QRCodeBeautActivity. The type field is set from the
 * launching intent and then by the tab listeners. It picks which input layout changeTabs shows and
 * which branch onGenerateClick uses to build the string. For the WeChat kind the string is not
 * encoded directly: a QR image is fetched on a worker thread and decoded with ZXing. The decoded
 * text comes back through handler to handleMessage on the main thread, which opens the same
 * beautify screen.
 */
package com.midemex.qrcode.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.midemex.qrcode.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

import base.BaseActivity;

import bean.CollectionItem;

import databinding.ActivityGenerateBeatutBinding;

import app.storage.ErrorHandler;

//美化码内容生成
public class GeneratbeautActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Layout binding set in onCreate; every listener and builder below reads views through it, so
     * nothing may use it before setContentView has run.
     */
    public ActivityGenerateBeatutBinding binding;
    /**
     * 二维码内容类型
     */
    public int type = 1;
    /**
     * Created while the activity is constructed, so it binds to the main thread's Looper and
     * handleMessage runs there; decodeQrFromUrl posts what 0 with the decoded text in obj, or what
     * 1 on failure.
     */
    public Handler handler = new Handler(this::handleMessage);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_generate_beatut);
        //标题设置
        binding.toolbar.setNavigationOnClickListener(this::onBackClick);
        //editText监听
        binding.etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the length against 135, e.g. 12 characters give "12/135"; the watcher only
                // reports and never trims the text.
                binding.tvTextCount.setText(s.toString().length()+"/135");

            }
        });
        binding.etNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same length readout for the note field.
                binding.tvNoteCount.setText(s.toString().length()+"/135");

            }
        });
        binding.etUrl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same length readout for the URL field.
                binding.tvUrlCount.setText(s.toString().length()+"/135");

            }
        });
        //获取上一页传入的内容类型
        Intent intent = getIntent();
        // Values 1 to 6 map to text, URL, WeChat, vCard, WiFi and note, matching the tab handlers
        // below; any other value leaves every tab as the layout set it and makes generation report
        // empty input.
        type = intent.getIntExtra("type", 1); // 获取内容类型，默认值为 1
        //快捷标记
        binding.tvNet1.setOnClickListener(this);
        binding.tvNet2.setOnClickListener(this);
        binding.tvNet3.setOnClickListener(this);
        binding.tvNet4.setOnClickListener(this);
        binding.tvNet5.setOnClickListener(this);
        binding.tvNet6.setOnClickListener(this);
        // Must run after type is read so the checked tab and visible layout match the incoming
        // type.
        changeTabs();
        // 选择类型
        binding.tabText.setOnClickListener(this::onTextTypeSelected);
        binding.tabUrl.setOnClickListener(this::onUrlTypeSelected);
        binding.tabWechat.setOnClickListener(this::onWeChatTypeSelected);
        binding.tabVcard.setOnClickListener(this::onVCardTypeSelected);
        binding.tabWifi.setOnClickListener(this::onWifiTypeSelected);
        binding.tabNote.setOnClickListener(this::onNoteTypeSelected);
        // Keeps wifiType in step with the checked radio button; onGenerateClick reads that field,
        // not the group.
        binding.rgWifi.setOnCheckedChangeListener(this::onWifiEncryptionChanged);
        // 提交
        binding.btnGenerate.setOnClickListener(this::onGenerateClick);

    }

    /**
     * 回退
     */
    private void onBackClick(View view) {
        finish();
    }

    /**
     * 选择文本
     */
    private void onTextTypeSelected(View view) {
        // Each tab handler only sets type and redraws; text typed under other tabs is kept but
        // ignored on generate.
        type = 1;
        changeTabs();
    }

    /**
     * 选择网址
     */
    private void onUrlTypeSelected(View view) {
        type = 2;
        changeTabs();
    }

    /**
     * 选择微信公众号
     */
    private void onWeChatTypeSelected(View view) {
        type = 3;
        changeTabs();
    }

    /**
     * 名片二维码
     */
    private void onVCardTypeSelected(View view) {
        type = 4;
        changeTabs();
    }

    /**
     * 选择WiFi
     */
    private void onWifiTypeSelected(View view) {
        type = 5;
        changeTabs();
    }

    /**
     * 选择留言
     */
    private void onNoteTypeSelected(View view) {
        type = 6;
        changeTabs();
    }

    //wifi-加密方式
    public int wifiType = 1;

    /**
     * WiFi加密类型
     */
    private void onWifiEncryptionChanged(RadioGroup group, int checkedId) {
        // Maps the three radio ids to 1, 2 and 3; any other id leaves wifiType unchanged. Until
        // the group reports a change, wifiType stays 1, so the first button's label is used.
        switch (checkedId) {
            case R.id.ra_wifi1:
                wifiType = 1;
                break;
            case R.id.ra_wifi2:
                wifiType = 2;
                break;
            case R.id.ra_wifi3:
                wifiType = 3;
                break;
        }
    }

    /**
     * 生成/提交
     */
    private void onGenerateClick(View view) {

        // Stays empty when input is missing or type is outside 1 to 6, and the check after the
        // switch turns that into the no-content toast, so a missing vCard or WiFi field shows its
        // own toast followed by that general one.
        String generateStr = "";
        switch (type) {
            case 1:
                generateStr = binding.etText.getText().toString();
                break;
            case 2:
                generateStr = binding.etUrl.getText().toString();
                if (!(generateStr.startsWith("http://") || generateStr.startsWith("https://")) && !ErrorHandler.isValidUrl(generateStr)) {
                    Toast.makeText(this, "请输入正确的网址格式！！！", Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            // The account name only becomes a suffix for the image address built after the switch;
            // it is not checked here.
            case 3:
                //微信公众号跳转
                generateStr = binding.etWechat.getText().toString();
                break;
            case 4:
                // Name and phone are required; the other four fields are written even when empty,
                // giving lines such as "ORG:" with no value.
                if (!TextUtils.isEmpty(binding.etName.getText().toString()) &&
                        !TextUtils.isEmpty(binding.etPhone.getText().toString())) {
                    String name = binding.etName.getText().toString();
                    String tel = binding.etPhone.getText().toString();
                    String area = binding.etOrg.getText().toString();
                    String post = binding.etJobTitle.getText().toString();
                    String email = binding.etEmail.getText().toString();
                    String address = binding.etAddress.getText().toString();
                    StringBuilder sb = new StringBuilder();
                    // Builds a vCard 3.0 block as typed; e.g. name "Li" and phone "123" start
                    // "BEGIN:VCARD\nVERSION:3.0\nN:Li\nTEL;iPhone;VOICE:123", followed by the ORG,
                    // TITLE, EMAIL and ADR lines and END:VCARD.
                    sb.append(String.format("BEGIN:VCARD\nVERSION:3.0\nN:%s", name));
                    sb.append(String.format("\nTEL;iPhone;VOICE:%s", tel));
                    sb.append("\nORG:").append(area);
                    sb.append("\nTITLE:").append(post);
                    sb.append("\nEMAIL:").append(email);
                    sb.append("\nADR:").append(address);
                    sb.append("\nEND:VCARD");
                    generateStr = sb.toString();
                } else {
                    Toast.makeText(GeneratbeautActivity.this, "请输入姓名和电话", Toast.LENGTH_LONG).show();
                    generateStr = "";
                }
                break;
            case 5:
                // Both SSID and password are required. The standard WiFi text, e.g.
                // "WIFI:S:home;P:secret;T:WPA;;", takes the checked radio button's visible label as
                // its security code, so the labels must stay WPA, WEP and nopass.
                if (!TextUtils.isEmpty(binding.etWifiName.getText().toString()) &&
                        !TextUtils.isEmpty(binding.etWifiPassword.getText().toString())) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("WIFI:S:").append(binding.etWifiName.getText().toString()).append(";");
                    sb.append("P:").append(binding.etWifiPassword.getText().toString()).append(";");
                    // wifiType is only ever set to 1, 2 or 3, so exactly one T: part is appended.
                    switch (wifiType) {
                        case 1:
                            sb.append("T:").append(binding.raWifi1.getText().toString()).append(";;");
                            break;
                        case 2:
                            sb.append("T:").append(binding.raWifi2.getText().toString()).append(";;");
                            break;
                        case 3:
                            sb.append("T:").append(binding.raWifi3.getText().toString()).append(";;");
                            break;

                    }
                    generateStr = sb.toString();
                } else {
                    Toast.makeText(GeneratbeautActivity.this, "请输入账号和密码", Toast.LENGTH_LONG).show();
                    generateStr = "";
                }
                break;
            case 6:
                generateStr = binding.etNote.getText().toString();
                break;

        }
        // Every kind except WeChat goes straight to the beautify screen; WeChat content needs a
        // network round trip first.
        if (!TextUtils.isEmpty(generateStr)) {
            if (type != 3) {
                //跳转至二维码美化页面
                //模板信息
                CollectionItem templateCodeData = (CollectionItem) getIntent().getSerializableExtra("QrCodeData");
                // templateCodeData is whatever CollectionItem the launching intent carried under
                // QrCodeData, and is null if none was sent; isAddHistory is 1 on every launch from
                // this screen.
                Intent intent = new Intent(this, QRCodeBeautActivity.class);
                intent.putExtra("templateCodeData", templateCodeData);
                intent.putExtra("str", generateStr);
                intent.putExtra("isAddHistory", 1);
                startActivity(intent);
            } else {
                //微信公众号跳转
                String wx_url = System.getProperty("qrcode.wx.url", "https://open.weixin.qq.com/qr/code?username=") + generateStr;
                // The address is the qrcode.wx.url system property, or the built-in WeChat prefix
                // when unset, with the account name appended unencoded, e.g. account "abc" gives
                // prefix + "abc"; the result arrives later through handler.
                decodeQrInBackground(wx_url);
            }

        } else {
            Toast.makeText(this, "还没有输入内容", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {

        // Only the six quick-fragment labels are registered here; any other id falls through with
        // no effect.
        switch (v.getId()) {
            //快捷输入网址片段
            case R.id.tv_net1:
            case R.id.tv_net2:
            case R.id.tv_net3:
            case R.id.tv_net4:
            case R.id.tv_net5:
            case R.id.tv_net6:
                // Inserts the label text at the URL field's cursor and then moves the cursor just
                // past it; e.g. cursor at 4 and a 4-character label leave the cursor at 8, so
                // consecutive taps append in order.
                String urlStr = ((TextView) v).getText().toString();
                //获取光标所在位置
                int index = binding.etUrl.getSelectionStart();
                Editable editable = binding.etUrl.getText();
                //在光标处插入文本
                //insert(当前位置,插入的内容)
                editable.insert(index, urlStr);
                //设置EditText光标位置为插入文本后
                binding.etUrl.setSelection(index + urlStr.length());
                break;

        }
    }

    /**
     * 类型切换
     */
    public final void changeTabs() {
        // Each case unchecks the five other tabs, shows the matching layout and hides the rest as
        // INVISIBLE, so hidden layouts keep their space; the chosen tab is checked last.
        switch (type) {
            case 1:
                binding.tabUrl.setChecked(false);
                binding.tabWechat.setChecked(false);
                binding.tabVcard.setChecked(false);
                binding.tabWifi.setChecked(false);
                binding.tabNote.setChecked(false);
                binding.layoutText.setVisibility(View.VISIBLE);
                binding.layoutUrl.setVisibility(View.INVISIBLE);
                binding.layoutWechat.setVisibility(View.INVISIBLE);
                binding.layoutVcard.setVisibility(View.INVISIBLE);
                binding.layoutWifi.setVisibility(View.INVISIBLE);
                binding.layoutNote.setVisibility(View.INVISIBLE);
                binding.tabText.setChecked(true);
                break;
            case 2:
                binding.tabText.setChecked(false);
                binding.tabWechat.setChecked(false);
                binding.tabVcard.setChecked(false);
                binding.tabWifi.setChecked(false);
                binding.tabNote.setChecked(false);
                binding.layoutText.setVisibility(View.INVISIBLE);
                binding.layoutUrl.setVisibility(View.VISIBLE);
                binding.layoutWechat.setVisibility(View.INVISIBLE);
                binding.layoutVcard.setVisibility(View.INVISIBLE);
                binding.layoutWifi.setVisibility(View.INVISIBLE);
                binding.layoutNote.setVisibility(View.INVISIBLE);
                binding.tabUrl.setChecked(true);
                break;
            case 3:
                binding.tabText.setChecked(false);
                binding.tabUrl.setChecked(false);
                binding.tabVcard.setChecked(false);
                binding.tabWifi.setChecked(false);
                binding.tabNote.setChecked(false);
                binding.layoutText.setVisibility(View.INVISIBLE);
                binding.layoutUrl.setVisibility(View.INVISIBLE);
                binding.layoutWechat.setVisibility(View.VISIBLE);
                binding.layoutVcard.setVisibility(View.INVISIBLE);
                binding.layoutWifi.setVisibility(View.INVISIBLE);
                binding.layoutNote.setVisibility(View.INVISIBLE);
                binding.tabWechat.setChecked(true);
                break;

            case 4:
                binding.tabText.setChecked(false);
                binding.tabUrl.setChecked(false);
                binding.tabWechat.setChecked(false);
                binding.tabWifi.setChecked(false);
                binding.tabNote.setChecked(false);
                binding.layoutText.setVisibility(View.INVISIBLE);
                binding.layoutUrl.setVisibility(View.INVISIBLE);
                binding.layoutWechat.setVisibility(View.INVISIBLE);
                binding.layoutVcard.setVisibility(View.VISIBLE);
                binding.layoutWifi.setVisibility(View.INVISIBLE);
                binding.layoutNote.setVisibility(View.INVISIBLE);
                binding.tabVcard.setChecked(true);
                break;

            case 5:
                binding.tabText.setChecked(false);
                binding.tabUrl.setChecked(false);
                binding.tabWechat.setChecked(false);
                binding.tabVcard.setChecked(false);
                binding.tabNote.setChecked(false);
                binding.layoutText.setVisibility(View.INVISIBLE);
                binding.layoutUrl.setVisibility(View.INVISIBLE);
                binding.layoutWechat.setVisibility(View.INVISIBLE);
                binding.layoutVcard.setVisibility(View.INVISIBLE);
                binding.layoutWifi.setVisibility(View.VISIBLE);
                binding.layoutNote.setVisibility(View.INVISIBLE);

                binding.tabWifi.setChecked(true);
                break;
            case 6:

                binding.tabText.setChecked(false);
                binding.tabUrl.setChecked(false);
                binding.tabWechat.setChecked(false);
                binding.tabVcard.setChecked(false);
                binding.tabWifi.setChecked(false);
                binding.layoutText.setVisibility(View.INVISIBLE);
                binding.layoutUrl.setVisibility(View.INVISIBLE);
                binding.layoutWechat.setVisibility(View.INVISIBLE);
                binding.layoutVcard.setVisibility(View.INVISIBLE);
                binding.layoutWifi.setVisibility(View.INVISIBLE);
                binding.layoutNote.setVisibility(View.VISIBLE);
                binding.tabNote.setChecked(true);
                break;
        }

    }

    /**
     * 对微信公众号二维码进行解码操作
     */
    public void decodeQrInBackground(String url) {
        // Runs the download and decode off the main thread, where Android refuses network access.
        new Thread(() -> decodeQrFromUrl(url)).start();
    }

    /**
     * 下载微信公众号二维码图片并识别其中的内容
     */
    private void decodeQrFromUrl(String url) {
        URL myURL = null;
        try {
            myURL = new URL(url);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        URLConnection conn = null;
        try {
            conn = myURL.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();//拿到图片的输入流
            // decodeStream returns null when the bytes are not a decodable image, which takes the
            // what 1 branch below.
            Bitmap src = BitmapFactory.decodeStream(is);//把流生成bitmap对象（原图）
            if (src != null) {
                // The ARGB_8888 copy gives getPixels a known 32-bit layout, matching the packed
                // ARGB ints RGBLuminanceSource expects.
                Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
                Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
                hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); //设置二维码内容的编码
                // One int per pixel, read row by row with the width as stride; e.g. a 430 by 430
                // image fills 184,900 entries.
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(),
                        bitmap.getHeight());
                RGBLuminanceSource luminanceSource = new RGBLuminanceSource(
                        bitmap.getWidth(), bitmap.getHeight(), pixels);
                // HybridBinarizer turns the luminance into black and white using local thresholds
                // before QRCodeReader looks for the code.
                BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
                        luminanceSource));
                QRCodeReader reader = new QRCodeReader();
                Result result = null;
                // The three decode failures are only logged, leaving result null so the message
                // below carries what 1.
                try {
                    result = reader.decode(binaryBitmap, hints);
                } catch (NotFoundException e) {
                    Log.e("QrDecode", "NotFoundException");
                } catch (ChecksumException e) {
                    Log.e("QrDecode", "ChecksumException");
                } catch (FormatException e) {
                    Log.e("QrDecode", "FormatException");
                }
                Log.e("QrDecode", "result" + result);
                is.close();
                //子线程更新UI
                Message message = new Message();
                // what 0 carries the decoded text in obj; handleMessage treats what 1 as an
                // invalid account.
                if (result != null) {
                    message.what = 0;
                    message.obj = result.getText();
                }else {
                    message.what = 1;
                }
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(1);
            }
        } catch (IOException e) {
            // An IOException from the connection or stream is only printed; no message is sent to
            // handler in that case.
            e.printStackTrace();
        }

    }

    /**
     * Handles messages from decodeQrFromUrl on the main thread; what 0 with non-empty text opens
     * the beautify screen with the same extras onGenerateClick uses, and returning false lets the
     * Handler's own handleMessage run afterwards.
     */
    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                //数据请求完成
                String result = (String) msg.obj;
                // Empty decoded text ends this case with no toast and no screen change.
                if (!TextUtils.isEmpty(result)) {
                    //模板数据
                    CollectionItem templateCodeData = (CollectionItem) getIntent().getSerializableExtra("QrCodeData");
                    Intent intent = new Intent(GeneratbeautActivity.this, QRCodeBeautActivity.class);
                    intent.putExtra("templateCodeData", templateCodeData);
                    intent.putExtra("str", result);
                    intent.putExtra("isAddHistory", 1);
                    startActivity(intent);
                }

                break;
            case 1:
                Toast.makeText(this, "请输入正确的公众号！！！", Toast.LENGTH_LONG).show();
                break;
        }
        return false;
    }

}
