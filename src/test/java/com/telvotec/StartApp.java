package com.telvotec;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telvotec.activity.myeid.R;
import com.telvotec.activity.myeid.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The start: does the launcher's part under Robolectric against the stand-in server, prints each
 * screen it reaches (activity, visible texts) and saves it as target/screens/NN-Name.png.
 * Run with: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private int shown;

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            launchFromLauncher();   // first launch: Splash → Guide → Login
            launchFromLauncher();   // second launch: Splash → Login
        } finally {
            server.stop();
        }
    }

    private void launchFromLauncher() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Host.launch(SplashActivity.class, launcher);
        show(screen);
        Host.idle(5500);        // the splash countdown runs out
        screen = Host.next();
        show(screen);
        View start = screen.findViewById(R.id.tv_start);
        if (start != null) {    // the guide: tap on as a user would
            start.performClick();
            screen = Host.next();
            show(screen);
        }
    }

    private void show(Activity screen) throws Exception {
        Host.idle(500);
        String name = String.format("%02d-%s", ++shown, screen.getClass().getSimpleName());
        System.out.println("== " + screen.getClass().getName() + "\n   " + Host.texts(screen)
                + "\n   " + Host.png(screen, name));
    }
}
