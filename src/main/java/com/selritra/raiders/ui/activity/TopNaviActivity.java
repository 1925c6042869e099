/*
 * Base screen that pairs a tab strip with a ViewPager of fragments and adds a delete mode for the
 * page in view. Subclasses supply the tab labels and the fragments. getContentView builds the
 * views, fills the strip and the pager from those lists, sets up the title bar and shows the
 * starting page. The right title button toggles delete mode through updateStatus. That call works
 * on the selected page's ItemEditable, swaps the title icon and slides a select-all/delete bar in
 * or out. Turning to another page ends delete mode on the page being left. When the starting
 * intent carries a disease string, an extra button opens an inquiry web page built from it.
 */
package com.selritra.raiders.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.net.base.RequestParams;
import com.selritra.raiders.ui.adapter.BasePagerAdapter;
import com.selritra.raiders.ui.fragment.BaseFragment;
import com.selritra.raiders.ui.fragment.ItemEditable;
import com.selritra.raiders.ui.view.TopNavigation;
import com.selritra.raiders.utility.MyVolley;
import com.selritra.raiders.utility.Util;

import java.util.ArrayList;

import nxys.caredsp.com.R;

/**
 * 该类需要实现两个方法：
 *  public abstract ArrayList <TextView> getNaviText();
 *  public abstract ArrayList <BaseFragment> getFragments();
 */
public abstract class TopNaviActivity extends TitleActivity implements TopNavigation.OnTopNaviClickListener,ViewPager.OnPageChangeListener,View.OnClickListener,Animation.AnimationListener,TitleActivity.OnTitleClickListener{
    
    /**
     * Intent extra key for the disease string. A non-null value makes the inquiry button visible
     * and is sent as the "from" parameter.
     */
    public static final String KEY_DISEASE="disease";
    
    private static final String TAG="TopNaviActivity";
    private ViewPager mViewPager;
    /**
     * Page shown when the content view is built. Subclasses change it through setCurrent before
     * that happens.
     */
    private int mCurrentItem=0;
    /**
     * Set only in onPageSelected. getItemEditable and getSelectFragment read it, so title and bar
     * actions always target the last page the pager reported.
     */
    private int mSelectedPage=0;//标题和底部菜单操作的页
    private TopNavigation mTopNavigation;
    private BasePagerAdapter mBasePagerAdapter;
    private TextView mSelectAll;
    private TextView mDelete;
    private Animation mBottomIn;
    private Animation mBottomOut;
    private LinearLayout mBottomBar;
    /**
     * Toggled by the select-all button and reset to false each time the bottom bar is shown.
     */
    private boolean isSelectAll=false;
    private boolean mIsDelete=false;//是否正在删除状态
    /**
     * Once set, updateStatus returns at once, so delete mode can no longer be entered or left.
     */
    private boolean mHideRightButton=false;
    ArrayList <BaseFragment> mFragmentList;
    public abstract ArrayList <TextView> getNaviText();
    public abstract ArrayList <BaseFragment> getFragments();
    private Button mInquiry;//在线问诊按钮
    private String mDisease=null;//问诊的用
    
    @Override
    public View getContentView() {
        View view=getLayoutInflater().inflate(R.layout.activity_topnavigation, null);
        mTopNavigation=((TopNavigation)view.findViewById(R.id.atn_tn_topnavi));
        mTopNavigation.setOnTopNaviClickListener(this);
        mViewPager=(ViewPager)view.findViewById(R.id.atn_vp_content);
        mViewPager.setOnPageChangeListener(this);
        mBasePagerAdapter=new BasePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mBasePagerAdapter);
        mViewPager.setOffscreenPageLimit(0);
        mBottomBar=((LinearLayout)view.findViewById(R.id.atn_ll_bottombar));
        mSelectAll=(TextView)view.findViewById(R.id.atn_tv_selectall);
        mDelete=(TextView)view.findViewById(R.id.atn_tv_delete);
        mSelectAll.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        
        //动画
        mBottomIn = AnimationUtils.loadAnimation(this, R.anim.view_slide_in_bottom_self);
        mBottomOut = AnimationUtils.loadAnimation(this, R.anim.view_slide_out_bottom_self);
        // Only the slide-out animation reports back, so onAnimationEnd can turn the bar GONE once
        // it has left the screen.
        mBottomOut.setAnimationListener(this);
       
        //在线问诊
        mInquiry =(Button)view.findViewById(R.id.atn_bt_bottombutton);
        mInquiry.setOnClickListener(this);
        //有病症就显示，否则隐藏
        Intent intent= getIntent();
        mDisease=intent.getStringExtra(KEY_DISEASE);
        // Without a disease extra, the button keeps the visibility the layout gives it.
        if(mDisease!=null) {
            mInquiry.setVisibility(View.VISIBLE);
        }
        // Tabs and fragments must be in place before setCurrentItem selects a page and its tab.
        // initTitle also registers this class as the title click listener.
        initTopNavigation();
        initFragment();
        initTitle();
        setCurrentItem(mCurrentItem);
        return view;
    }

    
    
    /**
     * Has effect only if called before getContentView runs, since mCurrentItem is read just once
     * there.
     */
    protected void setCurrent(int current) {
        this.mCurrentItem=current;
    }
    
    protected ViewPager  getViewPager(){
        return mViewPager;
    }
    
    /**
     * Passing a null view clears the right title slot. The flag then blocks updateStatus, so the
     * edit toggle is disabled for good.
     */
    public void hideRightButton(){
        setTitleView(1,null, 0,0);
        mHideRightButton=true;
    }

    /**
     * 
     * 标题点击事件
     */
    @Override
    public void onTitleClick(int clickTag) {
        switch(clickTag){
        case 0://左侧被点击
            setFinishMode(1);
            onActivityFinish();
            break;
        // The right button toggles delete mode with the bar animated.
        case 1://右侧被点击
            updateStatus(true);
            break;
        }
        
    }
    
    
    /**
     *  更新右上角的按钮状态
     *  是否需要动画
     *  
     */
    private void updateStatus(boolean isNeedAnim){
        // No-op when the selected page has no editable adapter or the right button is hidden.
        if(getItemEditable()==null||mHideRightButton) return;
        // Each call flips the mode. For example, from mIsDelete false it calls beginDelete, sets
        // true, shows the finish icon, shows the bar and enables item selection; the next call
        // undoes each step in the same order.
        if(mIsDelete){//操作完成动作
            getItemEditable().finishDelete();//结束删除
            mIsDelete=false;//设置为非删除状态
            setTitleDelete(mIsDelete);//更新标题为删除
            hideBottomBar(isNeedAnim);//隐藏底部
            MyLog.d(TAG, "TopNaviActivity"+"requestEnableItem");
            getSelectFragment().requestEnableItem(false);
        }else{//开始编辑动作

            getItemEditable().beginDelete();
            mIsDelete=true;
            setTitleDelete(mIsDelete);
            showBottomBar();
            MyLog.d(TAG, "TopNaviActivity"+"requestEnableItem");
            getSelectFragment().requestEnableItem(true);
            
        }
    }
    
    /**
     * 当前选项卡的删除操作
     */
    protected void deleteItem(){
        // Deletes the selected items, then forces mIsDelete true so updateStatus takes its
        // finishing branch. A single delete therefore also leaves delete mode and slides the bar
        // out.
        getItemEditable().deleteSelectItem();
        mIsDelete=true;
        updateStatus(true);
    }
    
    /**
     * 
     * 当前选项卡的全选操作
     */
    protected void selectAll(boolean isSelectAll){
        if(isSelectAll){
            getItemEditable().selectAll();
        }else{
            getItemEditable().disSelectAll();
        }
        
    }
    /**
     * 
     * 设置标题为删除
     */
    public void setTitleDelete(boolean isDelete){
        // Builds a new ImageView on each call to replace the right title view. Both states use the
        // same 20×20 size from Util.getPx.
        ImageView right = new ImageView(this);
        if(isDelete){//删除状态
            right.setImageResource(R.drawable.title_finish_delete);//设置图片为完成状态
            right.setContentDescription(getString(R.string.finish));
            setTitleView(1,right, Util.getPx(this, 20), Util.getPx(this, 20));
        }else{//不是删除状态
            right.setImageResource(R.drawable.title_delete);//设置图片为删除状态 
            right.setContentDescription(getString(R.string.delete));
            setTitleView(1,right, Util.getPx(this, 20), Util.getPx(this, 20));
        }
    }     
    /**
     *初始化标题栏.
     */
    
    public  void initTitle() {
        setTitleText(getString(R.string.personal_myhistory));
        requestShowTitle();
        ImageView left = new ImageView(this);
        left.setImageResource(R.drawable.title_left_arrow);
        left.setContentDescription(getString(R.string.back));
        setTitleView(0,left, Util.getPx(this, 11), Util.getPx(this, 18));

        ImageView right = new ImageView(this);
        right.setImageResource(R.drawable.title_delete);
        right.setContentDescription(getString(R.string.delete));
        setTitleView(1,right, Util.getPx(this, 20), Util.getPx(this, 20));

        setOnTitleClickListener(this);
    }
        
    @Override
    public void onClick(View v) {
        // TitleActivity handles its own views first, and the switch then handles this screen's
        // buttons.
        super.onClick(v);
        switch(v.getId()){
        case R.id.atn_tv_selectall:
            // The label flips with the state: after selecting all, the same button offers to clear
            // the selection.
            if(isSelectAll){
                isSelectAll=false;
                mSelectAll.setText("全选");
            }else{
                isSelectAll=true;
                mSelectAll.setText("反选");
            }
            selectAll(isSelectAll);
            break;
        case R.id.atn_tv_delete:
            deleteItem();
            break;
        case R.id.atn_bt_bottombutton:
            //打开在线问诊页面
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs the phone-state permission, and the platform throws a
            // SecurityException without it.
            String IMEI = tm.getDeviceId();
            String packageName = getPackageName();
            Intent intent = new Intent(this,WebActivity.class); 
            RequestParams params = new RequestParams();
            params.put("from", mDisease);
            params.put("appName", getString(R.string.app_name));//name
            params.put("source", "2");
            params.put("ime",  IMEI);//imei
            params.put("bid", packageName);//application id
            params.put("channel", getString(R.string.umeng_channel));//channel
            // The query is joined into one URL and handed to WebActivity under KEY_URL. The
            // channel value comes from a string resource.
            String url=MyVolley.getRequestUrl("https://dr.inquiry.example/api/search", params, true);
            intent.putExtra(WebActivity.KEY_URL,url);
            startActivity(intent);
            break;
        }
        
    }
    /**
     * 
     * 由于顶部更改，移动到指定页面，并设置顶部tab
     */
    private void setCurrentItem(int position){
        // Sets the tab here as well, because the pager's onPageSelected callback only fires when
        // the page actually changes.
        mViewPager.setCurrentItem(position);
        mTopNavigation.setSelectTextView(position);
    }
    /**
     * 
     * 获取当前选中页的可编辑适配器
     */
    protected ItemEditable getItemEditable(){
        // The fragment at mSelectedPage may return a null adapter. updateStatus checks for that,
        // while deleteItem and selectAll call through directly.
        BaseFragment fr=mBasePagerAdapter.getItem(mSelectedPage);
        return fr.getItemEditableAdapter();
    }
    private BaseFragment getSelectFragment(){
        return mBasePagerAdapter.getItem(mSelectedPage);
    }
    /**
     * 显示底部菜单栏
     */
    public void showBottomBar(){
        // Resets the select-all state so each delete session starts with the select-all label.
        isSelectAll=false;
        mSelectAll.setText("全选");
        mBottomBar.setVisibility(View.VISIBLE);
        mBottomBar.startAnimation(mBottomIn);
    }
    /**
     * 隐藏底部菜单栏
     * isAnimation:是否有动画效果
     */
    public void hideBottomBar(boolean isAnimation){
        // The animated path ends in GONE via onAnimationEnd. The direct path sets INVISIBLE, which
        // hides the bar but keeps its space in the layout.
        if(isAnimation){
            mBottomBar.startAnimation(mBottomOut);
        }else{
            mBottomBar.setVisibility(View.INVISIBLE); 
        }
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
        if(animation.equals(mBottomOut)){
            mBottomBar.setVisibility(View.GONE); 
        }
    }
    
    @Override
    public void onAnimationRepeat(Animation animation) {
        
    }
    @Override
    public void onAnimationStart(Animation animation) {
        
    }
    
    
    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {

    }
    @Override
    public void onPageSelected(int position) {
        // Forcing true before updateStatus takes the finishing branch without animation. It runs
        // before mSelectedPage changes, so it acts on the page being left.
        mIsDelete=true;//翻页后算完成状态.
        updateStatus(false);//更改状态
        mSelectedPage=position;
        // Keeps the tab highlight in step with swipes, not only with tab clicks.
        mTopNavigation.setSelectTextView(position);
    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }




    @Override
    public void onTopNaviClick(int index) {
        setCurrentItem(index);
    }
    
    private void initFragment(){
        mFragmentList=getFragments();
        // The adapter receives the list exactly as returned by getFragments, and its order matches
        // the tab order.
        mBasePagerAdapter.setData(mFragmentList);
    }
    
    private void initTopNavigation(){
        // Puts a separator between tabs only. For example, three labels give text, line, text,
        // line, text. A null list adds no tabs.
        ArrayList<TextView> textViewList=getNaviText();
        if(textViewList!=null){
            for(int i=0;i<textViewList.size();i++){
                TextView text=textViewList.get(i);
                mTopNavigation.addTextView(text, i);
                if(i!=textViewList.size()-1)//最后一个，就不要分割线了.
                    mTopNavigation.addSplitLine();
                
            }
        }
    }

    
}
