/*
 * Shows a screen of lecture tabs. It builds one ClassroomFragment per entry in mTitles and pages
 * them in a ViewPager that is linked to a sliding tab strip. Bottom navigation items open
 * WebViewActivity with a type extra and then finish this screen. A back press only exits the app
 * when it comes within two seconds of the previous press.
 */
package com.dorreria.guwen.ui.classroom;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.dorreria.guwen.MyApplication;
import com.dorreria.guwen.R;
import com.dorreria.guwen.WebViewActivity;
import com.dorreria.guwen.ui.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.classroom_view)
public class ClassroomActivity extends BaseActivity{
    /**
     * Filled once in initview in the same order as mTitles; the adapter reads both lists by
     * position, so they must stay the same length and order.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private final String[] mTitles = {
            "推荐", "互联网", "房地产", "汽车", "金融", "军事", "资讯", "电影","摄影"
    };
    private MyPagerAdapter mAdapter ;
    @ViewInject(R.id.vp)
    private ViewPager vp;
    @ViewInject(R.id.tab_room)
    private SlidingTabLayout tab_room;
    /**
     * Set to the current instance in setControlBasis, before the tabs are built.
     */
    public static ClassroomActivity classroomactivity=null;
    private Intent intent;
    @Override
    protected void back() {

    }

    @Override
    protected void setControlBasis() {
        backGone();
        setTitle("专家讲堂");
        rightVisible(R.mipmap.search_right);
        classroomactivity=this;
        initview();
    }
    @Override
    protected void prepareData() {

    }
    private void initview() {
        for (String title : mTitles) {
            // Each title is passed to the fragment as its tagid, so the tab's own title is what
            // its list requests filter on.
            mFragments.add(ClassroomFragment.getInstance(title));
        }
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(mAdapter);
        // The tab strip takes its tab count and labels from the adapter, so the adapter must be
        // set on the pager before this call.
        tab_room.setViewPager(vp);
    }
    /**
     * Any bound id without a case below, such as R.id.right, falls through to default and does
     * nothing.
     */
    @Event({R.id.img_fabu,R.id.lin_home,R.id.lin_caipu,R.id.lin_baogao,R.id.lin_gr,R.id.right})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.img_fabu:
                intent=new Intent(getActivity(), Certification_Avtivity.class);
                startActivity(intent);
                break;
            // Each navigation item sends a different type string ("0", "1", "2" or "4") to the
            // same WebViewActivity and finishes this activity so it does not stay behind the new
            // one.
            case R.id.lin_home:
                intent=new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("type","0");
                startActivity(intent);
                finish();
                break;
            case R.id.lin_caipu:
                intent=new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("type","1");
                startActivity(intent);
                finish();
                break;
            case R.id.lin_baogao:
                intent=new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("type","2");
                startActivity(intent);
                finish();
                break;
            case R.id.lin_gr:
                intent=new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("type","4");
                startActivity(intent);
                finish();
                break;
                default:
                    break;
        }
    }
    /**
     * Position n maps to mFragments[n] for the page and mTitles[n] for the tab label.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

    }
    /**
     * Time of the last back press that showed the toast; 0 means the first press always shows it.
     */
    private long exitTime = 0;
    @Override
    public void exit() {
        // Example: a press at t=10000 shows the toast and stores 10000; a press at 11500 is 1500
        // ms later, which is not over 2000, so the app exits; a press at 12500 instead shows the
        // toast again and resets the time.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            MyApplication.getInstance().exit();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For the back key, exit() decides what happens and super.onKeyDown is not called.
            exit();
            handled = false;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
