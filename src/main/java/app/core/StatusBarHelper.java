/*
 * Recolors an activity's status bar from a hex string such as "#135841". The window flag lets the
 * window draw the bar background, which the color needs in order to show, and parseColor throws on
 * a malformed string.
 */
package app.core;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarHelper {

    public StatusBarHelper() {
    }

    public void setStatusBarColor(Activity activity, String hex) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor(hex));
    }
}
