/*
 * A popup lists the animations of one kind, in, out or combination, in a horizontal list. setType
 * stores the kind and calls init, which rebuilds the list. The list starts with a "none" entry
 * followed by that kind's names and icons from VideoEditResourceUtil. init also sets the title and
 * whether the combination times row is shown. Picking an entry reports its list position to the
 * registered listener, which is read at tap time, so it can be set before or after setType.
 */
package com.zc.shortvideo.helper.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.warkiz.widget.IndicatorSeekBar;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.videoedit.adapter.AnimationAddAdapter;
import com.zc.shortvideo.helper.base.BasePopupWindow;
import com.zc.shortvideo.helper.model.TransitionBean;
import com.zc.shortvideo.helper.utils.VideoEditResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class AnimationAddPopupWindow extends BasePopupWindow {
    private VideoEditResourceUtil videoEditResourceUtil;
    private List<TransitionBean> transitionBeans=new ArrayList<>();
    public AnimationAddAdapter animationAddAdapter;
    public LinearLayout animation_time_ll;
    private RecyclerView animation_recycler;
    private OnAddAnimationListener onAddAnimationListener;
    public IndicatorSeekBar animation_time;

    private TextView  title;
    private ImageView  confirm ,cancel;
    /**
     * These values are passed to setType. Any other value builds a list holding only the "none"
     * entry.
     */
    public static final int ANIMATION_IN = 5000;
    public static final int ANIMATION_OUT = 5001;
    public static final int ANIMATION_GROUP = 5002;

    private int type;

    public RelativeLayout group_times_rl;
    public TextView times_current;

    public interface OnAddAnimationListener {
        void OnAddAnimation(int effect_animation_model);
    }

    public AnimationAddPopupWindow(View contentView, int width, int height, Activity activity) {
        super(contentView, width, height,activity);
        // The field has no initializer, so it is still null here and the shared instance is always
        // fetched.
        if(videoEditResourceUtil==null){
            videoEditResourceUtil=VideoEditResourceUtil.getInstance(activity);
        }
        group_times_rl = contentView.findViewById(R.id.group_animation_times_rl);
        times_current = contentView.findViewById(R.id.times_current);
        animation_time_ll = contentView.findViewById(R.id.animation_add_time_ll);
        animation_recycler = contentView.findViewById(R.id.animation_add_reyclerview);
        animation_time = contentView.findViewById(R.id.animation_add_start_time_seek);
        title = contentView.findViewById(R.id.animation_add_pop_setting_title);
        confirm = contentView.findViewById(R.id.animation_add_pop_iv_confirm);
        cancel = contentView.findViewById(R.id.animation_add_pop_iv_close);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
    public void init(){
        // The list is emptied first so that repeated setType calls do not append duplicate
        // entries.
        if(transitionBeans!=null&&transitionBeans.size()!=0){
            transitionBeans.clear();
        }
        // Position 0 is always "none", so list position i (i ≥ 1) maps to resource index i - 1.
        // For example, with the out type, position 3 is animationOut[2].
        transitionBeans.add(new TransitionBean(activity.getResources().getString(R.string.video_edit_null), R.drawable.icon_none_selector));
        if(type==ANIMATION_OUT){
            // The names array is read with the same index as the icon array, so it must be at
            // least as long as animationOut. The same holds for the in and group branches.
            for(int i=0; i< videoEditResourceUtil.animationOut.length; i++){
                transitionBeans.add(new TransitionBean(videoEditResourceUtil.getOutAnimationName()[i], videoEditResourceUtil.animationOut[i]));
            }
            group_times_rl.setVisibility(View.INVISIBLE);
            title.setText(activity.getResources().getString(R.string.video_edit_exist_animate));
        }else if(type==ANIMATION_IN){
            for(int i=0; i< videoEditResourceUtil.animationIn.length; i++){
                transitionBeans.add(new TransitionBean(videoEditResourceUtil.getInAnimationName()[i], videoEditResourceUtil.animationIn[i]));
            }
            group_times_rl.setVisibility(View.INVISIBLE);
            title.setText(activity.getResources().getString(R.string.video_edit_exist_animate));
        }else if(type==ANIMATION_GROUP){
            for(int i=0; i< videoEditResourceUtil.animationCombination.length; i++){
                transitionBeans.add(new TransitionBean(videoEditResourceUtil.getGroupAnimationName()[i], videoEditResourceUtil.animationCombination[i]));
            }
            group_times_rl.setVisibility(View.VISIBLE);
            title.setText(activity.getResources().getString(R.string.video_edit_select_animate));
        }
        // The adapter and its horizontal layout manager are created on the first init only, then
        // reused with fresh data on later calls.
        if(animationAddAdapter==null){
            animationAddAdapter=new AnimationAddAdapter(activity);
            animation_recycler.setAdapter(animationAddAdapter);
            LinearLayoutManager manager_top=new LinearLayoutManager(activity,RecyclerView.HORIZONTAL,false);
            animation_recycler.setLayoutManager(manager_top);
        }
        animationAddAdapter.setAnimations(transitionBeans);
        // The click listener is set again on every init, replacing the previous one on the shared
        // adapter.
        animationAddAdapter.setOnAnimationClickListener(new AnimationAddAdapter.OnAnimationClickListener() {
            @Override
            public void OnClickAnimation(int position) {
                // Choosing "none" hides the timing row. INVISIBLE keeps its space, so the layout
                // does not shift.
                if(position!=0){
                    animation_time_ll.setVisibility(View.VISIBLE);
                }else{
                    animation_time_ll.setVisibility(View.INVISIBLE);
                }
                if(onAddAnimationListener!=null){
                    // The raw list position is passed on, with 0 meaning "none"; the receiver must
                    // apply the offset of one.
                    onAddAnimationListener.OnAddAnimation(position);
                }
            }
        });
    }

    /**
     * The constructor leaves the list empty, so this must be called before showing the window for
     * any entries to appear.
     */
    public void setType(int type) {
        this.type = type;
        init();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setOnAddAnimationListener(OnAddAnimationListener listener) {
        this.onAddAnimationListener = listener;
    }
}
