/*
 * A view showing one launcher item's icon and label, taken from an inflated layout whose children
 * have the ids icon and text.
 */
package com.zennerix.android.spenlauncher.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.android.spenlauncher.R;

public class LauncherItemView extends LinearLayout {

    private ImageView iconView;
    private TextView labelView;

    public LauncherItemView(Context context) {
        this(context, null);
    }

    public LauncherItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LauncherItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children are looked up once here, so the setters below work only on a view inflated from
        // XML that contains these ids.
        iconView = (ImageView) findViewById(R.id.icon);
        labelView = (TextView) findViewById(R.id.text);
    }

    public void setIconDrawable(Drawable drawable, int size) {
        iconView.setImageDrawable(drawable);
        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
        // Size is in pixels and makes the icon square; the existing layout params object is edited
        // in place rather than set again.
        layoutParams.height = size;
        layoutParams.width = size;
    }

    public void setLabel(CharSequence label) {
        labelView.setText(label);
    }
}
