/*
 * List adapter that shows one row per icon, pairing an image resource with a text label, and
 * reuses row views through a ViewHolder kept in each view's tag.
 */
package app.ui.handlers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonia.cmsv6.R;

public class ImageTextAdapter extends BaseAdapter {
  public LayoutInflater inflater;
  public int[] imageIds;
  public String[] labels;

  public ImageTextAdapter(Context context, int[] iconIds, String[] iconTexts) {
    this.inflater = LayoutInflater.from(context);
    // Both arrays are sized from iconIds, so iconTexts needs at least as many entries or the copy
    // throws; any extra labels are dropped.
    this.imageIds = new int[iconIds.length];
    this.labels = new String[iconIds.length];

    for (int i = 0; i < iconIds.length; i++) {
      imageIds[i] = iconIds[i];
      labels[i] = iconTexts[i];
    }
  }

  public int getCount() {
    return labels.length;
  }

  public Object getItem(int position) {
    // Returns the position itself rather than a data object, the same value getItemId returns.
    return position;
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // Only a new row is inflated and has its child views looked up; a recycled row gets its holder
    // back from the tag.
    if (convertView == null) {
      convertView = this.inflater.inflate(R.layout.button_list_item, null);
      holder = new ViewHolder();
      holder.icon = ((ImageView) convertView.findViewById(R.id.icon));
      holder.label = ((TextView) convertView.findViewById(R.id.text));
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    // The icon is applied as the view's background resource, not as its image source.
    holder.icon.setBackgroundResource(imageIds[position]);
    holder.label.setText(labels[position]);

    return convertView;
  }

  public class ViewHolder {
    public TextView label;
    public ImageView icon;
  }
}
