/*
 * Runs QGameClientActivity under Robolectric as the host would, taking its launch URI, login type
 * and a numbered list of hall requests from system properties, and prints what happens to standard
 * output. It idles the main looper through 100 ms and then 5 s, printing any new game messages
 * after each step. It then sends each hall request in turn and prints the resulting messages and
 * the hall page's state. It reuses QGameClientActivityTest's message and view helpers and
 * GameHallTest.halls.
 */
package com.tencent.pdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.tencent.gamehalllibrary.GameHallAPI;
import com.tencent.gamehalllibrary.GameHallTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The host's part: starts the game activity under Robolectric and sends game-hall requests as the
 * game would. Run it with: mvn -q test -Dtest=GameClientRun -Dlaunch.uri=... -Dlogin.type=...
 * -Dhall.request.1=JSON -Dhall.request.2=JSON ...
 */
@RunWith(RobolectricTestRunner.class)
public class GameClientRun {

    @Test
    public void run() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String uri = System.getProperty("launch.uri");
        // Without launch.uri the intent carries no data, and a missing login.type is put as a null
        // extra.
        if (uri != null) {
            intent.setData(Uri.parse(uri));
        }
        intent.putExtra("QG_LOGIN_TYPE", System.getProperty("login.type"));
        QGameClientActivity activity = Robolectric.buildActivity(QGameClientActivity.class, intent).setup().get();
        printUnity("launched");
        // These steps match the delays QGameClientActivityTest checks: launch messages at 100 ms
        // and the splash change at 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        printUnity("after 100 ms");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        System.out.println("after 5 s: splash views in the Unity view: " + QGameClientActivityTest.unityView(activity).getChildCount());

        // Requests are read from hall.request.1 upward, and the loop stops at the first missing
        // number, so a gap ends the list.
        for (int i = 1; System.getProperty("hall.request." + i) != null; i++) {
            GameHallAPI.invokeGameHall(System.getProperty("hall.request." + i));
            shadowOf(Looper.getMainLooper()).idle();
            printUnity("after hall request " + i);
            printHall(QGameClientActivityTest.unityView(activity));
        }
    }

    /**
     * Counts the game messages already printed; printUnity prints only the log entries past this
     * index and advances it.
     */
    private int printed = 0;

    private void printUnity(String when) {
        for (String message : QGameClientActivityTest.unityMessages().subList(printed, QGameClientActivityTest.unityMessages().size())) {
            System.out.println(when + ": UnitySendMessage " + message);
            printed++;
        }
    }

    /**
     * Prints only the first hall found and then returns; the colour is the background as unsigned
     * hex ARGB, so -1 prints as ffffffff.
     */
    private static void printHall(ViewGroup game) {
        for (RelativeLayout root : GameHallTest.halls(game)) {
            WebView page = (WebView) root.getChildAt(0);
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) page.getLayoutParams();
            System.out.println("  hall webview: url=" + shadowOf(page).getLastLoadedUrl() + " visible=" + root.isShown()
                    + " x=" + p.leftMargin + " y=" + p.topMargin + " w=" + p.width + " h=" + p.height
                    + " colour=#" + Integer.toHexString(shadowOf(page).getBackgroundColor()));
            return;
        }
        System.out.println("  hall webview: none");
    }
}
