package nauc.se.cesky;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.UnpaidBillingService;

import nauc.se.cesky.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** What the device does for the app in tests: binds a billing binder and starts MainActivity from its launcher intent. */
public final class TestApp {

    private TestApp() {
    }

    /**
     * The device's part of up navigation, which Robolectric leaves out: the parent gets the up intent. Test classes
     * use it with @Config(shadows = TestApp.UpNavigation.class, instrumentedPackages = "nauc.se.cesky.ui.activity"),
     * the same config each, so that they share a sandbox of their own where no plain ShadowActivity is cached.
     */
    @Implements(Activity.class)
    public static class UpNavigation extends ShadowActivity {
        @Implementation
        protected boolean navigateUpTo(Intent upIntent) {
            realActivity.startActivity(upIntent);
            realActivity.finish();
            return true;
        }
    }

    public static void bindBilling(IBinder binder) {
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "InAppBillingService"), binder);
    }

    /** Starts MainActivity with the unpaid billing stand-in bound (unless a test bound its own binder first). */
    public static ActivityController<MainActivity> startMain() {
        return startMain(new UnpaidBillingService());
    }

    public static ActivityController<MainActivity> startMain(IBinder billing) {
        bindBilling(billing);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
