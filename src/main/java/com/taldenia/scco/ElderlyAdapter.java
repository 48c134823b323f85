package com.taldenia.scco;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldenia.scco.xml.Elderly;

import java.util.List;

/**
 * Adapter over the caller's list, which is kept by reference and not copied, so later changes to
 * that list show up on the next redraw.
 */
public class ElderlyAdapter extends BaseAdapter {

	List<Elderly> mList;
	LayoutInflater mInflater;
	int pref_font;
	String pref_lang;
	public ElderlyAdapter(Context context, List<Elderly> list,int pref_font,String pref_lang) {
		// 根据context上下文加载布局
		 mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.pref_font = pref_font;
		this.pref_lang=pref_lang;
	}

	@Override
	public int getCount() {
		// How many items are in the data set represented by this Adapter.
		// 在此适配器中所代表的数据集中的条目数
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Get the data item associated with the specified position in the data
		// set.
		// 获取数据集中与指定索引对应的数据项
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Get the row id associated with the specified position in the list.
		// 取在列表中与指定索引对应的行id
		return position;
	}

	
	/**
	 * Recycled views carry the previous row's values, so every field below must be set on each
	 * call.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Get a View that displays the data at the specified position in the
		// data set.
		// 获取一个在数据集中指定索引的视图来显示数据
		
		ViewHolder holder = null;
		// 如果缓存convertView为空，则需要创建View
		if (convertView == null) {
			holder = new ViewHolder();
			// 根据自定义的Item布局加载布局
			convertView = mInflater.inflate(R.layout.item_layout, null);
			holder.iv_title = (TextView) convertView
					.findViewById(R.id.iv_title);

			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);

			// 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		

		holder.iv_title.setText(mList.get(position).getName());
		// Only "en" gets the English suffix; every other language gets the Chinese one.
		if (pref_lang.equalsIgnoreCase("en")) {
			holder.iv_title.setContentDescription(mList.get(position).getName()+"Button");
		} else {
			holder.iv_title.setContentDescription(mList.get(position).getName()+ "按钮");
		}
		// setTextSize(float) takes scaled pixels, so the stored preference (26 by default) is a
		// size in sp.
		holder.iv_title.setTextSize(pref_font);
		// Icons alternate by position: even rows get ball2 and odd rows get ball1, so row 0 is
		// ball2 and row 1 is ball1.
		if (position % 2 == 0) {
			holder.iv_icon.setImageResource(R.drawable.ball2);

		} else {
			holder.iv_icon.setImageResource(R.drawable.ball1);

		}
		return convertView;

	}

	class ViewHolder {
		public TextView iv_title;
		public ImageView iv_icon;
	}
}
