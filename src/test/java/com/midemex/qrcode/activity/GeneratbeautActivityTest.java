/*
 * Drives the code-making screen through each of its tabs, checking which input the generate button
 * refuses with a toast and which text it hands to QRCodeBeautActivity. The template opened with
 * the screen must come back unchanged in the started intent. Official-account codes need the
 * account server running, and the H5 card test uses the shared server from ScreenTest to serve the
 * page that is previewed and then made into a code.
 */
package com.midemex.qrcode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.midemex.qrcode.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import bean.CollectionItem;
import server.AccountCodeServer;

public class GeneratbeautActivityTest extends ScreenTest {
    /**
     * Template 105 with fixed colours; open passes it in as "QrCodeData", and generate checks that
     * it returns as "templateCodeData".
     */
    private static final CollectionItem TEMPLATE = new Gson().fromJson(
            "{\"id\":5,\"templateId\":105,\"qrCodeColor\":\"#0D47A1\",\"qrCodeColorBackground\":\"#E3F2FD\"}", CollectionItem.class);

    private GeneratbeautActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneratbeautActivity.class).putExtra("QrCodeData", TEMPLATE);
        return Robolectric.buildActivity(GeneratbeautActivity.class, intent).setup().get();
    }

    /** Presses generate: the beautifier opens with the built text, or else a toast says why. */
    private static String generate(GeneratbeautActivity activity) {
        activity.binding.btnGenerate.performClick();
        // getNextStartedActivity takes the intent off the queue, so each call sees only the start
        // caused by this click; null means the input was refused.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        assertEquals(QRCodeBeautActivity.class.getName(), started.getComponent().getClassName());
        // The beautifier is always told to add a history record when started from here.
        assertEquals(1, started.getIntExtra("isAddHistory", 0));
        assertEquals(105, ((CollectionItem) started.getSerializableExtra("templateCodeData")).getTemplateId());
        return started.getStringExtra("str");
    }

    @Test
    public void eachKindBuildsItsText() {
        GeneratbeautActivity activity = open();
        // An empty text field starts nothing and shows a toast instead.
        assertNull(generate(activity));
        assertTrue(ShadowToast.showedToast("还没有输入内容"));
        activity.binding.etText.setText("你好 world");
        // The counter counts characters against 135: two CJK characters, one space and five
        // letters make 8.
        assertEquals("8/135", activity.binding.tvTextCount.getText().toString());
        assertEquals("你好 world", generate(activity));

        activity.binding.tabUrl.performClick();
        activity.binding.etUrl.setText("example");
        assertNull(generate(activity));
        assertTrue(ShadowToast.showedToast("请输入正确的网址格式！！！"));
        activity.binding.etUrl.setSelection(0);
        activity.binding.tvNet3.performClick();
        activity.binding.etUrl.setSelection(activity.binding.etUrl.length());
        activity.binding.tvNet4.performClick();
        assertEquals("www.example.com", generate(activity));
        activity.binding.etUrl.setText("http://localhost:3000/menu");
        // A URL with scheme, host and port passes the format check unchanged.
        assertEquals("http://localhost:3000/menu", generate(activity));

        activity.binding.tabVcard.performClick();
        activity.binding.etName.setText("张三");
        // A name without a phone number is refused.
        assertNull(generate(activity));
        assertTrue(ShadowToast.showedToast("请输入姓名和电话"));
        activity.binding.etPhone.setText("13800000000");
        activity.binding.etEmail.setText("a@b.cn");
        // Fields left empty still appear as empty lines (ORG, TITLE, ADR), so the card always has
        // the same shape.
        assertEquals("BEGIN:VCARD\nVERSION:3.0\nN:张三\nTEL;iPhone;VOICE:13800000000\nORG:\nTITLE:\nEMAIL:a@b.cn\nADR:\nEND:VCARD",
                generate(activity));

        activity.binding.tabWifi.performClick();
        activity.binding.etWifiName.setText("home");
        assertNull(generate(activity));
        assertTrue(ShadowToast.showedToast("请输入账号和密码"));
        activity.binding.etWifiPassword.setText("secret");
        // The second radio button sets the security type, giving T:WEP in the result.
        activity.binding.raWifi2.performClick();
        assertEquals("WIFI:S:home;P:secret;T:WEP;;", generate(activity));

        activity.binding.tabNote.performClick();
        activity.binding.etNote.setText("明天见");
        assertEquals("明天见", generate(activity));
    }

    @Test
    public void anOfficialAccountNameBecomesTheTextOfItsCode() throws Exception {
        // This test starts its own account server and points the lookup URL at it before the
        // screen opens.
        AccountCodeServer accounts = new AccountCodeServer(0).start();
        System.setProperty("qrcode.wx.url", "http://localhost:" + accounts.getPort() + "/qr/code?username=");
        try {
            GeneratbeautActivity activity = open();
            activity.binding.tabWechat.performClick();
            activity.binding.etWechat.setText("gh_shop01");
            activity.binding.btnGenerate.performClick();
            // The account lookup finishes asynchronously, so the test waits; peek leaves the
            // intent in place for the read below.
            await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals("http://weixin.qq.com/r/gh_shop01", shadowOf(activity).getNextStartedActivity().getStringExtra("str"));

            // An entry such as "1 bad" is rejected after the lookup: a toast appears and nothing
            // starts.
            activity.binding.etWechat.setText("1 bad");
            activity.binding.btnGenerate.performClick();
            await(() -> "请输入正确的公众号！！！".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            accounts.stop();
        }
    }

    @Test
    public void h5ContentIsPreviewedAndMadeIntoACode() {
        // The page comes from the shared server that ScreenTest runs.
        String page = "http://localhost:" + server.getPort() + "/static/h5/card.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5ContentActivity.class).putExtra("url", page);
        H5ContentActivity activity = Robolectric.buildActivity(H5ContentActivity.class, intent).setup().get();
        activity.binding.tvPreview.performClick();
        // Previewing with all fields empty shows only a toast.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        activity.binding.etFrom.setText("小明&小刚");
        activity.binding.etTo.setText("小红#1");
        activity.binding.etTitle.setText("100%=快乐");
        activity.binding.etContent.setText("祝你 快乐&\n天天开心");
        // The counter counts the content field: 2 + 1 space + 2 + "&" + the newline + 4 gives 11.
        assertEquals("11/135", activity.binding.tvCount.getText().toString());

        activity.binding.tvPreview.performClick();
        ShowH5Activity preview = startNext(activity, ShowH5Activity.class);
        // The preview's WebView is asked for the last URL it loaded, which is the page with the
        // fields added as query parameters.
        String built = shadowOf((WebView) preview.findViewById(R.id.webView)).getLastLoadedUrl();
        Uri query = Uri.parse(built);
        // Everything before '?' is the page URL unchanged.
        assertEquals(page, built.substring(0, built.indexOf('?')));
        // Characters such as &, #, % and = survive the round trip, so each value is encoded in the
        // query.
        assertEquals("小明&小刚", query.getQueryParameter("from"));
        assertEquals("小红#1", query.getQueryParameter("to"));
        assertEquals("100%=快乐", query.getQueryParameter("title"));
        // In the content, a space becomes &nbsp; and a newline becomes <br/>, while & is left as
        // typed.
        assertEquals("祝你&nbsp;快乐&<br/>天天开心", query.getQueryParameter("text"));
        assertEquals("预览效果", ((TextView) preview.findViewById(R.id.tv_title)).getText().toString());

        activity.binding.btnSubmit.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(QRCodeBeautActivity.class.getName(), started.getComponent().getClassName());
        // Submitting makes the same built URL, parameters included, the text of the code.
        assertEquals(built, started.getStringExtra("str"));
    }
}
