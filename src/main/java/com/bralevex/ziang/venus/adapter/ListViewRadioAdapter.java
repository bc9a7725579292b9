/*
 * Shows option names taken from a JSON array and highlights at most one row as selected. setStr
 * must be called before the list asks for its count. setSelection only records the index, and the
 * highlight changes on the next getView pass.
 */
package com.bralevex.ziang.venus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralevex.ziang.venus.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 客观题选项SrepGridview填充适配器
 */
public class ListViewRadioAdapter extends BaseAdapter
{
    private Context mContext;//上下文
    /**
     * -1 matches no position, so no row is highlighted until setSelection is called.
     */
    private int lastPosition = -1;//选择的位置
    private JSONArray array = null;//选项总数

    public ListViewRadioAdapter(Context context) {
        mContext = context;

    }
    public void setStr(JSONArray str) {
        this.array = str;
    }

    public void setSelection(int position) {
        lastPosition = position;
    }

    @Override
    public int getCount() {

        // array stays null until setStr is called, so the count depends on that call coming first.
        return array.length();
    }

    @Override
    public Object getItem(int position) {

        // This returns the position itself, not the JSON entry.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder=null;
        // A new holder is made only for a fresh row; recycled rows reuse the holder stored in
        // their tag.
        if (convertView == null) {
            holder=new ViewHolder();
            convertView=LayoutInflater.from(mContext).inflate(R.layout.select_goods_type_chileitem, null);
            holder.select_goods_type_name=(TextView) convertView.findViewById(R.id.select_goods_type_name);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        try {
            // If "NAME" is missing, the exception is printed, and a recycled row keeps the text it
            // showed before.
            holder.select_goods_type_name.setText(array.getJSONObject(position).getString("NAME"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both branches set the text color and the background, so a recycled row never carries
        // over the highlight of the row it showed earlier.
        if (lastPosition == position) {
            holder.select_goods_type_name.setTextColor(Color.parseColor("#ffffff"));
            holder.select_goods_type_name.setBackgroundResource(R.drawable.button_shape_cricle_blue);

        } else {
            holder.select_goods_type_name.setTextColor(Color.parseColor("#696969"));
            holder.select_goods_type_name.setBackgroundResource(R.drawable.button_white);
        }
        return convertView;
    }


    class ViewHolder{

        private TextView select_goods_type_name;
    }

}
