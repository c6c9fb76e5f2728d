/*
 * Drives the game hall under Robolectric by passing JSON request envelopes to
 * GameHallAPI.invokeGameHall and checking the effects on the game's view. It checks the
 * RelativeLayout that holds the hall WebView, the page's layout, colour, loaded URL and cookie,
 * and the messages logged for the game. Each test launches QGameClientActivity afresh after
 * clearing the hall's static activity, view and WebView. Most calls are followed by idling the
 * main looper, so work posted there has run before the checks. The envelope and halls helpers are
 * public so the host-side runner can reuse them.
 */
package com.tencent.gamehalllibrary;

import static com.tencent.pdk.QGameClientActivityTest.unityMessages;
import static com.tencent.pdk.QGameClientActivityTest.unityView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.gamehalllibrary.webview.JsToJava;
import com.tencent.pdk.QGameClientActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameHallTest {
    private static final String URL = "http://localhost/hall.html";

    private QGameClientActivity activity;
    private ViewGroup game;

    @Before
    public void launchGame() {
        // As at a process start: the hall finds the game's activity and view by reflection.
        GameHallAPI.setContextAndView(null, null);
        // hallWebView is static and is cleared as well, so no test starts with a page left from
        // the one before.
        GameHallAPI.hallWebView = null;
        activity = Robolectric.buildActivity(QGameClientActivity.class).setup().get();
        game = unityView(activity);
    }

    /**
     * Wraps a request as protocolName, protocolVersion and protocolParam; the param is itself JSON
     * text stored as a string value, so Gson escapes its quotes.
     */
    public static String envelope(String name, String version, String param) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("protocolName", name);
        envelope.addProperty("protocolVersion", version);
        envelope.addProperty("protocolParam", param);
        return envelope.toString();
    }

    /**
     * Builds an OpenWebviewRequest that places the page at x 10, y 20 with size 300 by 200 and
     * sends the cookie sid=7; the colour is passed through as given, so tests can also send
     * invalid ones.
     */
    private static String open(String url, String colour) {
        return envelope("OpenWebviewRequest", "1.0", "{\"url\":\"" + url + "\",\"cookie\":\"sid=7\","
                + "\"x\":10,\"y\":20,\"w\":300,\"h\":200,\"bgColor\":\"" + colour + "\"}");
    }

    /**
     * Builds a TransmitRequest; in these tests type 0 goes to the game, type 1 goes to the open
     * page, and other types are dropped.
     */
    private static String transmit(String version, int type, String content) {
        return envelope("TransmitRequest", version, "{\"type\":" + type + ",\"contentStr\":\"" + content + "\"}");
    }

    /**
     * Runs the request and then every task queued on the main looper, so the views are up to date
     * when the test looks at them.
     */
    private static void send(String json) {
        GameHallAPI.invokeGameHall(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The hall's root layouts in a view. */
    public static List<RelativeLayout> halls(ViewGroup view) {
        List<RelativeLayout> halls = new ArrayList<RelativeLayout>();
        // Only direct children are examined, so a hall layout nested deeper would not be counted.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof RelativeLayout) {
                halls.add((RelativeLayout) view.getChildAt(i));
            }
        }
        return halls;
    }

    /**
     * Expects exactly one hall and takes its first child as the page, so a second open that added
     * a hall instead of replacing the first fails here.
     */
    private WebView page() {
        List<RelativeLayout> halls = halls(game);
        assertEquals(1, halls.size());
        return (WebView) halls.get(0).getChildAt(0);
    }

    /**
     * Returns the object the hall registered on the page under the JavaScript name "qqgame", which
     * is the object the page calls.
     */
    private JsToJava.JSObject qqgame() {
        return (JsToJava.JSObject) shadowOf(page()).getJavascriptInterface("qqgame");
    }

    @Test
    public void openPutsThePageIntoTheGameView() {
        send(open(URL, "#336699"));

        // The page's parent is the hall layout, and that layout's visibility decides whether the
        // page shows.
        WebView page = page();
        assertEquals(View.VISIBLE, ((View) page.getParent()).getVisibility());
        // The request's x and y become the left and top margins, and w and h become the layout
        // width and height.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) page.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(300, params.width);
        assertEquals(200, params.height);
        assertEquals(Color.parseColor("#336699"), shadowOf(page).getBackgroundColor());
        assertEquals(URL, shadowOf(page).getLastLoadedUrl());
        // The request's cookie "sid=7" is kept in CookieManager for the page URL.
        assertEquals("sid=7", CookieManager.getInstance().getCookie(URL));
        assertTrue(page.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void secondOpenReplacesTheFirstAndEmptyUrlHidesIt() {
        send(open(URL, "#336699"));
        // A second open with an unparsable colour still leaves a single hall, and its background
        // reads 0 rather than the earlier #336699.
        send(open(URL, "not a colour"));
        assertEquals(0, shadowOf(page()).getBackgroundColor());

        // An empty URL hides the hall with GONE and loads about:blank; the page itself stays in
        // place.
        send(open("", "#336699"));
        assertEquals(View.GONE, ((View) page().getParent()).getVisibility());
        assertEquals("about:blank", shadowOf(page()).getLastLoadedUrl());
    }

    @Test
    public void closeByRequestByApiAndByPageTakesThePageOut() {
        send(open(URL, "#336699"));
        // Each of the three close paths, the CloseWebviewRequest, GameHallAPI.closeWebView and the
        // page's qqgame.closeWebView, must remove the hall layout and not merely hide it.
        send(envelope("CloseWebviewRequest", "1.0", "{}"));
        assertEquals(0, halls(game).size());

        send(open(URL, "#336699"));
        GameHallAPI.closeWebView();
        // The API and page paths do not go through send, so the test idles the looper for them
        // itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, halls(game).size());

        send(open(URL, "#336699"));
        qqgame().closeWebView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, halls(game).size());
    }

    @Test
    public void transmitReachesTheGameAndThePage() {
        send(transmit("1.0", 0, "to game"));
        assertEquals(1, unityMessages().size());
        // The message is "object|method|payload"; splitting into at most 3 parts keeps any '|'
        // inside the JSON payload together.
        String[] message = unityMessages().get(0).split("\\|", 3);
        assertEquals("fromGameHall", message[0]);
        assertEquals("FromGameHall", message[1]);
        JsonObject response = JsonParser.parseString(message[2]).getAsJsonObject();
        assertEquals("TransmitResponse", response.get("protocolName").getAsString());
        assertEquals("1.0", response.get("protocolVersion").getAsString());
        // protocolParam comes back as a JSON string, which must be parsed a second time to reach
        // contentStr.
        JsonObject param = JsonParser.parseString(response.get("protocolParam").getAsString()).getAsJsonObject();
        assertEquals("to game", param.get("contentStr").getAsString());

        send(open(URL, "#336699"));
        send(transmit("1.0", 1, "to page"));
        // With a page open, a type 1 transmit is delivered by loading a javascript: URL that calls
        // invokeHtml with the response object.
        String js = shadowOf(page()).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:invokeHtml({") && js.endsWith("})"));
        // The slice drops the "javascript:invokeHtml(" prefix and the closing parenthesis, leaving
        // only the response JSON.
        JsonObject toPage = JsonParser.parseString(js.substring("javascript:invokeHtml(".length(), js.length() - 1)).getAsJsonObject();
        assertEquals("TransmitResponse", toPage.get("protocolName").getAsString());
        assertTrue(toPage.get("protocolParam").getAsString().contains("to page"));
    }

    @Test
    public void requestsItCannotHandleAreDropped() {
        // The hall must drop each of these: an unknown version, an unknown transmit type, type 1
        // with no page open, an unknown protocol name, a blank string and text that is not JSON.
        send(transmit("2.0", 0, "x"));
        send(transmit("1.0", 2, "x"));
        send(transmit("1.0", 1, "no page"));
        send(envelope("NoSuchRequest", "1.0", "{}"));
        send("  ");
        send("not json");
        assertEquals(Collections.emptyList(), unityMessages());
        assertEquals(0, halls(game).size());
    }

    @Test
    public void pageSideCallsColourOpenTransmitAndCall() {
        send(open(URL, "#336699"));
        JsToJava.JSObject qqgame = qqgame();
        WebView page = page();

        // The page's colour call is idled before the check, whereas GameHallAPI.setWebViewBg below
        // is checked at once.
        qqgame.setWebViewBg("#112233");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.parseColor("#112233"), shadowOf(page).getBackgroundColor());
        // An unparsable colour from the page leaves the last good colour, #112233, in place.
        qqgame.setWebViewBg("bad colour");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.parseColor("#112233"), shadowOf(page).getBackgroundColor());
        GameHallAPI.setWebViewBg(Color.RED);
        assertEquals(Color.RED, shadowOf(page).getBackgroundColor());

        // Requests from the page take the same path as those from the game: a type 0 transmit
        // reaches the game, and an open loads the new URL into the single hall page.
        qqgame.invokeGameHall(transmit("1.0", 0, "from page"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, unityMessages().size());
        assertTrue(unityMessages().get(0).contains("from page"));
        qqgame.invokeGameHall(open("http://localhost/other.html", "#336699"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://localhost/other.html", shadowOf(page()).getLastLoadedUrl());

        // callPhone takes no argument from the page and starts an ACTION_CALL activity for
        // tel:110.
        qqgame.callPhone();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:110"), call.getData());
    }

    @Test
    public void givenActivityAndViewAreUsedInsteadOfReflection() {
        FrameLayout other = new FrameLayout(activity);
        GameHallAPI.setContextAndView(activity, other);
        send(open(URL, "#336699"));
        assertEquals(1, halls(other).size());
        assertEquals(0, halls(game).size());
    }
}
