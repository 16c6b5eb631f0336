/*
 * Runs the app under Robolectric the way a first launch would, against a local HTTP server that
 * answers with PlaylistItemsServer's sample playlist data. It builds the launcher activity from
 * the package manager's launch intent, waits for the splash's network work, then builds whichever
 * activity the splash started. A PNG of each screen is saved, and the number of videos stored for
 * all playlists is printed. The server is stopped in a finally block.
 */
package com.quarolin.v1.iualarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.quarolin.v1.iualarm.sqlite.VideoDbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import youtube.dataapi.PlaylistItemsServer;

/**
 * Starts the app as a new user would: the YouTube Data API stand-in on loopback, then the
 * manifest's launcher activity, the looper run past the splash until the main screen shows. Each
 * screen is saved as a PNG under target/screens/. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        PlaylistItemsServer server = new PlaylistItemsServer(PlaylistItemsServer.sampleData());
        server.start();
        // Runs before any activity is built, so the route already points at the server when the
        // splash sends its requests.
        YouTubeApiRoute.to(server.baseUrl());
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The class is looked up by name from the launch intent, so the test follows whatever
            // the manifest declares as the launcher.
            Activity splash = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().get();
            save(splash, "1-splash");

            // let the playlist requests come back while the splash is up
            for (int i = 0; i < 40; i++) {
                // HttpNetwork runs requests on real threads and posts results to the main looper;
                // 40 sleeps of 50 ms give them 2 s of real time, and each idle runs whatever
                // callbacks have been posted so far.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Advances the looper's clock by 2 s, so tasks posted with a delay of up to 2 s also
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            // Null if the splash started nothing, in which case the next statement throws.
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity main = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            save(main, "2-main");

            // Sums the stored rows for every id in allPlayList; each video counts once, under the
            // playlist id it was stored with.
            int stored = 0;
            VideoDbHelper videoDbHelper = new VideoDbHelper(context);
            for (String playListId : CopyTemplate.allPlayList) {
                stored += videoDbHelper.findVideoForPlayListId(playListId).size();
            }
            System.out.println("videos stored: " + stored);
        } finally {
            server.stop();
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Sized to the decor view as it was laid out during setup.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens/ the first time a screen is saved.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
