/*
 * Drives the app from launch to HomeActivity as a console walk-through. After HospitalServer
 * starts, it creates the service the Application recorded and builds the launcher activity. It
 * then loops: each page gets a second to settle, its texts are printed and a screenshot saved, the
 * first hospital is picked on HospitalChoiceActivity, and AppTest.nextPage waits for whichever
 * page is started next. Screens are numbered from 1 in the order met. The loop has no bound of its
 * own; idleUntil fails after 10 s when no further page starts.
 */
package com.fenbetor.palmhospital;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.palmhospital.view.activies.init.HomeActivity;
import com.fenbetor.palmhospital.view.activies.init.HospitalChoiceActivity;

import hospitalserver.HospitalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 * The start command (README): runs the app as its host does, under Robolectric. It starts the hospital-server
 * stand-in at the manifest's SERVICE_BASE_URL, creates the Application, the service it starts and the manifest's
 * launcher page, and follows each page the app starts (on the hospital choice it picks the first hospital) up to the
 * home screen. It prints what each screen shows and saves a PNG of it under target/screens.
 */
@RunWith(AppTest.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        HospitalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The service is taken from the intent the Application recorded rather than named here, so
        // the run follows whatever the app starts.
        Intent service = shadowOf(app).getNextStartedService();
        System.out.println("== service " + service.getComponent().getShortClassName());
        // startCommand(0, 1) passes no flags and start id 1, as a first start would.
        Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                .create().startCommand(0, 1);
        // The launcher activity is read from the manifest, so changing the entry page needs no
        // change here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity page = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        for (int n = 1; ; n++) {
            settle();
            show(n, page);
            // Home ends the run only after it has been printed and saved.
            if (page instanceof HomeActivity) {
                break;
            }
            if (page instanceof HospitalChoiceActivity) {
                ListView hospitals = (ListView) page.findViewById(R.id.listview);
                System.out.println("-> 选择第一家医院");
                // The click uses position 0 and the list's first child view, so the list must
                // already have rows, which the settle before it gives time to arrive.
                hospitals.performItemClick(hospitals.getChildAt(0), 0, 0);
            }
            page = AppTest.nextPage();
        }
    }

    /** Lets the page take its replies and draw for a second. */
    private static void settle() throws Exception {
        // Uses wall-clock time: the condition becomes true after one real second, while idleUntil
        // keeps advancing the looper in 10 ms steps.
        final long end = System.currentTimeMillis() + 1000;
        AppTest.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    private static void show(int n, Activity page) throws Exception {
        View screen = page.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(screen, text);
        System.out.println("== " + n + " " + page.getClass().getSimpleName() + ":" + text);
        // At the w360dp-h640dp-xhdpi qualifiers (2x density) the decor view is about 720 by 1280
        // pixels, and native graphics mode draws real pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens", n + "-" + page.getClass().getSimpleName() + ".png");
        // target/screens is created on first use; files are named like "3-HomeActivity.png".
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("   " + file.getPath());
    }

    private static void collectText(View view, StringBuilder text) {
        // A view that is not VISIBLE is skipped with its whole subtree, so text under a GONE or
        // INVISIBLE parent is not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, and every other text is added as " [text]" in tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
