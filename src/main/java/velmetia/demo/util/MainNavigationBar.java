/*
 * Pages a fixed set of four BaseFragment tabs in a ViewPager and lets a RadioGroup selection
 * switch the page. The constructor runs its steps in order: find the tab bar view, rebuild the
 * fragment list from any saved state, then attach itself as the pager's adapter and page listener.
 * On restore, fragments are fetched from the FragmentManager by the tag FragmentPagerAdapter gives
 * them, built from the pager id and the page index.
 */
package velmetia.demo.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import velmetia.demo.R;
import velmetia.demo.activity_fragment.BaseFragment;

public class MainNavigationBar extends FragmentPagerAdapter 
	implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener{

	List<BaseFragment> fragments;
	ViewPager viewPager;
	FragmentActivity context;
	FragmentManager manager;
	private LinearLayout  rg;
	/**
	 * Fixes the number of pages at four. This value sets getCount, the list capacity and how many
	 * off-screen pages are kept.
	 */
	private final int barCapacity = 4;
	
	public MainNavigationBar(FragmentActivity con,
			Bundle savedInstanceState) {
		super(con.getSupportFragmentManager());
		this.context = con;
		this.manager = con.getSupportFragmentManager();
		initView(context);
		initFragment(savedInstanceState);
		initListener();
	}
	
	
	@Override
	public int getCount() {
		return barCapacity;
	}



	@Override
	public BaseFragment getItem(int position) {
		return  fragments.get(position);
	}
	private void initFragment(Bundle savedInstanceState){
		fragments = new ArrayList<BaseFragment>(barCapacity);
		
		// The saved fragment state exists only when the activity is being recreated, so a fresh
		// start leaves the list empty.
		if(null!=savedInstanceState
				&&null!=savedInstanceState.get("android:support:fragments")){
			//恢复时从FragmentManager取回已有的Fragment
			for(int i=0;i<barCapacity;i++){
				Fragment f = manager.findFragmentByTag(
			"android:switcher:"+viewPager.getId()+":"+i);
				// A tag that is not found adds null, and a fragment that is not a BaseFragment
				// throws ClassCastException.
				fragments.add((BaseFragment)f);
			}
		}
	}

	private void initListener(){
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(this);

		// 缓存所有页面，避免Fragment被销毁重建
		viewPager.setOffscreenPageLimit(barCapacity);
	}
	private void initView(FragmentActivity con){
		rg = (LinearLayout ) con.findViewById(R.id.llBottomTabTab0);
	}
	private void log(String msg){
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		log("onCheckedChanged:");
		// The index is the checked view's position among all children of the group, so a child
		// that is not a button shifts the page numbers.
		int index = group.indexOfChild(group.findViewById(checkedId));
		switchFragment(index);
	}
	private void switchFragment(int index){
		//切换到指定页面
		viewPager.setCurrentItem(index); 
	}
	public void switchTab(int index){
		log("switchTab:"+index);
	}
	public List<BaseFragment> getFragments() {
		return fragments;
	}
}
