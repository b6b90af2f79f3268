/*
 * Lets the user style a QR code for the text passed in the "str" extra, then save or share it,
 * persisting the style as it changes. The style object comes from the launching intent or a
 * factory default, and an optional template is applied after a server call succeeds. Otherwise the
 * code is rendered directly, or a stored background file is loaded. Dialogs for colour, logo and
 * eyes, and activity results for image picking, editing and template choice, each mutate qrData
 * and then re-render. Each render callback stores qrData in PrefsStore under "QRCODE_ID_" plus its
 * id.
 */
package com.midemex.qrcode.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.midemex.imagecrop.IMGEditOnlyPicActivity;
import com.midemex.qrcode.R;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.midemex.qrcode.net.data.Authorization;

import androidx.annotation.Nullable;

import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;

import l7.BaseQrCodeActivity;

import bean.CollectionItem;
import o7.HistoryRequest;
import o7.MakeRecordAdapter;

import org.json.JSONObject;

import p7.QrcodeBeautBinding;

import q7.ColorDialogFragment;
import q7.EyesDialogFragment;
import q7.LogoDialogFragment;

import api.TemplateApi;

import http.ApiClient;

import t7.ImageFileUtils;
import t7.QrCodeFactory;
import t7.SaveResultHandler;

import app.storage.DensityUtils;
import app.storage.ErrorHandler;
import app.storage.ImageLoader;
import app.storage.Logger;
import app.storage.PrefsStore;

import x7.SaveResult;

import k7.ToastUtils;

public class QRCodeBeautActivity extends BaseQrCodeActivity{

    /**
     * Data-binding handle for the layout; every view access in the listeners and callbacks goes
     * through it.
     */
    private QrcodeBeautBinding binding ;
    /**
     * Tells onActivityResult which flow launched the shared picker with request code 1: 1 edits
     * the picked picture with the current code, 2 uses it as the logo, and 3 uses it as the
     * background.
     */
    private  int pickMode = 1 ;
    /**
     * Caption text from the type-1 colour dialog; it is copied into qrData only when non-empty.
     */
    private String label = "";
    private int foregroundColor = Color.BLACK; // 默认黑色
    /**
     * Style state for the code being edited, passed to the renderer, the dialogs and PrefsStore;
     * the eyes dialog can replace the whole object.
     */
    private MakeRecordAdapter qrData;
    /**
     * While true, the template button shows a toast and does not open the list; nothing shown here
     * sets it.
     */
    boolean imagePreparing = false ;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this,R.layout.activity_qrcode_beatut) ;
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A style passed in by the caller wins; its own template is reused and the
        // "templateCodeData" extra is read only when no style came in.
        qrData = (MakeRecordAdapter) getIntent().getSerializableExtra("qrCodeConstantData");
        if (qrData==null){
            qrData = QrCodeFactory.createDefault();
            templateData = (CollectionItem) getIntent().getSerializableExtra("templateCodeData");
        }else {
            templateData = qrData.getTemplateData();
        }
        // qrText is the encoded content; it feeds rendering, the saved record and the history
        // upload.
        qrText =  getIntent().getStringExtra("str");

        // With a template, the first image appears only after applyTemplate's network call
        // succeeds; the other branch renders at once.
        if (templateData != null){
            qrData.setTemplateData(templateData);
            //已有模板，直接使用模板
            Log.d("whTest","itemQrCodeData.getQrCodeColor()："+ templateData.getQrCodeColor());
            Log.d("whTest","itemQrCodeData.getQrCodeColorBackground()："+ templateData.getQrCodeColorBackground());
            applyTemplate();
        }else {
            // The target is an 800dp square converted to pixels, so the bitmap scales with screen
            // density.
            qrCodeWidth  = DensityUtils.dpToPx(this,800);
            qrCodeHeight = DensityUtils.dpToPx(this,800);
            isFileImage = qrData.isFileImage();
            qrPath = qrData.getImagePath();
            // A stored background file is reused only if it still exists on disk; a missing file
            // falls back to a plain render. Any exception here is swallowed and leaves the image
            // view empty.
            if (isFileImage && !TextUtils.isEmpty(qrPath)) {
                try {
                    File file = new File(qrPath);
                    if (file.exists()) {
                        logoBitmap = QrCodeFactory.decodeBitmap(this, qrData.getWidth(), qrData.getHeight());
                        loadImageFile(file);
                    }else {
                        Bitmap bitmap = createBitmap();
                        onBitmapReady(bitmap);
                    }
                }catch (Exception e){
                }
            } else {
                Bitmap bitmap = createBitmap();
                onBitmapReady(bitmap);
            }

        }
        Log.d("whTest","qrCodeWith:"+qrCodeWidth+",,qrCodeHeight:"+qrCodeHeight);
        bindClickListeners();
    }

    @Override
    public Bitmap createBitmap() {
        // Clearing isFileImage on every plain render means later logo changes call regenerateCode
        // instead of reloading the background file.
        isFileImage = false;
        return QrCodeFactory.renderBitmap(this, qrData, qrText );
    }

    @Override
    public void onResultReady(SaveResult result) {
        // The template is dropped before saving, so the stored style keeps only the rendered
        // settings; for example, id 42 is stored under "QRCODE_ID_42".
        qrData.setTemplateData(null);
        PrefsStore.putObject(QRCodeBeautActivity.this, "QRCODE_ID_" + qrData.getId(), qrData);
        SaveResultHandler.display(QRCodeBeautActivity.this, result, binding.qrImage);
        // An empty gifLoadPath makes the save button write the shown bitmap instead of sharing a
        // file.
        gifLoadPath = "";
        hideLoading();
    }

    @Override
    public void onFileReady(String path) {
            PrefsStore.putObject(QRCodeBeautActivity.this, "QRCODE_ID_" + qrData.getId(), qrData);
            ImageLoader.loadImageInto(QRCodeBeautActivity.this, path, binding.qrImage, 1000, null);
            hideLoading();
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // The base class handles the bitmap first; after that the loading indicator is hidden and
        // the style is persisted.
        super.onBitmapReady(bitmap);
        gifLoadPath = "";
        hideLoading();
        binding.qrImage.setImageBitmap(bitmap);
        PrefsStore.putObject(QRCodeBeautActivity.this, "QRCODE_ID_" + qrData.getId(), qrData);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Request 1 is the shared image picker. resultCode is not checked, so a cancelled pick is
        // skipped only when data is null, and at least one path is expected in "selectItems".
        if (requestCode ==1){
            if (data != null){
                ArrayList<String> pathList = data.getStringArrayListExtra("selectItems");
                String imagePath = pathList.get(0);

                switch (pickMode){
                    case 1:
                        //编辑图片
                        Intent intent = new Intent(this, IMGEditOnlyPicActivity.class);
                        try {
                            Uri uri = Uri.fromFile(new File(imagePath));
                            // The displayed code is taken from the view's drawable, so it must be
                            // a BitmapDrawable. Any failure, including the cast, is caught and
                            // printed.
                            Bitmap bitmap = ((BitmapDrawable) binding.qrImage.getDrawable()).getBitmap();
                            Disposable disposable = new RxPermissions(this)
                                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .subscribe(granted -> {
                                                if (granted) {
                                                    // Only after storage permission is granted is the
                                                    // current code written to a file. The picked picture
                                                    // and the saved code then go to the editor as two
                                                    // URIs, and the result comes back with request code
                                                    // 2.
                                                    Uri qrCodeUri = Uri.parse(ImageFileUtils.saveBitmap(QRCodeBeautActivity.this,bitmap));
                                                    intent.putExtra("IMAGE_URI",uri);
                                                    intent.putExtra("IMAGE_QRCODE_URI",qrCodeUri);
                                                    startActivityForResult(intent, 2);
                                                }else {
                                                    ToastUtils.showToast("请打开权限后继续");
                                                }
                                            }
                                    );
                            compositeDisposable.add(disposable);
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                        break;
                    case 2:
                        // Logo type 0 together with a path marks a user-picked logo file, unlike
                        // types 1 to 4, which are built-in resources.
                        logoBitmap = BitmapFactory.decodeFile(imagePath);
                        qrData.setLogoType(0);
                        qrData.setLogoPath(imagePath);
                        regenerateCode();
                        break;
                    case 3:
                        Log.d ("whTest","awesomeQrCode"+" path:"+imagePath);
                        //在此处修改 美化码 界面背景图片显示
                        qrPath = imagePath;
                        // The cached image is cleared before the new path is stored, and the
                        // customised flag is set. Further work is handed to the inherited handler
                        // with message 3.
                        clearCachedImage();
                        qrData.setImagePath(qrPath);
                        qrData.setCustomized(true);
                        handler.sendEmptyMessage(3);
                        break;
                }
            }
        }else if (requestCode == 2){
            //图片编辑回调
            if (data != null){
                Uri uri = data.getData();
                if(uri == null) return;
                Log.d("whTest","uri:"+uri);
                //图片编辑完之后，原始图片就是编辑过后的图片
                binding.btnHintA.setVisibility(View.GONE);
                binding.btnHintB.setVisibility(View.GONE);
                binding.qrImage.setVisibility(View.INVISIBLE);
                binding.btnPickImage.setVisibility(View.INVISIBLE);
                binding.previewImage.setVisibility(View.VISIBLE);
                try{
                    binding.previewImage.setImageURI(uri);
                }catch (Exception e){
                    Log.d("whTest",":"+e.getMessage());
                }

            }
        }else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // 解析模板列表返回的数据
                    templateData = (CollectionItem) data.getSerializableExtra("templateCodeData");
                    qrData.setTemplateData(templateData);
                    if (templateData != null) applyTemplate();
                }
            }
    }


    private void bindClickListeners() {

        binding.btnPickImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickMode = 1;
                ErrorHandler.pickImage(QRCodeBeautActivity.this,"选择图片", false,1);
            }
        });

        binding.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("whTest","gifLoadPath："+gifLoadPath);
                //没有gifLoadPath时保存当前显示的图片，否则分享该文件
                if (TextUtils.isEmpty(gifLoadPath)){
                    Bitmap uiBitmap = binding.qrImage.getVisibility() == View.VISIBLE
                            ?
                            ((BitmapDrawable) binding.qrImage.getDrawable()).getBitmap()
                            :
                            ((BitmapDrawable) binding.previewImage.getDrawable()).getBitmap();

                    Disposable disposable = new RxPermissions(QRCodeBeautActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> saveBitmap(uiBitmap,granted));
                    compositeDisposable.add(disposable);
                }else {
                    ImageFileUtils.shareFile(QRCodeBeautActivity.this,gifLoadPath);
                }

                // A history upload happens only when the caller set "isAddHistory" to 1 and the
                // style has no id yet. Otherwise the content is copied into qrData without
                // persisting it here.
                if (getIntent().getIntExtra("isAddHistory",0) == 1 &&  TextUtils.isEmpty(qrData.getId())){
                    addHistory(qrText);
                }else {
                    Log.e("whTest","保存二维码样式");
                    qrData.setContent(qrText);
                    Log.d("whTest","活码样式IDMM：QRCODE_ID_"+qrData.getId());
                }

            }

            // Runs on each permission result; a denial shows a toast and writes nothing.
            private void saveBitmap(Bitmap uiBitmap, Boolean granted) throws Exception {
                if (granted) {
                    String path = ImageFileUtils.saveBitmap(QRCodeBeautActivity.this,uiBitmap);
                    if (!TextUtils.isEmpty(path)) {
                        Log.d("whTest","图片保存路径：" + path);
                    }
                }else {
                    ToastUtils.showToast("请打开权限后继续");
                }
            }
        });



        // The chosen template comes back through onActivityResult with request code 3.
        binding.btnTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imagePreparing){
                    Toast.makeText(QRCodeBeautActivity.this, "图片正在准备中", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(QRCodeBeautActivity.this, TemplateListActivity.class);
                startActivityForResult(intent, 3);
            }
        });



        binding.btnColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 edits the code and background colours, while type 1 below edits the
                // caption colour and text.
                showColorDialog(0);
            }
        });

        binding.btnLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoDialog();
            }
        });

        binding.btnBackgroundColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorDialog(1);
            }
        });

        binding.btnPickBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickMode = 3;
                ErrorHandler.pickImage(QRCodeBeautActivity.this,"选择图片", false,1);
            }
        });

        binding.btnEyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEyesDialog();
            }
        });
    }

    private void showLogoDialog() {
        // The logo shown when the dialog opened is captured so onCancel can restore it.
        Bitmap temp = logoBitmap;
        LogoDialogFragment dialog = new LogoDialogFragment();
        dialog.show(getSupportFragmentManager(), "dialog_logo");
        dialog.setListener(new LogoDialogFragment.Listener() {
            @Override
            public void onSelect(int which) {
                // Any logo choice overrides a template, so the template is detached from both the
                // field and qrData.
                templateData = null;
                qrData.setTemplateData(null);
                // Values 1 to 4 map to bundled logos and set the matching logo type. Any other
                // value keeps the current bitmap but still clears the logo path below.
                switch (which) {
                    case 1:
                        qrData.setLogoType(1);
                        logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo_weibo);
                        break;
                    case 2:
                        qrData.setLogoType(2);
                        logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo_zhifubao);
                        break;
                    case 3:
                        qrData.setLogoType(3);
                        logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo_qq);
                        break;
                    case 4:
                        qrData.setLogoType(4);
                        logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo_weixin);
                        break;
                }
                qrData.setLogoPath("");
                // With a background file active, the code is rebuilt through loadImageFile so the
                // logo sits on that image; otherwise a plain render is done.
                if (isFileImage && !TextUtils.isEmpty(qrPath)) {
                    //开始生成
                    File file = new File(qrPath);
                    loadImageFile(file);
                }else {
                    regenerateCode();
                }
            }

            @Override
            public void onPickImage() {
                // The pick result is handled in onActivityResult as mode 2.
                pickMode =2;
                ErrorHandler.pickImage(QRCodeBeautActivity.this,"选择图片",false,1);
            }

            @Override
            public void onClose() {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                // The restored bitmap is not re-rendered, and qrData's logo fields are left as
                // they are.
                logoBitmap = temp;
            }

            @Override
            public void onClear() {
                // Clearing does nothing when no logo is set, so no template is dropped and nothing
                // is re-rendered.
                if (logoBitmap != null) {
                    templateData = null;
                    qrData.setTemplateData(null);
                    logoBitmap = null;
                    qrData.setLogoType(0);
                    qrData.setLogoPath("");
                    if (isFileImage && !TextUtils.isEmpty(qrPath)) {
                        //开始生成
                        File file = new File(qrPath);
                        loadImageFile(file);
                    }else {
                        regenerateCode();
                    }
                }
            }
        });
    }

    private void showColorDialog(int colorType) {
        ColorDialogFragment colorDialogFragment = new ColorDialogFragment();
        colorDialogFragment.setColor(colorType);
        colorDialogFragment.show(getSupportFragmentManager(), "dialog_color");
        colorDialogFragment.setListener(new ColorDialogFragment.Listener() {
            @Override
            public void onColorSelected(int type, int previousColor,int backgroundColor  , String label) {
                // Any colour change detaches the template and clears the customised flag before
                // updating colours.
                templateData = null;
                qrData.setTemplateData(null);
                qrData.setCustomized(false);
                if (type==0){
                    qrBackgroundColor = backgroundColor;
                    // previousColor carries the chosen code colour, which is also copied to the
                    // eyes, dots, frame, gradient and logo, so one pick recolours every part.
                    qrColor = previousColor;

                    qrData.setQrColor(qrColor);
                    qrData.setQrBackgroundColor(qrBackgroundColor);

                    qrData.setEyeOuterColor(qrColor);
                    qrData.setEyeInnerColor(qrColor);
                    qrData.setDotColor(qrColor);
                    qrData.setFrameColor(qrColor);
                    qrData.setGradientColor(qrColor);
                    qrData.setLogoColor(qrColor);


                    regenerateCode();

                }else {
                    QRCodeBeautActivity.this.foregroundColor = previousColor;
                    QRCodeBeautActivity.this.label = label;
                    // An empty caption resets the caption colour in qrData to black and leaves the
                    // stored label unchanged.
                    if (!TextUtils.isEmpty(QRCodeBeautActivity.this.label)) {
                        qrData.setForegroundColor(QRCodeBeautActivity.this.foregroundColor);
                        qrData.setLabel(QRCodeBeautActivity.this.label);
                    } else {
                        qrData.setForegroundColor(Color.BLACK);
                    }
                    regenerateCode();
                }

            }

            @Override
            public void onCancel() {

                // Cancelling resets the inherited colour fields, or the caption fields, to
                // defaults and re-renders, but only when no template is active.
                if (templateData == null) {
                    if (colorType == 0) {
                        qrColor = Color.BLACK;
                        qrBackgroundColor = Color.WHITE;
                        regenerateCode();
                    } else {
                        QRCodeBeautActivity.this.foregroundColor = Color.BLACK;
                        QRCodeBeautActivity.this.label = "";
                        regenerateCode();
                    }
                }

            }
        });
    }

    /**
     * Resets the target size to the 800dp square before each render, then routes the result
     * through onBitmapReady so it is shown and persisted.
     */
    private void regenerateCode() {
        qrCodeWidth  = DensityUtils.dpToPx(this,800);
        qrCodeHeight = DensityUtils.dpToPx(this,800);
        onBitmapReady(createBitmap());
    }

    private void showEyesDialog() {
        // The dialog gets the current style and returns a style object that replaces qrData
        // outright.
        EyesDialogFragment  eyesDialogFragment = new EyesDialogFragment(qrData);
        eyesDialogFragment.show(getSupportFragmentManager(), "dialog_eyes");
        eyesDialogFragment.setListener(new EyesDialogFragment.Listener() {
            @Override
            public void onEyesSelected(MakeRecordAdapter qrCodeTemplate) {
                qrData = qrCodeTemplate;
                templateData = null;
                qrData.setCustomized(false);
                // Eye changes detach any template, matching the colour and logo flows.
                qrData.setTemplateData(null);

                try {
                    regenerateCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 应用模板
     */
    public void applyTemplate() {
        // The loading indicator stays up until the usage call ends, either through onBitmapReady
        // after a re-render or in the error handlers.
        showLoading();
        addTemplateUserNum();
    }
    private void addTemplateUserNum() {
        // The template's usage count is reported to the server by its id, and results are
        // delivered on the main thread. The subscription is added to compositeDisposable so it is
        // disposed with the activity's other work.
        Disposable disposable = TemplateApi.TemplateApiHolder.create(ApiClient.getClient())
                .getTemplateUserNum(templateData.getTemplateId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        responseBody -> onTemplateUserNumResponse(responseBody),
                        throwable -> onTemplateUserNumError(throwable)
                );
        compositeDisposable.add(disposable);
    }

    private  void onTemplateUserNumResponse(ResponseBody responseBody) throws Exception {
        String stringData = responseBody.string();
        Log.d("whTest","addTemplateUserNum："+stringData);
        JSONObject jsonObject = new JSONObject(stringData);
        // Success needs both code 200 and success true; optInt returns 0 for a missing code, so a
        // response without one counts as failure and shows the server's message.
        if (jsonObject.optInt("code") == 200 && jsonObject.optBoolean("success")) {
            // qrData holds the template, whose colours the code takes.
            regenerateCode();
        }else {
            hideLoading();
            Toast.makeText(QRCodeBeautActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Failures end the loading and are only logged, never shown to the user.
     */
    public void onTemplateUserNumError(Throwable throwable) throws Exception {
        hideLoading();
        Logger.logError(throwable);
        Log.d("whTest","错误："+throwable.toString());
    }




    /**
     * Without an auth token, no history request is sent and qrData gets no record id.
     */
    private void addHistory(String str) {
        if (TextUtils.isEmpty(Authorization.getInstance().getToken())){
            return;
        }
        // The content is wrapped in a HistoryRequest with type argument 2, and the reply is
        // handled on the main thread.
        Disposable disposable = TemplateApi.TemplateApiHolder.create(ApiClient.getClient())
                .addHistory(
                        new HistoryRequest(str,2)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        responseBody -> onAddHistoryResponse(responseBody),
                        throwable -> onAddHistoryError(throwable)
                );
        compositeDisposable.add(disposable);
    }

    private  void onAddHistoryResponse(ResponseBody responseBody) throws Exception {
        String stringData = responseBody.string();
        Log.d("whTest","addHistory："+stringData);
        JSONObject jsonObject = new JSONObject(stringData);
        if (jsonObject.optInt("code") == 200 && jsonObject.optBoolean("success")) {
            // The returned "data" integer becomes both the numeric record id and its string server
            // id. A missing field yields 0 from optInt, so the record would store 0.
            int recordId = jsonObject.optInt("data");
            qrData.setContent(qrText);
            qrData.setRecordId(recordId);
            qrData.setServerId(String.valueOf(recordId));
            // The style is stored again so the new ids survive; the key still uses qrData's local
            // id, not the record id.
            PrefsStore.putObject(QRCodeBeautActivity.this, "QRCODE_ID_" + qrData.getId(), qrData);
        }else {
            Toast.makeText(QRCodeBeautActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Upload failures are only logged; qrData keeps no record id and the user sees nothing.
     */
    public static void onAddHistoryError(Throwable throwable) throws Exception {
        Logger.logError(throwable);
        Log.d("whTest","错误："+throwable.toString());
    }




}
