/*
 * Main screen with four bottom tabs. selectTab colours the chosen label and shows the freight area
 * for tab 0 or the fragment container for tabs 1 to 3. It hides the previous support fragment and
 * shows the new one, creating it on first use. Tab 0's content is a top-tab strip whose selection
 * goes to onTabSelected, which swaps two framework fragments in their own container the same way.
 * Each fragment is created once and then only hidden and shown, so its state survives tab
 * switches.
 */
package velmetia.demo.activity_fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import floatwindow.xishuang.float_lib.FloatActionController;

import velmetia.demo.R;
import velmetia.demo.activity.BaseActivity;

import zuo.biao.library.ui.TopTabView;

/**
 * The main screen: four bottom tabs. Tab 0 is the freight, its top tabs switching FirstFragment1
 * and FirstFragment2; tabs 1 to 3 are SecondFragment, ThirdFragment and SettingFragment. Each tab
 * keeps its fragments while the others show.
 */
public class MainTabActivity extends BaseActivity implements TopTabView.OnTabSelectedListener {
    private static final int[] TABS = {R.id.llBottomTabTab0, R.id.llBottomTabTab1, R.id.llBottomTabTab2, R.id.llBottomTabTab3};
    private static final int[] TAB_TEXTS = {R.id.tvBottomTabTab0, R.id.tvBottomTabTab1, R.id.tvBottomTabTab2, R.id.tvBottomTabTab3};
    /**
     * Index 0 stays null because tab 0 has no support fragment; its content is the freight area.
     */
    private final Fragment[] fragments = new Fragment[TABS.length];
    /**
     * Framework fragments, so they go through getFragmentManager rather than the support manager.
     */
    private final android.app.Fragment[] freight = new android.app.Fragment[2];
    /**
     * -1 before the first selection, so the selectTab(0) call in onCreate is not skipped.
     */
    private int currentTab = -1;
    private int currentFreight = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        for (int i = 0; i < TABS.length; i++) {
            final int tab = i;
            findViewById(TABS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            });
        }
        TopTabView topTabView = new TopTabView(this, getResources());
        ViewGroup strip = (ViewGroup) findViewById(R.id.llBaseTabTabContainer1);
        strip.addView(topTabView.createView(getLayoutInflater()));
        topTabView.setOnTabSelectedListener(this);
        topTabView.bindView(new String[]{"最新货源", "订阅路线"});
        selectTab(0);
        // The floating window starts only when the stored isShow value is exactly "true".
        if ("true".equals(tool.getXML("isShow"))) {
            FloatActionController.getInstance().startMonkServer(this);
        }
    }

    /** The freight's top tabs. */
    @Override
    public void onTabSelected(TextView tvTab, int position, int id) {
        // Choosing the top tab already shown does nothing.
        if (position == currentFreight) {
            return;
        }
        android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (currentFreight >= 0) {
            ft.hide(freight[currentFreight]);
        }
        if (freight[position] == null) {
            // Position 0 makes FirstFragment1; any other position makes FirstFragment2.
            freight[position] = position == 0 ? FirstFragment1.createInstance() : FirstFragment2.createInstance();
            ft.add(R.id.flBaseTabFragmentContainer1, freight[position]);
        }
        ft.show(freight[position]).commit();
        currentFreight = position;
    }

    public void selectTab(int tab) {
        if (tab == currentTab) {
            return;
        }
        // The chosen label turns blue (0xff1e88e5) and the others dark grey.
        for (int i = 0; i < TABS.length; i++) {
            ((TextView) findViewById(TAB_TEXTS[i])).setTextColor(i == tab ? 0xff1e88e5 : Color.DKGRAY);
        }
        // Tab 0 and the other tabs use separate areas, and exactly one of the two is visible.
        findViewById(R.id.llMainTab0).setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.flMainTabFragmentContainer).setVisibility(tab == 0 ? View.GONE : View.VISIBLE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Only tabs above 0 have a fragment to hide, so tab 0 and the initial -1 are skipped.
        if (currentTab > 0) {
            ft.hide(fragments[currentTab]);
        }
        if (tab > 0) {
            if (fragments[tab] == null) {
                fragments[tab] = tab == 1 ? SecondFragment.createInstance()
                        : tab == 2 ? ThirdFragment.createInstance() : SettingFragment.createInstance();
                ft.add(R.id.flMainTabFragmentContainer, fragments[tab]);
            }
            ft.show(fragments[tab]);
        }
        // The transaction is committed for tab 0 as well, when it may do no more than hide the
        // previous fragment.
        ft.commit();
        currentTab = tab;
    }
}
