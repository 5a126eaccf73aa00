// Stand-in for uk.co.deanwild.materialshowcaseview.MaterialShowcaseView: dims the screen, outlines the target and shows a text with a dismiss button.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The Builder fills in a single overlay's target, texts and shape, and build returns that same
 * overlay. show adds the overlay to the activity's decor view and puts the text box in the half of
 * the screen away from the target, with a 56 dp top margin when the box is at the top. onDraw
 * outlines a shown target 4 dp outside its bounds, as a circle or a rectangle. The dismiss button
 * detaches the overlay and then runs onDismiss.
 */
public class MaterialShowcaseView extends FrameLayout {

    private final LinearLayout textBox;
    private final TextView contentText;
    private final TextView dismissButton;
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private View target;
    private boolean rectangle;
    Runnable onDismiss;

    public MaterialShowcaseView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setClickable(true);
        setBackgroundColor(0xCC000000);
        outline.setStyle(Paint.Style.STROKE);
        outline.setColor(Color.WHITE);
        outline.setStrokeWidth(3 * density);

        int padding = (int) (24 * density);
        textBox = new LinearLayout(context);
        textBox.setOrientation(LinearLayout.VERTICAL);
        textBox.setPadding(padding, padding, padding, padding);

        contentText = new TextView(context);
        contentText.setTextColor(Color.WHITE);
        contentText.setTextSize(18);
        textBox.addView(contentText);

        dismissButton = new TextView(context);
        dismissButton.setTextColor(Color.WHITE);
        dismissButton.setTextSize(16);
        dismissButton.setTypeface(Typeface.DEFAULT_BOLD);
        dismissButton.setPadding(0, padding / 2, padding, padding / 2);
        dismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        textBox.addView(dismissButton);

        addView(textBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    void show(Activity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (target != null) {
            int[] location = new int[2];
            target.getLocationInWindow(location);
            LayoutParams params = (LayoutParams) textBox.getLayoutParams();
            boolean targetInUpperHalf = location[1] + target.getHeight() / 2 < decor.getHeight() / 2;
            params.gravity = targetInUpperHalf ? Gravity.BOTTOM : Gravity.TOP;
            params.topMargin = targetInUpperHalf ? 0 : (int) (56 * density);
            textBox.setLayoutParams(params);
        }
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (onDismiss != null) {
            onDismiss.run();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (target == null || !target.isShown()) {
            return;
        }
        int[] targetAt = new int[2];
        int[] overlayAt = new int[2];
        target.getLocationInWindow(targetAt);
        getLocationInWindow(overlayAt);
        float left = targetAt[0] - overlayAt[0];
        float top = targetAt[1] - overlayAt[1];
        float right = left + target.getWidth();
        float bottom = top + target.getHeight();
        float gap = 4 * density;
        if (rectangle) {
            canvas.drawRect(left - gap, top - gap, right + gap, bottom + gap, outline);
        } else {
            canvas.drawCircle((left + right) / 2, (top + bottom) / 2, Math.max(target.getWidth(), target.getHeight()) / 2f + gap, outline);
        }
    }

    public static class Builder {

        private final MaterialShowcaseView showcaseView;

        public Builder(Activity activity) {
            showcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            showcaseView.target = target;
            return this;
        }

        public Builder setDismissText(CharSequence dismissText) {
            showcaseView.dismissButton.setText(dismissText);
            return this;
        }

        public Builder setContentText(CharSequence contentText) {
            showcaseView.contentText.setText(contentText);
            return this;
        }

        public Builder withRectangleShape() {
            showcaseView.rectangle = true;
            return this;
        }

        public MaterialShowcaseView build() {
            return showcaseView;
        }
    }
}
