/*
 * Exercises the list screens (H5 templates, collected templates and made codes) against the shared
 * server. Pull gestures on the refresh layouts reload or load the next page, edit mode turns
 * clicks into ticks, and deletions are checked both in the adapter and on the server through
 * api(). Side cases cover an empty list, a port with nothing listening, a request made with no
 * token, and styles stored in PrefsStore under "QRCODE_ID_" plus the record id.
 */
package com.midemex.qrcode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midemex.qrcode.R;
import com.midemex.qrcode.net.data.Authorization;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.storage.PrefsStore;
import bean.CollectionItem;
import http.ApiClient;
import o7.HistoryRequest;
import o7.MakeRecordAdapter;
import t7.QrCodeFactory;

public class ListScreensTest extends ScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each child of the list is a row holding span items: position / span picks the row and
     * position % span the column, so with span 2 position 3 is row 1, column 1, and with span 1
     * position n is row n.
     */
    private static View itemAt(RecyclerView list, int span, int position) {
        return ((ViewGroup) list.getChildAt(position / span)).getChildAt(position % span);
    }

    private static int typeTwoRecordsOnServer() throws Exception {
        // Page 1 with size 100 reads every type 2 record in one request; blockingFirst waits for
        // the response.
        return new JSONObject(api().getCodeList(1, 100, 2).blockingFirst().string()).getJSONArray("data").length();
    }

    @Test
    public void h5TemplatesShowInTwoColumnsRefreshPageAndOpen() {
        H5TemplateActivity activity = Robolectric.buildActivity(H5TemplateActivity.class).setup().get();
        await(() -> activity.adapter.getData().size() == 5);
        RecyclerView list = activity.binding.recyclerView;
        // Five templates in two columns lay out as three rows: 2, 2 and 1.
        assertEquals(3, list.getChildCount());
        assertEquals("新春祝福", ((TextView) itemAt(list, 2, 1).findViewById(R.id.tv_title)).getText().toString());

        // Pulling down from y 100 to y 600 refreshes: the page reads 1 right after the gesture and
        // becomes 2 once the reload has come back.
        drag(activity.binding.refreshLayout, 100, 600);
        assertEquals(1, activity.page);
        await(() -> activity.page == 2);
        drag(activity.binding.refreshLayout, 600, 100);
        // Pulling up asks for more; when the server has nothing further, the "data loaded" toast
        // appears.
        await(() -> ShadowToast.showedToast("数据加载完成"));

        itemAt(list, 2, 1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5ContentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://localhost:" + server.getPort() + "/static/h5/card.html", started.getStringExtra("url"));
    }

    @Test
    public void h5TemplatesShowTheEmptyViewOrTellOfAFailure() throws Exception {
        // A one-off server answers every path with a successful empty data list.
        HttpServer empty = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        empty.createContext("/", exchange -> {
            byte[] body = "{\"code\":200,\"success\":true,\"message\":\"\",\"data\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        empty.start();
        // The base URL is switched before the activity is built, so its first request reaches this
        // server.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://localhost:" + empty.getAddress().getPort() + "/");
        H5TemplateActivity emptyList = Robolectric.buildActivity(H5TemplateActivity.class).setup().get();
        // With no data the list shows its empty view among its own children.
        await(() -> emptyList.binding.recyclerView.findViewById(R.id.img_empty) != null);
        empty.stop(0);

        int closedPort;
        // Binding port 0 and closing it gives a port with nothing listening, so the next request
        // fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://localhost:" + closedPort + "/");
        Robolectric.buildActivity(H5TemplateActivity.class).setup();
        // A connection failure ends in the network-error toast.
        await(() -> ShadowToast.showedToast("网络异常"));
    }

    @Test
    public void myCollectionPagesDeletesTickedItemsAndOpensATemplate() throws Exception {
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        // The first page holds 20 items; loading more brings the total to 26.
        await(() -> activity.adapter.getData().size() == 20);
        drag(activity.binding.refreshLayout, 600, 100);
        await(() -> activity.adapter.getData().size() == 26);

        // Edit mode makes the item clicks below tick items instead of opening them.
        activity.binding.tvEdit.performClick();
        RecyclerView list = activity.binding.recyclerView;
        itemAt(list, 2, 0).performClick();
        itemAt(list, 2, 1).performClick();
        assertEquals(View.VISIBLE, itemAt(list, 2, 1).findViewById(R.id.checkbox).getVisibility());
        activity.binding.btnDelete.performClick();
        // After the delete the list reloads from the server: 20 on the first page again, now
        // starting at id 3.
        await(() -> activity.adapter.getData().size() == 20 && activity.adapter.getData().get(0).getId() == 3);
        JSONObject onServer = new JSONObject(api().getCollectList(1, 1).blockingFirst().string());
        assertEquals(3, onServer.getJSONArray("data").getJSONObject(0).getInt("id"));

        // Clicking now opens the template, so edit mode has ended with the delete.
        itemAt(list, 2, 0).performClick();
        ShowTemplateActivity shown = startNext(activity, ShowTemplateActivity.class);
        assertEquals("复古胶片", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
        shown.findViewById(R.id.bt_create_qrcode).performClick();
        Intent use = shadowOf(shown).getNextStartedActivity();
        assertEquals(GeneratbeautActivity.class.getName(), use.getComponent().getClassName());
        // The template passed on to the code-making screen is the one the item showed, id 103.
        assertEquals(103, ((CollectionItem) use.getSerializableExtra("QrCodeData")).getTemplateId());
    }

    @Test
    public void aRequestWithoutATokenOpensTheLoginScreen() {
        // "Bearer " with nothing after it counts as no token, so the list request is refused.
        Authorization.getInstance().setToken("Bearer ");
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        await(() -> ShadowToast.showedToast("请先登录"));
        activity.binding.tvEdit.performClick();
        activity.binding.btnDelete.performClick();
        // Deleting while signed out opens the login screen instead.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void makeRecordsOpenTheirCodesAndTheLiveTabDeletes() throws Exception {
        MakeRecordAdapter style = QrCodeFactory.createDefault();
        style.setQrBackgroundColor(Color.YELLOW);
        // A yellow style is stored for record id 5 before the screen opens, so the record with
        // that id is drawn with it.
        PrefsStore.putObject(context, "QRCODE_ID_5", style);
        MakeCodeListActivity activity = Robolectric.buildActivity(MakeCodeListActivity.class).setup().get();
        await(() -> activity.recordAdapter.getData().size() == 4);

        itemAt(activity.binding.recordRecyclerView, 1, 0).performClick();
        ShowNormalCodeActivity code = startNext(activity, ShowNormalCodeActivity.class);
        // The corner pixel shows the stored background, and the code still decodes to the record's
        // text.
        assertEquals(Color.YELLOW, bitmapOf((ImageView) code.findViewById(R.id.img_code)).getPixel(0, 0));
        assertEquals("WIFI:T:WPA;S:家里的网络;P:12345678;;", decode(bitmapOf((ImageView) code.findViewById(R.id.img_code))));
        code.findViewById(R.id.tv_beauty).performClick();
        Intent beautify = shadowOf(code).getNextStartedActivity();
        assertEquals("WIFI:T:WPA;S:家里的网络;P:12345678;;", beautify.getStringExtra("str"));
        // The stored style is passed on to the beautifier along with the text.
        assertEquals(Color.YELLOW, ((MakeRecordAdapter) beautify.getSerializableExtra("qrCodeConstantData")).getQrBackgroundColor());
        // The second record has no stored style; opening the beautifier from it is enough for a
        // style to be stored under its id.
        itemAt(activity.binding.recordRecyclerView, 1, 1).performClick();
        ShowNormalCodeActivity unstyled = startNext(activity, ShowNormalCodeActivity.class);
        unstyled.findViewById(R.id.tv_beauty).performClick();
        startNext(unstyled, QRCodeBeautActivity.class);
        int id = activity.recordAdapter.getData().get(1).getId();
        await(() -> PrefsStore.getObject(context, "QRCODE_ID_" + id) != null);

        // radio2 switches to the live code tab, which loads its own list.
        activity.findViewById(R.id.radio2).performClick();
        await(() -> activity.liveRecordAdapter.getData().size() == 4);
        itemAt(activity.binding.liveRecyclerView, 1, 0).performClick();
        ShowLiveCodeActivity live = startNext(activity, ShowLiveCodeActivity.class);
        assertEquals("id=7&name=shop", ((TextView) live.findViewById(R.id.tv_path)).getText().toString());

        activity.binding.editButton.performClick();
        activity.binding.selectAllLive.performClick();
        // Select all followed by delete empties the live list both on screen and on the server.
        activity.binding.deleteLiveButton.performClick();
        await(() -> activity.binding.liveRecyclerView.findViewById(R.id.img_empty) != null);
        assertEquals(0, new JSONObject(api().getLiveList(1, 20).blockingFirst().string()).getJSONArray("data").length());
    }

    @Test
    public void aLaterPageOfOneIsShownAndSelectAllCoversEveryPage() throws Exception {
        // Seventeen more type 2 records join the four already there, making 21.
        for (int i = 0; i < 17; i++) {
            api().addHistory(new HistoryRequest("code " + i, 2)).blockingFirst();
        }
        assertEquals(21, typeTwoRecordsOnServer());
        MakeCodeListActivity activity = Robolectric.buildActivity(MakeCodeListActivity.class).setup().get();
        await(() -> activity.recordAdapter.getData().size() == 20);
        drag(activity.binding.recordRefresh, 600, 100);
        // The 21st record arrives only with the second page.
        await(() -> activity.recordAdapter.getData().size() == 21);

        activity.binding.editButton.performClick();
        activity.binding.selectAllRecords.performClick();
        // Select all covers the unloaded part as well: the server ends with no type 2 records at
        // all.
        activity.binding.deleteRecordsButton.performClick();
        await(() -> activity.binding.recordRecyclerView.findViewById(R.id.img_empty) != null);
        assertEquals(0, typeTwoRecordsOnServer());
        assertTrue(activity.recordAdapter.getData().isEmpty());
    }
}
