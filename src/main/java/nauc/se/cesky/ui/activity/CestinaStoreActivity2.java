/*
 * Sells two in-app items through the bound billing service. onCreate binds the service and wires
 * each buy button to buy with its SKU. buy asks the service for a buy intent and launches it.
 * onActivityResult reads the bought product from the returned purchase JSON, sets its unlock flag
 * through Utils and redraws the buttons from those flags. Every failure path ends in the same
 * toast.
 */
package nauc.se.cesky.ui.activity;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import cz.galrifen.labs.menu.CommonMenuActivityHelper;
import nauc.se.cesky.R;
import nauc.se.cesky.util.Utils;

/**
 * The store: lists the two in-app items and buys them through the billing service.
 */
public class CestinaStoreActivity2 extends ActionBarActivity {

    public static final String TAG = "CestinaStoreActivity2";
    public static final String SKU_CATEGORY = "add.category.velkamala";
    public static final String SKU_LECTURER_STATS = "add.lecturer.stats";
    /**
     * Links the launch in buy with the check in onActivityResult.
     */
    private static final int REQUEST_PURCHASE = 1001;

    private CommonMenuActivityHelper mMenuHelper;
    /**
     * Holds what bindService returned, so onDestroy unbinds only a binding that was accepted.
     */
    private boolean mIsBound;
    /**
     * Null until onServiceConnected runs and again after a disconnect; buy reads it on each click.
     */
    IInAppBillingService mService;

    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        setTitle(R.string.store_title);
        mMenuHelper = Utils.getMenuHelper(this);

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // The billing action is bound with an explicit package, which recent platform versions
        // require for service intents.
        serviceIntent.setPackage("com.android.vending");
        mIsBound = bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

        findViewById(R.id.buyCategoryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy(SKU_CATEGORY);
            }
        });
        findViewById(R.id.buyLecturerStatsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy(SKU_LECTURER_STATS);
            }
        });
        // Shows the stored unlock state at once, before any purchase result arrives.
        refreshRows();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    private void refreshRows() {
        setRowState((Button) findViewById(R.id.buyCategoryButton), Utils.isCategoryUnlocked(this));
        setRowState((Button) findViewById(R.id.buyLecturerStatsButton), Utils.isLecturerStatsUnlocked(this));
    }

    private void setRowState(Button button, boolean isBought) {
        button.setEnabled(!isBought);
        button.setText(isBought ? R.string.store_bought : R.string.store_buy);
    }

    private void buy(String sku) {
        Log.i(TAG, "buy() " + sku);
        // The buttons work before the connection completes, so an early click only shows the
        // failure toast.
        if (mService == null) {
            onPurchaseFailed();
            return;
        }
        try {
            // The arguments are billing API version 3, this package, the SKU and the in-app item
            // type.
            Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), sku, "inapp", "");
            // Only response code 0 carries a buy intent; any other code ends in the failure toast.
            if (buyIntentBundle.getInt("RESPONSE_CODE") == 0) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // The purchase screen reports back through onActivityResult under
                // REQUEST_PURCHASE.
                startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_PURCHASE,
                        new Intent(), 0, 0, 0);
            } else {
                onPurchaseFailed();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            onPurchaseFailed();
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            onPurchaseFailed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PURCHASE) return;

        // sku stays null unless the result is RESULT_OK and the data carries RESPONSE_CODE 0 (a
        // missing code reads as -1) and purchase JSON that parses. A cancelled purchase, for
        // example, comes back as RESULT_CANCELED and falls through to the failure toast.
        String sku = null;
        if (resultCode == RESULT_OK && data != null && data.getIntExtra("RESPONSE_CODE", -1) == 0
                && data.getStringExtra("INAPP_PURCHASE_DATA") != null) {
            try {
                sku = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA")).getString("productId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A productId that matches neither known SKU also counts as a failure.
        if (SKU_CATEGORY.equals(sku)) {
            Utils.setCategoryUnlock(this, true);
        } else if (SKU_LECTURER_STATS.equals(sku)) {
            Utils.setLecturerStatsUnlock(this, true);
        } else {
            onPurchaseFailed();
            return;
        }
        Log.i(TAG, "item: " + sku + " bought");
        Toast.makeText(this, R.string.store_thanks, Toast.LENGTH_LONG).show();
        // Redrawing disables the bought item's button and relabels it.
        refreshRows();
    }

    private void onPurchaseFailed() {
        Toast.makeText(this, R.string.store_purchase_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return mMenuHelper.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up always returns to MainActivity; every other item goes to the shared menu helper.
        if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpTo(this, new Intent(this, MainActivity.class));
            return true;
        }
        return mMenuHelper.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mIsBound) {
            unbindService(mServiceConn);
        }
    }
}
