/*
 * Supplies the pages of a home-screen image banner: each page is inflated from a layout, and its
 * image is loaded from the "IMAGE" field of the JSON entry at the same position. The adapter also
 * acts as the page-change listener of the pager passed to it. It records the selected page in
 * onPageSelected, so a click on any page reports that index to the registered ItemClickListener.
 * Constructing it replaces every page-change listener already on that pager.
 */
package com.bralevex.ziang.venus.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.utile.Utils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 主页viewpager的适配器
 */
public class BannerAdapter extends PagerAdapter implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private Context mContext;//上下文
    private int currentPosition = 0;//当前位置
    private ItemClickListener itemClickListener;//监听
    JSONArray banner;
    public BannerAdapter(Context mContext, ViewPager mViewPager, JSONArray banner) {
        this.mContext = mContext;
        this.banner = banner;
        //注意这里切换回调
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * 获取当前条目数量
     * @return
     */
    @Override
    public int getCount() {
        // The count is fixed at six and does not follow banner.length(). instantiateItem asks
        // banner for the entry at every position from 0 to 5.
        return 6;
    }

    /**
     * 条目和相应视图的关系
     *
     * @param view   当前视图
     * @param object 相应的key
     * @return
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    /**
     * 设置条目点击事件监听
     *
     * @param itemClickListener
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 把我们的视图和条目绑定起来
     *
     * @param container 容器视图
     * @param position  当前位置
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //将布局文件转换成view
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_viewpager, null);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        try {
            // If the entry or its "IMAGE" key is missing, the JSONException is printed and the
            // page is still added, without an image.
            Utils.BJSloadImg(mContext,banner.getJSONObject(position).getString("IMAGE"),ivIcon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every page shares one click listener, so onClick cannot tell pages apart by the view and
        // uses currentPosition instead.
        view.setOnClickListener(this);
        //在container里加上view视图
        container.addView(view);
        return view;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    /**
     * 切换界面时回调这个方法
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        // This keeps the index that onClick reports in step with the page currently shown.
        this.currentPosition = position;
    }



    /**
     * 销毁条目时执行的方法
     *
     * @param container 容器
     * @param position  位置
     * @param object    条目
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);


    }

    /**
     * 条目被点击时回调的方法
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Clicks made before setItemClickListener is called are ignored.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(currentPosition);
        }
    }

    /**
     * 一个接口，暴漏一个itemclick方法
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
