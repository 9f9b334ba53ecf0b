/*
 * Hosts a three-tab top bar above a container that shows one child fragment at a time. initView
 * builds the tab view, sizes the fragments cache from its tab count and shows the tab at
 * currentPosition. Each later tab tap arrives through onTabSelected and goes to selectFragment.
 * selectFragment creates the child on first use with getFragment, then hides the previous child
 * and shows the new one in a single transaction. The fragments cache and currentPosition are
 * shared state, so initView must run before any selection method.
 */
package velmetia.demo.activity_fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import velmetia.demo.R;
import velmetia.demo.adapter.Adapter_Second1;
import velmetia.demo.adapter.Adapter_Second2;
import velmetia.demo.bean.Secondlist1Entity;
import velmetia.demo.bean.StationBean;
import velmetia.demo.config.Config;
import velmetia.demo.view.XListView;

import zuo.biao.library.ui.TopTabView;

public class ThirdFragment extends BaseFragment implements View.OnTouchListener, TopTabView.OnTabSelectedListener
{
    TopTabView topTabView;

    ViewGroup llBaseTabTabContainer;

    /**
     * Wraps around: with three tabs and position 2, this selects (2+1)%3 = 0.
     */
    public void selectNext() {
        select((getCurrentPosition() + 1) % getCount());
    }


    public void select(int position) {
        topTabView.select(position);
    }

    /**
     * Returns 0 until initView has created the tab view.
     */
    public int getCount() {
        return topTabView == null ? 0 : topTabView.getCount();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public TextView getCurrentTab() {
        return topTabView == null ? null : topTabView.getCurrentTab();
    }

    /**
     * Holds one slot per tab, filled lazily; a null slot means the child has not been created yet
     * or was removed for a reload.
     */
    private Fragment[] fragments;

    /**获取Fragment
     * @return CurrentFragment
     */
    public Fragment getCurrentFragment() {
        return fragments[currentPosition];
    }

    public static ThirdFragment createInstance() {
        return new ThirdFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.third_fragment);
        initView();
        return view;
    }


    @Override
    public void initView() {

        fragmentManager = context.getFragmentManager();

        //TopTabView<<<<<<<<<<<<<<<<<<<<<

        topTabView = new TopTabView(context, getResources());

        llBaseTabTabContainer = (ViewGroup) findViewById(R.id.llBaseTabTabContainer);
        // Clearing the container first keeps a repeated initView from stacking a second tab bar.
        llBaseTabTabContainer.removeAllViews();
        llBaseTabTabContainer.addView(topTabView.createView(context.getLayoutInflater()));
        // Gives the tab bar the same starting position as the child shown below.
        topTabView.setCurrentPosition(currentPosition);
        topTabView.bindView(new String[]{
                "车辆列表",
                "车辆分布",
                "分组列表"
        });
        topTabView.setOnTabSelectedListener(this);

        //TopTabView>>>>>>>>>>>>>>>>>>>>>>>

        // 下方 Fragment 相关 <<<<<<<<<<<<<<<<<<<<<<
        fragments = new Fragment[getCount()];

        // On the first call, position equals currentPosition and the slot is null, so the call
        // falls through to create, hide and show that same fragment.
        selectFragment(currentPosition);

        // 下方 Fragment 相关 >>>>>>>>>>>>>>>>>>>>>>

    }

    @Override
    public void initData() {


    }
    protected FragmentManager fragmentManager = null;

    /**
     * Starts at 1, so the middle tab is shown first.
     */
    protected  int currentPosition = 1;
    /**
     * When true, reselecting the current tab discards its fragment and builds a fresh one.
     */
    protected boolean needReload = false;

    /** 选择Fragment
     * @param position
     */
    public void selectFragment(int position) {
        if (currentPosition == position) {//已经是这个了
            if (needReload) {
                // The removal commits in its own transaction; nulling the slot makes the next step
                // create a new instance.
                if (fragments[position] != null && fragments[position].isAdded()) {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.remove(fragments[position]).commit();
                    fragments[position] = null;
                }
            }
            else {
                // The tab is already current and visible with no reload pending, so there is
                // nothing to change.
                if (fragments[position] != null && fragments[position].isVisible()) {
                    return;
                }
            }
        }

        if (fragments[position] == null) {
            fragments[position] = getFragment(position);
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Runs before currentPosition is updated, so it hides the previously shown child.
        ft.hide(fragments[currentPosition]);
        // Each child is added to the container only once; later switches only hide and show it, so
        // its view state is kept.
        if (!fragments[position].isAdded()) {
            ft.add(R.id.flBaseTabFragmentContainer3, fragments[position]);
        }
        ft.show(fragments[position]).commit();
        currentPosition = position;
    }

    /**
     * Maps position 0 to ThirdFragment1, 1 to ThirdFragment3 and anything else to ThirdFragment2;
     * each one gets a non-null, empty arguments Bundle.
     */
    public Fragment getFragment(int position) {
        Fragment fragment ;
        if (position == 0) {
            fragment = ThirdFragment1.createInstance();
            Bundle bundle = fragment.getArguments();
            if (null == bundle) {
                bundle = new Bundle();
            }



            fragment.setArguments(bundle);
        }
        else if (position == 1) {
            fragment = ThirdFragment3.createInstance();
            Bundle bundle = fragment.getArguments();
            if (null == bundle) {
                bundle = new Bundle();
            }


            fragment.setArguments(bundle);
        }
        else  {
            fragment = ThirdFragment2.createInstance();
            Bundle bundle = fragment.getArguments();
            if (null == bundle) {
                bundle = new Bundle();
            }


            fragment.setArguments(bundle);
        }



        return fragment;
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the touch event unconsumed, so other handlers still receive it.
        return false;
    }

    @Override
    public void initEvent() {
    }
    @Override
    public void onTabSelected(TextView tvTab, int position, int id) {
        selectFragment(position);

    }
    public String[] strStation;

    LinearLayout ll_first;
    LinearLayout ll_second;

    private XListView lv_first;
    private XListView lv_second;

    public LinearLayout ll_1;

    public TextView tv_1;
    public TextView tv_2;
    public TextView tv_3;

    String startPlace;
    String endPlace;
    int orange;
    int black;
    View show_tab_first;
    View show_tab_second;

    TextView tv_tab_first;
    TextView tv_tab_second;






    List<Secondlist1Entity> listShow = new ArrayList<Secondlist1Entity>();
    String lastId = "";
    Adapter_Second1 adapter = null;

    Adapter_Second2 adapter2 = null;
    int nowPage = 0;
    int pagecount = Config.pagecount;

    List<StationBean> listStation = new ArrayList<StationBean>();
    List<StationBean> listStation2 = new ArrayList<StationBean>();

    String stationId = "0";
    String[] s_str_1 = null;

    private ArrayAdapter<StationBean> hintAdapterStation;
    String cargoId;
    int searchCount = 0;

    String city;

    String s_string_1;

}
