/*
 * Lets the user pick ability tags for an age range using a grid of candidate tags and a horizontal
 * list of selected tags that ends with a clear item. initData shows the loading view, requests all
 * abilities and reads the saved selection. The callback then runs initFilteredData, which narrows
 * both lists to mAge and moves grid tags whose names match the selection into the selected list.
 * checkSelectedList appends the clear item and switches between the list and the empty view. Seek
 * bar moves rerun the same filtering, taps move tags between the two adapters, and confirm
 * replaces the stored tags and age before opening the result page.
 */
package com.belnomex.bevatingting.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.activity.BaseFragmentActivity;
import com.belnomex.bevatingting.activity.MyDownloadActivity;
import com.belnomex.bevatingting.adapter.EarlyLearnFilterGridAdapter;
import com.belnomex.bevatingting.adapter.EarlyLearnSelectedListAdapter;
import com.belnomex.bevatingting.bean.Ability;
import com.belnomex.bevatingting.constants.Constants;
import com.belnomex.bevatingting.controller.HomePageController;
import com.belnomex.bevatingting.function.EarlyEducationController;
import com.belnomex.bevatingting.function.StatisticsUtil;
import com.belnomex.bevatingting.httpsdk.HttpRequestCallbackListener;
import com.belnomex.bevatingting.utils.NetUtil;
import com.belnomex.bevatingting.view.HorizontalListView;
import com.belnomex.bevatingting.view.StepSeekBar;
import com.belnomex.bevatingting.view.TipToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *<br>功能简述:
 *<br>功能详述:主页/早教/筛选页面
 */
public class EarlyLearnFilterFragment extends BaseFragment implements View.OnClickListener{
	/**主页控制*/
	private HomePageController mHomePageController;

	/**已选标签ListView*/
	private HorizontalListView mLvSelected;
	/**顶部年龄筛选的SeekBar*/
	private StepSeekBar mSbAges;
	/**可供筛选的标签GridView*/
	private GridView mGvTypes;
	/**确定button*/
	private View mVConfirm;
	/**筛选结果空布局*/
	private View mVSelectedEmpty;

	/**可供筛选标签的适配器*/
	private EarlyLearnFilterGridAdapter mGridAdapter;
	/**选择标签结果ListView的适配器*/
	private EarlyLearnSelectedListAdapter mListAdapter;

	/**所有标签数据(包含下面的已选数据)*/
	private List<Ability> mList;
	/**已选标签数据*/
	private List<Ability> mSelectedList;
	/**
	 * Candidate tags shown in the grid: the age-filtered mList minus the tags already selected.
	 */
	private List<Ability> mGridList;

	/**清空的标志位*/
	private Ability mClearItem;
	/**选择的年龄区间, 此数组改变会影响到mSelectedList和mGridList*/
	private int[] mAge;
	/**可选的年龄档位*/
	private final int[] AGES = {0, 1, 3, 5, 7, 10};

	/**
	 * SeekBar的初始位置,即AGES最大值对应的下标
	 */
	private int oldIndex = AGES.length -1;

	private Map<Integer, List<Ability>> map = new HashMap<Integer, List<Ability>>();

	List<Ability> oldList = new ArrayList<Ability>();

	//***************************	定义	***************************

	private HttpRequestCallbackListener httpRequestCallbackListener = new HttpRequestCallbackListener() {

		@Override
		public void onSuccessStr(String result) {
			//这里不需要此回调
		}

		@Override
		public void onSuccessObject(Object obj) {
			// The result is cast to a list of Ability and becomes the unfiltered source that later
			// seek bar changes filter again.
			mHomePageController.showLoadingView(false);
			mList = (List)obj;
			// Filtering runs before checkSelectedList so that the clear item is appended to the
			// already filtered selection.
			initFilteredData();
			checkSelectedList();
		}

		@Override
		public void onFail(String msg) {
			// The fail view's first button retries initData only when the network is connected;
			// its second button opens downloads.
			showErrorView();
			mHomePageController.showLoadingView(false);
		}

		@Override
		public void onError() {
			showErrorView();
			mHomePageController.showLoadingView(false);
		}
	};

	/**
	 * The controller is set here and not restored elsewhere in the shown code; onStart,
	 * onHiddenChanged and the callbacks all call it.
	 */
	public static EarlyLearnFilterFragment newInstance(HomePageController controller){
		EarlyLearnFilterFragment earlyLearnFilterFragment = new EarlyLearnFilterFragment();
		earlyLearnFilterFragment.setHomePageController(controller);
		return earlyLearnFilterFragment;
	}

	public void setHomePageController(HomePageController controller){
		this.mHomePageController = controller;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_early_learn_filter, container, false);
	}

	@Override
	protected void findViews(View rootV) {
		mLvSelected = (HorizontalListView)rootV.findViewById(R.id.lv_earlyLearnFilter_selected);
		mSbAges = (StepSeekBar)rootV.findViewById(R.id.seek_earlyLearnFilter_age);
		mGvTypes = (GridView)rootV.findViewById(R.id.gv_earlyLearnFilter_types);
		mVConfirm = rootV.findViewById(R.id.tv_earlyLearnFilter_confirm);
		mVSelectedEmpty = rootV.findViewById(R.id.tv_earlyLearnFilter_selectedEmpty);
	}

	@Override
	protected void initViews() {
		//年龄数组
		mAge = new EarlyEducationController().getFilterAge();
		// With no saved age or fewer than two values, the full range AGES[0]..AGES[5] is used,
		// i.e. 0 to 10.
		if(mAge == null||mAge.length<2){
			mAge = new int[2];
			mAge[0] = AGES[0];
			mAge[1] = AGES[AGES.length -1];
		}

		//************* 设置进度条  *************
		//控件的边距; dp转像素
		int margin = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getActivity().getResources().getDisplayMetrics()));
		// The seek bar line is the window width minus eight 10dp margins, so 80dp in total is
		// subtracted.
		mSbAges.setLineWidth(Constants.WindowWidth -  margin * 8);
		//设置初始的年龄
		for(int i=0;i<AGES.length;i++){
			// Equal ends (e.g. 3 to 3) move both points to the same step. A saved age that is not
			// in AGES leaves that point where it is.
			if(AGES[i] == mAge[0]){
				mSbAges.movePoint1To(i);
			}
			if(AGES[i] == mAge[1]){
				mSbAges.movePoint2To(i);
			}
		}

		//************ 初始化适配器 *************
		mGridAdapter = new EarlyLearnFilterGridAdapter();
		mListAdapter = new EarlyLearnSelectedListAdapter();
		mGvTypes.setAdapter(mGridAdapter);
		mLvSelected.setAdapter(mListAdapter);

		// 拖动改变
		mSbAges.setOnChangedListener(onAgeChangeListener);
		//添加点击事件
		mGvTypes.setOnItemClickListener(mOnGridFilterItemClick);
		mLvSelected.setOnItemClickListener(mOnSelectedListItemClick);
		mVConfirm.setOnClickListener(this);

		//初始化数据
		mList = new ArrayList<Ability>();
		mGridList = new ArrayList<Ability>();

		EarlyEducationController earlyEducationController = new EarlyEducationController();
		//已选区域的清除按钮
		mClearItem = new Ability(R.mipmap.ic_earlylearn_delete, "清空", null, -1);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			mHomePageController.hideRightTextBtn();
		}
		//没有数据时加载数据;
		if((mGridAdapter.getData() == null || mGridAdapter.getData().size() <= 0) && !hidden ){
			initData();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		//没有数据时加载数据;
		if((mGridAdapter.getData() == null || mGridAdapter.getData().size() <= 0) && !isHidden() ){
			initData();
		}
		if(!isHidden()){
			mHomePageController.hideRightTextBtn();
		}
	}

	@Override
	protected void adjustWidgetSize() {

	}

	/**
	 *<br>功能简述:初始化数据
	 *<br>功能详述:
	 */
	public void initData(){
		// The loading view is shown and any fail view is hidden before the request, so a retry
		// starts from a clean state.
		mHomePageController.showLoadingView(true);
		mHomePageController.showFailView(false, 0, null, null,null,null);
		//************ 获取数据 *************
		EarlyEducationController earlyEducationController = new EarlyEducationController();
		earlyEducationController.allAbility(httpRequestCallbackListener);

		//************ 获取本地存储的已选数据 *************
		mSelectedList = earlyEducationController.getChooseAbilitys(getActivity());
		// Storage may return null; an empty list lets getAgeFiltedData iterate it later.
		if(mSelectedList == null){
			mSelectedList = new ArrayList<Ability>();
		}
		checkSelectedList();
	}

	public void showErrorView(){
		mHomePageController.showFailView(true,
				R.mipmap.ic_my_album_beva,
				"糟糕！\n数据加载失败，\n请检查网络是否连接！",
				"重新加载",
				"我的下载",
				new BaseFragmentActivity.OnFailViewBtnClickListener() {

					@Override
					public void onBtn1Click() {
						if(NetUtil.isNetworkConnected())
							initData();
						else
							TipToast.makeText(getActivity(), "请检查网络！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onBtn2Click() {
						MyDownloadActivity.startSelf(getActivity());
					}
				});
	}

	//***************************	点击	***************************

	private StepSeekBar.OnChangedListener onAgeChangeListener = new StepSeekBar.OnChangedListener() {
		@Override
		public void OnChanged(StepSeekBar seekBar, int point1, int point2) {
			// The two points may cross, so min and max keep mAge[0] <= mAge[1]; e.g. point1=4 and
			// point2=1 give mAge = {3, 7}.
			mAge[0] = Math.min(AGES[point1], AGES[point2]);
			mAge[1] = Math.max(AGES[point1], AGES[point2]);
			// A selected tag dropped by a narrower range is removed from mSelectedList; when the
			// range widens again it comes back into the grid, not into the selection.
			initFilteredData();
			checkSelectedList();
		}
	};

	/**
	 * 单击标签后将该标签移至已选标签列表; <br>
	 * 统计已选标签
	 */
	private AdapterView.OnItemClickListener mOnGridFilterItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// 将该标签移动至已选区域
			Ability ability = (Ability) mGridAdapter.getData().get(position);
			mGridAdapter.deleteItem(ability);
			mListAdapter.addItem(ability);

			// 统计已选标签
			mSelectedList = mListAdapter.getData();
			mGridList = mGridAdapter.getData();
			// checkSelectedList removes and re-adds the clear item, so it stays last after addItem
			// appends the new tag.
			checkSelectedList();

			//统计已选标签
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("education_type", ability.getName());
			StatisticsUtil.onEvent(getActivity(), "beva2_early_education",map,1);
		}
	};

	/**
	 * 用于处理标签的移动和清空 <br>
	 * 处理完后,统计已选标签
	 */
	private AdapterView.OnItemClickListener mOnSelectedListItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			List<Ability> selectedList = mListAdapter.getData();
			Ability ability = selectedList.get(position);

			//清空
			if(ability.getId() == -1){
				selectedList.remove(mClearItem);
				mGridAdapter.addAll(selectedList);
				mListAdapter.deleteAll();

				// 已选结果
				mSelectedList = mListAdapter.getData();
				mGridList = mGridAdapter.getData();
				checkSelectedList();
				return;
			}

			// 将该标签移动至待选区域
			mListAdapter.deleteItem(ability);
			mGridAdapter.addItem(ability);

			// 已选结果
			mSelectedList = mListAdapter.getData();
			mGridList = mGridAdapter.getData();
			checkSelectedList();
		}
	};

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_earlyLearnFilter_confirm:
			List<Ability> selectedList = mListAdapter.getData();

			// With nothing selected (or only the clear item left), the toast is shown and the page
			// stays. The statistics event below is still sent on every press.
			if(selectedList == null || selectedList.size() <= 0 || (selectedList.size() == 1 && selectedList.contains(mClearItem))){
				TipToast.makeText(getActivity(), "请在上方添加早教分类", Toast.LENGTH_LONG).show();
			}else{
				//保存已选标签
				persistAbilities();
				mHomePageController.goEarlyLearnResultPage(true);
			}

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("education_confirm", "确定键");
			// Sends the range as text, e.g. "3 - 7".
			map.put("age", mAge[0] + " - " + mAge[1]);
			StatisticsUtil.onEvent(getActivity(), "beva2_early_education",map,1);
			break;
		}
	}

	//***************************	数据处理	***************************

	/**
	 * 删除数据库中已选标签,并把当前<code>mListAdapter</code>中的数据保存到数据库
	 */
	public void persistAbilities(){
		EarlyEducationController earlyEducationController = new EarlyEducationController();

		//从本地读取数据库中已选标签
		List<Ability> oldSelectedList = earlyEducationController.getChooseAbilitys(getActivity());
		List<Ability> newestList = mListAdapter.getData();

		// 删除旧的标签
		if(oldSelectedList != null){
			for(Ability ability: oldSelectedList)
				earlyEducationController.deleteChooseAbility(ability, getActivity());
		}

		// 存储新的标签
		if(newestList != null){
			// The age range is saved together with the tags, so the result page reads both from
			// the same selection.
			earlyEducationController.saveFilterAge(mAge);
			for(Ability ability: newestList)
				//清空按钮的id为负数,不保存
				if(ability.getId()>=0)
					earlyEducationController.saveChooseAbility(ability, getActivity());
		}
	}

	/**
	 * <br>功能简述:过滤已选;
	 * <br>功能详述:实时拖动年龄时要比较,决定能否移至已选列表;
	 */
	private void initFilteredData(){
		// The previous selection is narrowed to the age range, and the grid starts from all
		// abilities within that range.
		mSelectedList = getAgeFiltedData(mSelectedList, mAge);
		mGridList = getAgeFiltedData(mList, mAge);
		// Grid items whose name equals a selected tag's name replace the selection, so the
		// selection holds the freshly loaded objects; removing them from the grid keeps each tag
		// in only one list.
		List<Ability> existAbilities = getExistAbility(mGridList, mSelectedList);
		if(existAbilities != null){
			mSelectedList = existAbilities;
			mGridList.removeAll(existAbilities);
			mListAdapter.setData(mSelectedList);
			mGridAdapter.setData(mGridList);
		}
	}

	/**
	 * <br>功能简述:根据名称去res中查找dst中的标签
	 * <br>功能详述:
	 * @param res
	 * @param dst
	 * @return res中与dst同名的标签
	 */
	private List<Ability> getExistAbility(List<Ability> res, List<Ability> dst){
		// Matching uses equals on each res item's name, so every res item needs a non-null name;
		// the result follows dst's order.
		List<Ability> abilities = new ArrayList<Ability>();
		for(Ability dstAbility: dst){
			for(Ability resAbility: res){
				if(resAbility.getName().equals(dstAbility.getName())){
					abilities.add(resAbility);
				}
			}
		}
		return abilities;
	}

	/**
	 *<br>功能简述:筛选年龄
	 *<br>功能详述:
	 * @param list
	 * @param dstAge
	 * @return 年龄区间与dstAge相交的标签
	 */
	private List<Ability> getAgeFiltedData(List<Ability> list, int dstAge[]){
		List<Ability> filtedData = new ArrayList<Ability>();
		for(Ability item: list){
			// The first test keeps strict overlaps and the second keeps items inside the range.
			// E.g. range {3,5}: an item 5..7 fails both (5 > 5 is false, 5 >= 7 is false), so
			// touching ends are excluded; an item 3..3 with range {3,3} passes only the second
			// test.
			if((dstAge[0] < item.getAgeTo() && dstAge[1] > item.getAgeFrom())
					|| (dstAge[0] <= item.getAgeFrom() && dstAge[1] >= item.getAgeTo()))
				filtedData.add(item);
		}
		return filtedData;
	}


	/**
	 * 根据已选标签的个数来切换已选列表和空布局的显示
	 */
	private void checkSelectedList(){
		// A list holding only the clear item counts as empty.
		if(mSelectedList == null || mSelectedList.size() <=0 || (mSelectedList.size() ==1 && mSelectedList.contains(mClearItem))){
			mLvSelected.setVisibility(View.GONE);
			mVSelectedEmpty.setVisibility(View.VISIBLE);
		}else{
			if(mSelectedList.contains(mClearItem)){
				// Removing before adding keeps exactly one clear item, always at the end.
				mSelectedList.remove(mClearItem);
			}
			mSelectedList.add(mClearItem);
			mListAdapter.setData(mSelectedList);
			mLvSelected.setVisibility(View.VISIBLE);
			mVSelectedEmpty.setVisibility(View.GONE);
		}
	}

}
