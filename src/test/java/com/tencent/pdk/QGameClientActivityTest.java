/*
 * Tests QGameClientActivity's launch under Robolectric: the splash images in the game's view, the
 * launch parameters and login type sent to the game, and the logging of new intents and activity
 * results. Messages to the game are read back from the log tag "UnityPlayer", and time is moved on
 * by idling the main looper for set durations.
 */
package com.tencent.pdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QGameClientActivityTest {
    /**
     * Pixel colours expected at (1, 1) of the first and the second splash image.
     */
    private static final int TENCENT_LOGO_COLOUR = 0xff1e64c8;
    private static final int QQ_LOGO_COLOUR = 0xfff08c00;

    /** What reached the Unity stand-in's UnitySendMessage, as "obj|method|msg". */
    public static List<String> unityMessages() {
        // The list is rebuilt from the log on each call, so a list taken earlier does not grow
        // when later messages are logged.
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The game's Unity view, which the Apollo activity shows. */
    public static ViewGroup unityView(Activity activity) {
        // The first child of the content frame is the game's view, which holds the splash images
        // and the hall layouts.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static ActivityController<QGameClientActivity> launch(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        return Robolectric.buildActivity(QGameClientActivity.class, intent).setup();
    }

    private static void runFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Requires exactly one child, an ImageView, and tells which splash is showing by its bitmap's
     * pixel at (1, 1).
     */
    private static int splashColour(ViewGroup game) {
        assertEquals(1, game.getChildCount());
        ImageView splash = (ImageView) game.getChildAt(0);
        return ((BitmapDrawable) splash.getDrawable()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void launchShowsSplashThatChangesAfterFiveSecondsUntilHidden() {
        QGameClientActivity activity = Robolectric.buildActivity(QGameClientActivity.class).setup().get();
        // Launch also writes to two plugin log tags, and both must have entries.
        assertFalse(ShadowLog.getLogsForTag("ApolloPluginMsdk").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("GCloudVoiceEngine").isEmpty());
        ViewGroup game = unityView(activity);
        assertEquals(TENCENT_LOGO_COLOUR, splashColour(game));

        // At 4900 ms the first splash remains; 200 ms later, at 5100 ms in total, the second has
        // replaced it, so the switch falls between the two.
        runFor(4900);
        assertEquals(TENCENT_LOGO_COLOUR, splashColour(game));
        runFor(200);
        assertEquals(QQ_LOGO_COLOUR, splashColour(game));

        // The splash is removed only once the looper is idled, even with no time advanced.
        activity.hideSplash();
        runFor(0);
        assertEquals(0, game.getChildCount());
        assertEquals(Collections.emptyList(), unityMessages());
    }

    @Test
    public void friendRoomLinkIsSentAtOnceAndWholeAfter100ms() {
        String uri = "txqgdbpdk://friendroom?password=1234";
        launch(uri);
        // The parsed form "action=..., password=..." is sent during launch, and the whole URI
        // follows 100 ms later.
        assertEquals(Arrays.asList("app_main|OnRecvLaunchParams|action=friendroom, password=1234"), unityMessages());
        runFor(100);
        assertEquals(Arrays.asList("app_main|OnRecvLaunchParams|action=friendroom, password=1234",
                "app_main|OnRecvLaunchParams|" + uri), unityMessages());
    }

    @Test
    public void friendRoomLinkWithEmptyPasswordIsOnlySentWhole() {
        // With an empty password the parsed form is skipped, and only the whole URI is sent after
        // 100 ms.
        String uri = "txqgdbpdk://friendroom?password=";
        launch(uri);
        runFor(100);
        assertEquals(Arrays.asList("app_main|OnRecvLaunchParams|" + uri), unityMessages());
    }

    @Test
    public void loginTypeIsSentAfter100ms() {
        Intent intent = new Intent().putExtra("QG_LOGIN_TYPE", "qq");
        Robolectric.buildActivity(QGameClientActivity.class, intent).setup();
        // Nothing is sent during launch; the login type arrives after 100 ms as GetLoginType.
        assertEquals(Collections.emptyList(), unityMessages());
        runFor(100);
        assertEquals(Arrays.asList("app_main|GetLoginType|qq"), unityMessages());
    }

    @Test
    public void newIntentAndActivityResultAreLogged() {
        ActivityController<QGameClientActivity> controller = Robolectric.buildActivity(QGameClientActivity.class).setup();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("txqgdbpdk://friendroom?password=9")));
        Intent request = new Intent("pick");
        controller.get().startActivityForResult(request, 7);
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_CANCELED, null);

        // The second entry under the activity's own tag is "onNewIntent", and the result code is
        // logged as text under a separate tag, where RESULT_CANCELED shows as "0".
        assertEquals("onNewIntent", ShadowLog.getLogsForTag("QGameClientActivity").get(1).msg);
        assertEquals("0", ShadowLog.getLogsForTag("QGameClientActivity resultCode").get(0).msg);
        assertEquals(Collections.emptyList(), unityMessages());
    }
}
