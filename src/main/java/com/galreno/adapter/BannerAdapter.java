/*
 * Pages banner images in a ViewPager with one extra page at each end so scrolling can wrap. The
 * view list holds the last banner, then every banner in order, then the first banner, so n beans
 * give n + 2 pages. Images load through the Universal Image Loader singleton. Only the real banner
 * pages react to taps: they check connectivity and then open WebActivity with the banner's url and
 * title. The views are built once in the constructor and reused as pages are attached and
 * detached.
 */
package com.galreno.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galreno.activity.WebActivity;
import com.galreno.bean.BannerBean;
import com.galreno.util.ConnectDirect;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {

    private List<BannerBean> bannerBeanList;
    /**
     * Pre-built pages in display order. For beans A, B, C it holds C, A, B, C, A.
     */
    private List<ImageView> mList = new ArrayList<>();
    private Context mActivity;
    private ImageLoader mNewImageLoader;




    /**
     * objects must be non-empty, because both get(size - 1) and get(0) are read below.
     */
    public BannerAdapter(Context mActivity, List<BannerBean> objects) {
        this.bannerBeanList = objects;
        this.mActivity = mActivity;

        mNewImageLoader = ImageLoader.getInstance();


        // 首部放最后一张图，用于循环滚动
        ImageView img0 = new ImageView(mActivity);
        LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        img0.setLayoutParams(params0);
        img0.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The leading page is a copy of the last banner, so swiping back from the first real page
        // can wrap around.
        mNewImageLoader.displayImage(bannerBeanList.get(objects.size() - 1).thumb_pic_url, img0);
        mList.add(img0);



        for (final BannerBean obj : objects) {

            final ImageView img = new ImageView(mActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            img.setLayoutParams(params);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mNewImageLoader.displayImage(obj.thumb_pic_url, img);
            mList.add(img);

            // Only real banner pages get this listener, so the two wrap-around copies do nothing
            // when tapped.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ConnectDirect cd = new ConnectDirect(mActivity.getApplicationContext());
                    Boolean isInternetPresent = cd.isConnectingToInternet();

                    // Without a connection only a toast is shown and no activity starts.
                    if (!isInternetPresent){
                        Toast.makeText(mActivity, "未检测到网络，请打开网络连接！", Toast.LENGTH_SHORT).show();
                    }else {
                        Intent wintent = new Intent();
                        wintent.setClass(mActivity, WebActivity.class);
                        wintent.putExtra("url", obj.web_url);
                        wintent.putExtra("title", obj.title);
                    mActivity.startActivity(wintent);
                    }
                }

            });
        }

        // 尾部放第一张图，用于循环滚动
        ImageView img2 = new ImageView(mActivity);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        img2.setLayoutParams(params2);
        img2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The trailing page is a copy of the first banner, the counterpart of the leading copy.
        mNewImageLoader.displayImage(bannerBeanList.get(0).thumb_pic_url, img2);
        mList.add(img2);
    }

    @Override
    public int getCount() {
        // Includes the two wrap-around copies: 3 banners give 5 pages.
        return mList.size();
    }

    public int getListCount() {
        // Number of real banners, always two less than getCount.
        return bannerBeanList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view. It stays in mList and is added again the next time its position
        // is instantiated.
        container.removeView((View) object);

    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mList.get(position));
        return mList.get(position);
    }
}
