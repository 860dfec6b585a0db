/*
 * Feeds a list view with broadcast messages, newest first. The adapter keeps the list it is given,
 * or an empty one when given null, and maps each position to the entry counted from the end. Each
 * row reuses its inflated layout through a tagged holder, then gets its text and a colour chosen
 * by the entry's type.
 */
package com.zalsavia.fkdyj.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsavia.fkdyj.entity.BroadcastEntity;
import com.beltetec.awszp.R;

import java.util.ArrayList;

public class BroadAdapter extends BaseAdapter{
	
	/**
	 * The caller's list is kept by reference, so entries the caller adds later appear once the
	 * view is told the data changed.
	 */
	private ArrayList<BroadcastEntity> broads=null;
	private Activity act;
	private final int mluaFunctionId;
	
	public BroadAdapter(Activity act,ArrayList<BroadcastEntity> broadcaseArrays,int LuafunctionId) {
		if(broadcaseArrays==null)
		{
			this.broads=new ArrayList<BroadcastEntity>();
		}else {
			this.broads=broadcaseArrays;
		}
		
		this.act=act;
		mluaFunctionId=LuafunctionId;
	}
	
	@Override
	public int getCount() {
		return broads.size();
	}
	
	@Override
	public BroadcastEntity getItem(int position) {
		// Index is reversed: with 3 entries, position 0 returns index 2, the entry added last.
		return broads.get(broads.size()-1-position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder=null;
		// A recycled row already carries its holder in the tag, so only a new row is inflated and
		// looked up.
		if(view==null){
			view=LayoutInflater.from(act).inflate(R.layout.broad_item, null);
			holder=new ViewHolder();
			holder.item=(TextView) view.findViewById(R.id.item);
			view.setTag(holder);
		}else {
			holder=(ViewHolder)view.getTag();
		}
		
		// This is the last index; with no entries it is -1 and the row is returned untouched.
		int size=broads.size()-1;
		if(size>=0){
			// newest broadcast is shown first
			BroadcastEntity be=broads.get(size-position);
			holder.item.setText(be.content);
			// Types outside 1 to 5 keep whatever colour a recycled row last had.
			switch(be.type)
			{
			case 1:
				holder.item.setTextColor(Color.WHITE);
				break;
			case 2:
				holder.item.setTextColor(Color.RED);
				break;
			case 3:
				holder.item.setTextColor(Color.YELLOW);
				break;
			case 4:
				holder.item.setTextColor(Color.GREEN);
				break;
			case 5:
				holder.item.setTextColor(Color.rgb(49, 49, 49));
				break;
			default:
				break;
			}
			
		}
		
		return view;
	}
	
 /**
  * Stored on the row through setTag, so findViewById runs once per inflated row.
  */
 class ViewHolder {
	 TextView item;
	
}
}
