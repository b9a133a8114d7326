/*
 * Checks which game resource requests the WebView client answers from the app's assets, and which
 * it leaves to the network by returning null. ship builds a zip with entries under assets/ and
 * adds it as an extra asset path, so files are in place before a screen or a SystemGameWebview is
 * created. Each test covers one asset family: shj files found under the first page URL's folder,
 * jmxy res files typed by a content_type.json table, and txd files served only at the version the
 * backend lists.
 */
package com.evdelix.h5microdalanshell.webview.impl;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.evdelix.h5microdalanshell.H5GameActivity;
import com.evdelix.stub.backend.BackendStandIn;
import com.evdelix.testhost.TestDevice;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GameWebViewClientTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void resetBackend() {
        BackendStandIn.reset();
    }

    /** Adds to the context's assets a package with these assets (path, content, path, content, …). */
    private void ship(Context context, String... files) throws IOException {
        // TemporaryFolder.newFile throws if the name already exists, so ship can run only once per
        // test.
        File apk = tmp.newFile("game.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // Arguments alternate path and content, so an odd count throws at files[i + 1].
            for (int i = 0; i < files.length; i += 2) {
                zip.putNextEntry(new ZipEntry("assets/" + files[i]));
                zip.write(files[i + 1].getBytes(UTF_8));
            }
        }
        // addAssetPath returns 0 when it cannot add the path, so the assertion catches a zip the
        // asset manager rejects.
        assertNotEquals(0, context.getAssets().addAssetPath(apk.getPath()));
    }

    private Activity host(String... files) throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ship(activity, files);
        return activity;
    }

    /** What the WebView gets when it asks its client for url (null: it loads url itself). */
    private static WebResourceResponse request(WebView view, String url) {
        return shadowOf(view).getWebViewClient().shouldInterceptRequest(view, url);
    }

    private static String body(WebResourceResponse response) throws IOException {
        return new String(response.getData().readAllBytes(), UTF_8);
    }

    @Test
    public void gameShippingShjAssetsGetsResourcesUnderTheFirstUrlsFolderFromThem() throws IOException {
        TestDevice.boot();
        ActivityController<H5GameActivity> game = Robolectric.buildActivity(H5GameActivity.class);
        // Assets are added before setup, so the screen finds them when it creates its WebView.
        ship(game.get(), "cn_shj_outweb/index.html", "<html>", "cn_shj_outweb/js/main.js", "main();");
        game.setup();
        WebView view = TestDevice.await(() -> TestDevice.findWebView(game.get().getWindow().getDecorView()));

        // .html is not in the built-in table: the page itself is loaded from the net
        assertNull(request(view, "https://cdn.example/cn_shj_qg/web/index.html?v=2"));
        // Paths below the folder of the first requested page (.../web/) are looked up under
        // cn_shj_outweb with the query dropped: js/main.js?v=2 maps to cn_shj_outweb/js/main.js.
        WebResourceResponse js = request(view, "https://cdn.example/cn_shj_qg/web/js/main.js?v=2");
        assertEquals("application/x-javascript", js.getMimeType());
        assertEquals("main();", body(js));
        // A file under the same folder but not shipped gets null and loads from the network.
        assertNull(request(view, "https://cdn.example/cn_shj_qg/web/js/other.js"));
    }

    @Test
    public void jmxyResourceIsTypedByContentTypeJsonAndAnUnlistedSuffixIsOctetStream() throws IOException {
        // content_type.json maps a suffix to a MIME type: .png gets a custom type, while .mp3 is
        // not listed.
        Activity activity = host("evdelix_chameleon/content_type.json", "{\".png\":\"image/x-game\"}",
                "jmxy_res/res/ui/a.png", "png", "jmxy_res/res/b.mp3", "mp3");
        WebView view = new SystemGameWebview(activity);

        // The part from res/ onward, res/ui/a.png, is looked up under jmxy_res.
        WebResourceResponse png = request(view, "https://cdn.example/jmxy/v3/res/ui/a.png");
        assertEquals("image/x-game", png.getMimeType());
        assertEquals("png", body(png));
        assertEquals("application/octet-stream", request(view, "https://cdn.example/jmxy/v3/res/b.mp3").getMimeType());
        // only the res folder maps to the assets; other requests (and "res" inside another name) go to the net
        assertEquals("png", body(request(view, "https://cdn.example/fresh/v3/res/ui/a.png")));
        assertNull(request(view, "https://cdn.example/jmxy/v3/fonts/a.ttf"));
    }

    @Test
    public void txdFileIsServedOnlyAtItsListedVersionListDownloadedOnceThenReadFromDataFolder() throws IOException {
        TestDevice.boot();
        Activity activity = host("txd_dapu/res/a.png", "png");
        // The backend lists version 7 for a.png; only a request whose v parameter equals it is
        // served from the assets.
        BackendStandIn.setTxdVersions("{\"a.png\":\"7\"}");
        WebView first = new SystemGameWebview(activity);
        String url = "https://cdn.example/txd/txd_dapu/res/a.png?v=";

        // The version list arrives off the main thread and the request gets null until then, so
        // the request itself is awaited.
        assertEquals("png", body(TestDevice.await(() -> request(first, url + 7))));
        assertNull(request(first, url + 8));
        assertNull(request(first, "https://cdn.example/fonts/a.ttf?v=7"));
        // With the backend list cleared, a new view still serves version 7, so the list must come
        // from the copy kept in the data folder.
        BackendStandIn.setTxdVersions(null);
        assertEquals("image/png", request(new SystemGameWebview(activity), url + 7).getMimeType());
    }
}
