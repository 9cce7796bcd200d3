/*
 * Starts MainActivity from a launcher intent under Robolectric, with billing binds answered by
 * UnpaidBillingService, then dumps what the user would see. After setup and an idle main looper,
 * it prints the action-bar title and the visible texts, then the closed drawer's texts, and draws
 * the window into a bitmap. A showing dialog is printed too and drawn centred over the window
 * before the bitmap is saved as a PNG.
 */
package nauc.se.cesky;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.UnpaidBillingService;

import java.io.File;
import java.io.FileOutputStream;

import nauc.se.cesky.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start under Robolectric, the host that stands in for a phone here: it does the device's part
 * (the billing stand-in bound for the billing intent, the launcher intent), starts MainActivity, prints the
 * texts the screen shows and writes target/screen.png. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Any bindService call with this intent is then connected to the given binder under that
        // component name.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "InAppBillingService"), new UnpaidBillingService());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Running the posted main-looper work lets service connections, and dialogs shown after
        // setup, appear before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getSupportActionBar().getTitle() + " ==");
        print(screen, "", false);
        System.out.println("== drawer (closed) ==");
        // The drawer is printed with hidden views included because it is closed; GONE views are
        // still skipped.
        print(activity.findViewById(R.id.navigation_drawer), "", true);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);

        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            System.out.println("== dialog ==");
            print(dialogView, "", false);
            // Centres the dialog on the window: a 480-pixel-wide window and a 400-pixel-wide
            // dialog give a horizontal shift of 40 pixels.
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        File png = new File("target/screen.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen written to " + png.getAbsolutePath());
    }

    private static void print(View view, String indent, boolean withHidden) {
        // GONE views are always skipped, and INVISIBLE ones unless withHidden is set; a skipped
        // view hides its whole subtree.
        if (view.getVisibility() == View.GONE || (!withHidden && view.getVisibility() != View.VISIBLE)) {
            return;
        }
        // Each non-empty text is printed one space deeper per nesting level.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + " ", withHidden);
            }
        }
    }
}
