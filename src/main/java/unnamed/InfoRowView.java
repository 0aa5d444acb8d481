/*
 * Relative layout that inflates a fixed info-row layout as its child and fills that row's icon,
 * title, subtitle and detail views in setContent. When hidden content is not shown, the subtitle
 * and detail are cleared and the title loses its last extension.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class InfoRowView extends RelativeLayout {

    public View contentView;

    public InfoRowView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(LayoutIds.infoRow, null, false);
        this.addView(v);
        this.contentView = v;
    }

    public void setContent(int iconId, CharSequence title, CharSequence subtitle, CharSequence detail, boolean showHiddenContent) {
        ImageView icon = (ImageView) contentView.findViewById(IdResources.icon);
        icon.setImageResource(iconId);
        TextView titleView = (TextView) contentView.findViewById(IdResources.title);
        // Cuts the title at its last dot, so "report.final.pdf" shows as "report.final"; a title
        // containing "..." such as "Loading..." is kept whole.
        if (!showHiddenContent && title != null && title.toString().contains(".") && !title.toString().contains("...")) {
            titleView.setText(title.subSequence(0, title.toString().lastIndexOf(".")));
        } else {
            titleView.setText(title);
        }
        TextView subtitleView = (TextView) contentView.findViewById(IdResources.subtitle);
        if (showHiddenContent) {
            subtitleView.setText(subtitle);
        } else {
            subtitleView.setText(null);
        }
        TextView detailView = (TextView) contentView.findViewById(IdResources.detail);
        if (showHiddenContent) {
            detailView.setText(detail);
        } else {
            detailView.setText(null);
        }
    }
}
