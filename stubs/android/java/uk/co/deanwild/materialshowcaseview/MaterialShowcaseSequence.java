// Stand-in for uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence: shows its items one after another, each after the configured delay.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {

    private final Activity activity;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ShowcaseConfig config = new ShowcaseConfig();

    public MaterialShowcaseSequence(Activity activity) {
        this.activity = activity;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public MaterialShowcaseSequence addSequenceItem(View target, String content, String dismissText) {
        return addSequenceItem(new MaterialShowcaseView.Builder(activity)
                .setTarget(target)
                .setContentText(content)
                .setDismissText(dismissText)
                .build());
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView item) {
        items.add(item);
        return this;
    }

    public void start() {
        showNext();
    }

    private void showNext() {
        if (items.isEmpty()) {
            return;
        }
        final MaterialShowcaseView item = items.remove(0);
        item.onDismiss = new Runnable() {
            @Override
            public void run() {
                showNext();
            }
        };
        // The config is read here only for its delay, at show time. The library instead applies
        // the whole config to each item when it is added.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                item.show(activity);
            }
        }, config.getDelay());
    }
}
