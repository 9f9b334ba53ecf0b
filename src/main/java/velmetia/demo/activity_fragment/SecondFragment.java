/*
 * Hosts two child fragments under a two-label top tab bar and switches between them by hiding and
 * showing, so each child keeps its state. initView builds the bar, sizes the fragment array to the
 * tab count and shows position 0. Tab selections go to selectFragment, which creates children
 * lazily through getFragment and records currentPosition. needReload makes re-selecting the
 * current tab rebuild its child.
 */
package velmetia.demo.activity_fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

public class SecondFragment extends BaseFragment implements
		View.OnTouchListener, TopTabView.OnTabSelectedListener {
	int black;
	int orange;
	View show_tab_first, show_tab_second;
	TextView tv_tab_first, tv_tab_second;
	ViewGroup llBaseTabTabContainer;
	TopTabView topTabView;
	LinearLayout ll_first, ll_second;
	public LinearLayout ll_1;
	public TextView tv_1, tv_2, tv_3;
	Adapter_Second1 adapter = null;
	String city,startPlace, endPlace, s_string_1, cargoId;
	private XListView lv_first, lv_second;
	private ArrayAdapter<StationBean> hintAdapterStation;
	List<Secondlist1Entity> listShow = new ArrayList<>();
	String lastId = "";
	Adapter_Second2 adapter2 = null;
	int nowPage = 0;
	int pagecount = Config.pagecount;
	public String[] strStation;
	List<StationBean> listStation = new ArrayList<>();
	List<StationBean> listStation2 = new ArrayList<>();
	String stationId = "0";
	String[] s_str_1 = null;
	int searchCount = 0;
	protected FragmentManager fragmentManager = null;
	protected int currentPosition = 0;
	protected boolean needReload = false;
	private Fragment[] fragments;

	public void selectNext() {
		// Wraps around the tabs: with 2 tabs, position 1 goes to (1+1)%2 = 0.
		select((getCurrentPosition() + 1) % getCount());
	}

	public void select(int position) {
		topTabView.select(position);
	}

	public int getCount() {
		return topTabView == null ? 0 : topTabView.getCount();
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public TextView getCurrentTab() {
		return topTabView == null ? null : topTabView.getCurrentTab();
	}

	public Fragment getCurrentFragment() {
		// Only valid after initView has created the array.
		return fragments[currentPosition];
	}

	public static SecondFragment createInstance() {
		return new SecondFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentView(R.layout.second_fragment);
		this.initView();

		return this.view;
	}

	@Override
	public void initView() {
		fragmentManager = context.getSupportFragmentManager();

		topTabView = new TopTabView(context, getResources());
		llBaseTabTabContainer = (ViewGroup) findViewById(R.id.llBaseTabTabContainer);
		// Clears the container so a recreated view does not stack a second tab bar.
		llBaseTabTabContainer.removeAllViews();
		llBaseTabTabContainer.addView(topTabView.createView(context
				.getLayoutInflater()));
		topTabView.setCurrentPosition(currentPosition);
		topTabView.bindView(new String[] { "货站货源", "附近货站" });
		topTabView.setOnTabSelectedListener(this);

		// Sized after bindView, so getCount returns the two bound labels.
		fragments = new Fragment[getCount()];
		// On the first call position equals currentPosition and the slot is null, so the child is
		// created, added and shown.
		selectFragment(currentPosition);

	}

	@Override
	public void initData() {
	}

	public void selectFragment(int position) {
		// Re-selecting the current tab either drops its child so it is rebuilt below, or returns
		// early if the child is already visible.
		if (currentPosition == position) {
			if (needReload) {
				if (fragments[position] != null
						&& fragments[position].isAdded()) {
					FragmentTransaction ft = fragmentManager.beginTransaction();
					ft.remove(fragments[position]).commit();
					fragments[position] = null;
				}
			} else {
				if (fragments[position] != null
						&& fragments[position].isVisible()) {
					return;
				}
			}
		}
		if (fragments[position] == null) {
			fragments[position] = getFragment(position);
		}

		FragmentTransaction ft = fragmentManager.beginTransaction();
		// When position equals currentPosition, the same fragment is hidden and then shown in one
		// transaction.
		ft.hide(fragments[currentPosition]);
		// A child is added only once; later switches just show it.
		if (!fragments[position].isAdded()) {
			ft.add(R.id.flBaseTabFragmentContainer2, fragments[position]);
		}
		ft.show(fragments[position]).commit();

		// Recorded so the next switch hides this child.
		currentPosition = position;
	}

	public Fragment getFragment(int position) {
		Fragment fragment;
		if (position == 0) {
			fragment = SecondFragment1.createInstance();
			// Ensures each child has a non-null arguments bundle.
			Bundle bundle = fragment.getArguments();
			if (bundle == null) {
				bundle = new Bundle();
			}
			fragment.setArguments(bundle);
		} else {
			fragment = SecondFragment3.createInstance();
			Bundle bundle = fragment.getArguments();
			if (bundle == null) {
				bundle = new Bundle();
			}
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	@Override
	public void initEvent() {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return false;
	}

	@Override
	public void onTabSelected(TextView itemView, int position, int id) {
		// The tab bar's position maps directly to an index in fragments.
		selectFragment(position);
	}

}
