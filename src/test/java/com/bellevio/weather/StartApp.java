package com.bellevio.weather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * The start command: starts the manifest's launcher activity under Robolectric the way Android does, lets the app
 * run for a few seconds (following the activities it starts), prints each screen's view tree and saves it as a PNG
 * in target/start/, then taps through the steps of -Dstart.steps (by default: agree to the privacy guide, pick the
 * first hot city), showing each screen it reaches. Steps: click:id, longclick:id, item:listId:position (a ListView,
 * GridView or RecyclerView row, or a TabLayout tab), text:id:words (types into a field), back, wait, and the system's part:
 * broadcast:action, grant:permission, permit (allowing the permissions the app asked for last), view:link (a link tapped
 * elsewhere), wechat:code (WeChat grants the sign-in) and screenshot (the screen saved as a new image of the media store).
 * The backend stand-in (stubs/backend) runs in-process and the app's base URL points at it.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class StartApp {

    private final File out = new File("target/start");
    private int shots;
    private int services;
    private final java.util.ArrayDeque<Activity> shown = new java.util.ArrayDeque<>();

    @Test
    public void start() throws Exception {
        out.mkdirs();
        backend.BackendServer server = backend.BackendServer.start(0);
        System.setProperty("weather.api.baseUrl", server.getBaseUrl());
        System.setProperty("weather.theme.baseUrl", server.getBaseUrl() + "static/theme/");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("the manifest declares no launcher activity");
        }
        Activity activity = settle(app, open(launch));
        // Each step taps a view by its id name ("click:id") or a list row ("item:id:position"), as a person would.
        for (String step : System.getProperty("start.steps", "click:tv_dialog_confirm,item:gv_hot_city:1").split(",")) {
            if (!step.isEmpty()) {
                System.out.println("== step " + step);
                perform(activity, step.split(":"));
                while (activity.isFinishing() && shown.size() > 1) { // back to the screen below, as Android does
                    shown.pop();
                    activity = shown.peek();
                }
                activity = settle(app, activity);
            }
        }
        server.stop();
    }

    private Activity settle(Application app, Activity activity) throws Exception {
        for (int second = 0; second < Integer.getInteger("start.seconds", 4); second++) {
            run(Duration.ofSeconds(1));
            // the services the app starts run as Android would run them
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                if (service.getComponent() != null) {
                    System.out.println("== service " + service);
                    Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                    Robolectric.buildService(type, service).create().startCommand(0, ++services);
                }
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = open(next);
            } else if (next != null) { // a page of the system (settings, another app): shown here as its intent
                System.out.println("== system " + next);
            }
        }
        show(activity);
        return activity;
    }

    private static void perform(Activity activity, String[] step) {
        if (step[0].equals("back")) {
            activity.onBackPressed();
            return;
        }
        if (step[0].equals("wait")) {
            return;
        }
        if (step[0].equals("permit")) { // the system's permission dialog: the user allows what the app asked last
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            System.out.println("== permit " + String.join(" ", asked.requestedPermissions) + " (request " + asked.requestCode + ")");
            shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            return;
        }
        if (step[0].equals("broadcast")) { // the system's part: "broadcast:android.intent.action.SCREEN_ON"
            activity.getApplicationContext().sendBroadcast(new Intent(step[1]));
            return;
        }
        if (step[0].equals("grant")) { // the system's permission dialog answered "allow": "grant:android.permission.ACCESS_FINE_LOCATION"
            shadowOf(activity.getApplication()).grantPermissions(step[1]);
            return;
        }
        if (step[0].equals("view")) { // the system's part: a link is tapped elsewhere, "view:sktq://host/path"
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(String.join(":", Arrays.copyOfRange(step, 1, step.length))));
            ActivityInfo target = activity.getPackageManager().resolveActivity(link, 0).activityInfo;
            activity.startActivity(link.setClassName(target.packageName, target.name));
            return;
        }
        if (step[0].equals("wechat")) { // the system's part: WeChat grants the sign-in with an auth code, "wechat:<code>"
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.code = step[1];
            Bundle answer = new Bundle();
            resp.toBundle(answer);
            activity.startActivity(new Intent().setClassName(activity.getPackageName(), "com.bellevio.weather.wxapi.WXEntryActivity")
                    .putExtras(answer).putExtra("_wxapi_stand_in_resp", true));
            return;
        }
        if (step[0].equals("screenshot")) { // the system's part: the screen is saved as a new image of the media store
            screenshot(activity);
            return;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        View view = root.findViewById(activity.getResources().getIdentifier(step[1], "id", activity.getPackageName()));
        if (view == null) {
            throw new IllegalStateException("no view " + step[1] + " on " + activity.getClass().getSimpleName());
        }
        if (step[0].equals("text")) { // "text:id:what to type"
            ((TextView) view).setText(step.length > 2 ? step[2] : "");
        } else if (step[0].equals("longclick")) {
            view.performLongClick();
        } else if (step[0].equals("item") && view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            list.scrollToPosition(Integer.parseInt(step[2]));
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            list.findViewHolderForAdapterPosition(Integer.parseInt(step[2])).itemView.performClick();
        } else if (step[0].equals("item") && view instanceof TabLayout) { // a bottom tab
            ((TabLayout) view).getTabAt(Integer.parseInt(step[2])).view.performClick();
        } else if (step[0].equals("item")) {
            AdapterView<?> list = (AdapterView<?>) view;
            int position = Integer.parseInt(step[2]);
            list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        } else {
            view.performClick();
        }
    }

    private static void screenshot(Activity activity) {
        File file = new File(activity.getCacheDir(), "Pictures/Screenshots/Screenshot_" + System.currentTimeMillis() + ".png");
        file.getParentFile().mkdirs();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        MatrixCursor images = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED});
        images.addRow(new Object[]{file.getPath(), System.currentTimeMillis() / 1000});
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return images; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== start " + type.getName() + " " + intent);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shown.push(activity);
        run(Duration.ofMillis(500));
        return activity;
    }

    private static void run(Duration time) throws InterruptedException {
        for (long waited = 0; waited < time.toMillis(); waited += 100) {
            Thread.sleep(100); // background threads of the app run in real time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private void show(Activity activity) throws Exception {
        save(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            save(activity.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
        }
    }

    private void save(String name, View root) throws Exception {
        System.out.println("== screen " + name);
        print(root, "  ");
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        File file = new File(out, (++shots) + "-" + name + ".png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== saved " + file);
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 && view.getResources() != null ? safeName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String safeName(View view) {
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
