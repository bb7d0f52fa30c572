/*
 * Adapts a list of category entries for a draggable grid or list: each cell shows the entry's name
 * and thumbnail, except the cell at hidePosition, which is left blank with its image invisible.
 * hideView blanks a cell, swapView moves an entry and keeps the blank on its new slot, and
 * showHideView clears it. Each of these changes the list passed to the constructor and then
 * redraws.
 */
package me.zalverel.module.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.news.NewsNavBeanDB;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

public class CategoryDragAdapter extends BaseAdapter {

	/**
	 * -1 means no cell is hidden.
	 */
	private int hidePosition = -1;
	private Context context;
	List<NewsNavBeanDB> tabsDataBeans;

	public CategoryDragAdapter(Context context, List<NewsNavBeanDB> tabsDataBeans) {
		super();
		this.context = context;
		this.tabsDataBeans = tabsDataBeans;
	}

	@Override
	public int getCount() {
		return tabsDataBeans == null ? 0 : tabsDataBeans.size();
	}

	@Override
	public NewsNavBeanDB getItem(int position) {
		if (tabsDataBeans == null || tabsDataBeans.size() == 0)
			return null;
		return tabsDataBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.textItem = (TextView) convertView.findViewById(R.id.textItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsNavBeanDB bean = getItem(position);
		if (position != hidePosition) {
			holder.textItem.setText(bean.getCatName());
			holder.img.setVisibility(View.VISIBLE);
		} else {
			holder.textItem.setText("");
			holder.img.setVisibility(View.INVISIBLE);
		}
		GlideLoadUtils.getInstance().glideLoad(context,bean.getThumb(),holder.img);
		// The view's id is set to its position, so a caller can read the position back from the
		// view.
		convertView.setId(position);
		return convertView;

	}

	private class ViewHolder {
		ImageView img;
		TextView textItem;
	}

	public void hideView(int pos) {
		hidePosition = pos;
		notifyDataSetChanged();
	}

	public void showHideView() {
		hidePosition = -1;
		notifyDataSetChanged();
	}

	public void removeView(int pos) {
		tabsDataBeans.remove(pos);
		notifyDataSetChanged();
	}

	/**
	 * Example: [A,B,C,D] moved from 0 to 2 inserts A at 3 and then removes index 0, giving
	 * [B,C,A,D]; moved from 3 to 1 it inserts D at 1 and then removes index 4, giving [A,D,B,C].
	 * Equal positions leave the order unchanged.
	 */
	public void swapView(int draggedPos, int destPos) {
		if (draggedPos < destPos) {
			tabsDataBeans.add(destPos + 1, getItem(draggedPos));
			tabsDataBeans.remove(draggedPos);
		} else if (draggedPos > destPos) {
			tabsDataBeans.add(destPos, getItem(draggedPos));
			tabsDataBeans.remove(draggedPos + 1);
		}
		hidePosition = destPos;
		notifyDataSetChanged();
	}
}
