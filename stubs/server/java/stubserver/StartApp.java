// Start command (see README): starts the replacement server, points the app at it, opens the
// launcher activity under Robolectric and prints what its first screen shows.
package stubserver;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.Classes.ViewPagerStyle1Activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

public final class StartApp {

    public static void main(String[] args) {
        VoucherServer server = VoucherServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.setProperty("voucherplus.baseUrl", server.baseUrl());
        Result result = JUnitCore.runClasses(LauncherScreen.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs inside Robolectric's sandbox, where the app's classes live. */
    @RunWith(RobolectricTestRunner.class)
    public static class LauncherScreen {
        @Test
        public void open() {
            AppUtils.BASE_URL = System.getProperty("voucherplus.baseUrl");
            AppUtils.TERMS_URL = AppUtils.BASE_URL + "terms.html";
            ViewPagerStyle1Activity launcher = Robolectric.buildActivity(ViewPagerStyle1Activity.class).setup().get();
            System.out.println("== " + launcher.getClass().getSimpleName() + " (server " + AppUtils.BASE_URL + ")");
            print(launcher.getWindow().getDecorView(), "");
        }

        private static void print(View view, String indent) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
            if (view instanceof TextView || !name.isEmpty()) {
                String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
                System.out.println(indent + view.getClass().getSimpleName() + " " + name + text);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
