/*
 * Base of the main screen's tab fragments. onCreateView stores the inflater and container, sets up
 * Tool and the thread pool, reads the stored user values and returns view, which is null unless it
 * was set earlier. A subclass therefore calls super.onCreateView first, then setContentView, which
 * needs the inflater, and returns view itself. findViewById works only after that.
 */
package velmetia.demo.activity_fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.concurrent.ThreadPoolExecutor;

import velmetia.demo.application.DemoApplication;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.tool.Tool;

/**
 * Base of the main screen's tab fragments: its host, its view set from a layout, the helpers and
 * the stored user's values.
 */
public class BaseFragment extends Fragment {
    protected FragmentActivity context;
    protected LayoutInflater inflater;
    protected ViewGroup container;
    protected View view;
    public Tool tool;
    public Dialog dialog;
    public DemoApplication app;
    public ThreadPoolExecutor poolExecutor;
    public String fk, userId, companyId, cid;
    public ConnectInfo info = new ConnectInfo();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        context = getActivity();
        tool = new Tool(context);
        app = DemoApplication.getInstance();
        poolExecutor = app.getPoolExecutor();
        fk = tool.getXML("fk");
        userId = tool.getXML("userId");
        companyId = tool.getXML("companyId");
        cid = tool.getXML("cid");
        return view;
    }

    public void setContentView(int layoutResID) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        view = inflater.inflate(layoutResID, container, false);
    }

    public View findViewById(int id) {
        // Searches only this fragment's inflated view, not the host activity's.
        return view.findViewById(id);
    }

    public void showShortToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void initView() {
    }

    public void initData() {
    }

    public void initEvent() {
    }
}
