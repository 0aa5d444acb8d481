/*
 * Builds one horizontal row: a square icon, then an 18sp label, with 12dp padding on every side.
 * bind fills the row for one channel and sets or clears its highlight.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the upload channel list: the channel's icon and name, highlighted when selected.
 */
public class ChannelItemView extends LinearLayout {
    public final ImageView icon;
    public final TextView name;

    public ChannelItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Density turns dp into pixels, and the cast drops any fraction. At density 2.0 this gives
        // 24px, so the icon below is 96px square.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(4 * padding, 4 * padding));
        name = new TextView(context);
        name.setPadding(padding, 0, 0, 0);
        name.setTextSize(18);
        addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void bind(int iconRes, String channelName, boolean selected) {
        icon.setImageResource(iconRes);
        name.setText(channelName);
        setSelected(selected);
        // Zero is fully transparent, so an unselected row loses the highlight a reused row may
        // still carry.
        setBackgroundColor(selected ? 0x333F51B5 : 0);
    }
}
