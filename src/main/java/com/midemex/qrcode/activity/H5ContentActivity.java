/*
 * Lets the user fill in sender, recipient, title and body text for an H5 page template whose
 * address arrives in the url extra. The filled page can then be previewed, or its address sent to
 * QRCodeBeautActivity to become a QR code. Preview and submit build the address from the same
 * fields in the same way, so what is previewed matches what is encoded.
 */
package com.midemex.qrcode.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.midemex.qrcode.R;

import base.BaseActivity;

import databinding.ActivityH5ContentBinding;

public class H5ContentActivity extends BaseActivity {

    public ActivityH5ContentBinding binding;
    //h5模板地址
    public String targetUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_h5_content);
        // Set by the template list from the chosen item's url; every preview and submit address
        // starts with it followed by "?from=".
        targetUrl = getIntent().getStringExtra("url");
        binding.toolbar.setNavigationOnClickListener(this::onBackClick);
        // 设置提示的部分的文字颜色
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String tishiStr = "温馨提示：内容编辑完成后，可点击右上角预览功能查看最终效果，根据预览效果的展示调整相应字数，从而达到最佳效果。";
        builder.append(tishiStr);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(this.getResources().getColor(R.color.colorRed));
        // Colours only characters 0 to 4, the five-character lead-in "温馨提示：", in red; changing the
        // tip text means rechecking this end index.
        builder.setSpan(colorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvTips.setText(builder);
        //editText监听
        binding.etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the body length against 135, e.g. 40 characters give "40/135".
                binding.tvCount.setText(s.toString().length()+"/135");

            }
        });
        binding.tvPreview.setOnClickListener(this::onPreviewClick);
        binding.btnSubmit.setOnClickListener(this::onSubmitClick);
    }

    /**
     * 回退
     */
    private void onBackClick(View view) {
        finish();
    }

    /**
     * 预览
     */
    private void onPreviewClick(View view) {
        //h5模板生成
        if (!TextUtils.isEmpty(binding.etContent.getText())) {
            //文本处理
            String[] strs = binding.etContent.getText().toString().split("\n");
            // Each line is URL-encoded but for its spaces, and lines are joined with <br/>, so "a\nb"
            // becomes "a<br/>b". split drops trailing empty strings, so trailing newlines disappear.
            // Spaces become "%26nbsp;", which URL-decodes to "&nbsp;".
            String strContent = "";
            // <br/> is added after encoding, so its angle brackets and slash stay literal in the
            // address.
            for (int i = 0; i < strs.length; i++) {
                if (i == 0) {
                    strContent = Uri.encode(strs[0], " ");
                } else {
                    strContent = strContent + "<br/>" + Uri.encode(strs[i], " ");
                }
            }
            //处理空格
            strContent = strContent.replaceAll(" ", "%26nbsp;");
            //拼接预览地址
            // Field values are URL-encoded, so &, #, = and % stay in their field. onSubmitClick
            // builds the same string, so keep the two in step.
            String strc = targetUrl + "?from=" + Uri.encode(binding.etFrom.getText().toString()) + "&to="
                    + Uri.encode(binding.etTo.getText().toString()) + "&title=" + Uri.encode(binding.etTitle.getText().toString())
                    + "&text=" + strContent;
            // Opens the filled page in ShowH5Activity titled 预览效果 without producing a code.
            ShowH5Activity.start(this, strc, "预览效果");
        } else {
            // Only the body is required; from, to and title may be empty and are then sent as
            // empty values.
            Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 提交
     */
    private void onSubmitClick(View view) {
        //h5模板生成
        if (!TextUtils.isEmpty(binding.etContent.getText())) {
            //文本处理
            String[] strs = binding.etContent.getText().toString().split("\n");
            String strContent = "";
            // Same line handling as onPreviewClick; e.g. "a b\nc" becomes "a%26nbsp;b<br/>c".
            for (int i = 0; i < strs.length; i++) {
                if (i == 0) {
                    strContent = Uri.encode(strs[0], " ");
                } else {
                    strContent = strContent + "<br/>" + Uri.encode(strs[i], " ");
                }
            }
            //处理空格
            strContent = strContent.replaceAll(" ", "%26nbsp;");
            //生成二维码
            Intent intent = new Intent(this, QRCodeBeautActivity.class);
            String strc = targetUrl + "?from=" + Uri.encode(binding.etFrom.getText().toString()) + "&to="
                    + Uri.encode(binding.etTo.getText().toString()) + "&title=" + Uri.encode(binding.etTitle.getText().toString())
                    + "&text=" + strContent;
            // Only str and isAddHistory are passed; no templateCodeData extra is set on this path.
            intent.putExtra("str", strc);
            intent.putExtra("isAddHistory", 1);
            startActivity(intent);
        } else {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
        }

    }
}
