/*
 * Feeds a ListView of waiting dispatch entries, inflating one adapter_listview_waitinglist row per
 * position and filling it from a WaitinglistEntity. An entity with an empty id is drawn as a
 * single centered "no pending dispatch" message with the other fields hidden. getView caches the
 * row's TextViews in a HolderView stored as the view tag and reuses it on recycled rows. getItem
 * and getItemId return fixed values, so callers cannot look entries up through them.
 */
package velmetia.demo.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import velmetia.demo.R;
import velmetia.demo.bean.WaitinglistEntity;

//等待调度的listview的Adapter
public class Adapter_ListView_waiting extends BaseAdapter{

    private Context context;
    /**
     * Starts empty so the single-argument constructor still gives a usable list.
     */
    private List<WaitinglistEntity> arrayList = new ArrayList<WaitinglistEntity>();

    public Adapter_ListView_waiting(Context context){
        this.context=context;
    }

    public Adapter_ListView_waiting(Context context,List<WaitinglistEntity> arrayList){
        this.context=context;
        // The caller's list is kept by reference, not copied.
        this.arrayList=arrayList;
    }

    @Override
    public int getCount() {
        if(arrayList!=null&&arrayList.size()==0)
        {
            // An empty list reports 30 rows; getView only binds data when the list has entries, so
            // these rows show the layout's own text.
            return 30;
        }
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View currentView, ViewGroup parent) {
        HolderView holderView = null;
        // A placeholder row hides fields and fixes its height, so its view is not reused.
        if (currentView == null || ((HolderView) currentView.getTag()).tv_second.getVisibility() == View.GONE) {
            holderView =new HolderView();
            currentView=LayoutInflater.from(context).inflate(R.layout.adapter_listview_waitinglist,null);

            holderView.tv_first=(TextView)currentView.findViewById(R.id.tv_first);
            holderView.tv_second=(TextView)currentView.findViewById(R.id.tv_second);
            holderView.tv_third=(TextView)currentView.findViewById(R.id.tv_third);
            holderView.tv_four=(TextView)currentView.findViewById(R.id.tv_four);
            holderView.tv_five=(TextView)currentView.findViewById(R.id.tv_five);
            holderView.tv_six=(TextView)currentView.findViewById(R.id.tv_six);
            holderView.tv_seven=(TextView)currentView.findViewById(R.id.tv_seven);

            currentView.setTag(holderView);
        }else{
            // A recycled normal row keeps its holder, so every field that differs between entries
            // is set again below.
            holderView = (HolderView)currentView.getTag();
        }
        if(arrayList.size()>0&&arrayList!=null){
            WaitinglistEntity waitinglistEntity = arrayList.get(position);
            // An empty id marks the placeholder entry rather than a real dispatch.
            if(waitinglistEntity.getId().equals("")){
                holderView.tv_first.setText("无待办调度信息");
                // setHeight takes pixels, so the message row is 100 px tall regardless of screen
                // density.
                holderView.tv_first.setHeight((int) 100);
                holderView.tv_first.setGravity(Gravity.CENTER);

                holderView.tv_second.setVisibility(View.GONE);
                holderView.tv_third.setVisibility(View.GONE);
                holderView.tv_four.setVisibility(View.GONE);
                holderView.tv_five.setVisibility(View.GONE);
                holderView.tv_six.setVisibility(View.GONE);
                holderView.tv_seven.setVisibility(View.GONE);

            }else{
                holderView.tv_first.setText(Html.fromHtml("<b>"+waitinglistEntity.getId()+"</b>"));
                holderView.tv_first.setText(waitinglistEntity.getId());
                String second = waitinglistEntity.getGoods()+" "+waitinglistEntity.getCapacity()+waitinglistEntity.getUnit();
                holderView.tv_second.setText(second);
                String third = waitinglistEntity.getStartPlace();
                holderView.tv_third.setText(third);
                String four = waitinglistEntity.getEndPlace();
                holderView.tv_four.setText(four);
                String five = waitinglistEntity.getState();
                holderView.tv_five.setText(five);
                // The color is set in both branches because a recycled row may still be red from
                // an earlier entry in the shift-change state.
                if(five.equals("换班中"))
                {
                    holderView.tv_five.setTextColor(Color.RED);
                }
                else
                {
                    holderView.tv_five.setTextColor(Color.BLACK);
                }
                // The publish time is shown with a "发布" (published) suffix.
                String six = waitinglistEntity.getDatetime()+" 发布";
                holderView.tv_six.setText(six);
            }
        }
        return currentView;
    }

    /**
     * Holds the seven TextViews found once per inflated row, so binding avoids repeated
     * findViewById calls.
     */
    public class HolderView {
        private TextView tv_first;
        private TextView tv_second;
        private TextView tv_third;
        private TextView tv_four;
        private TextView tv_five;
        private TextView tv_six;
        private TextView tv_seven;
    }

}
