/*
 * Shows a list of convenience service entries grouped by type, fetched from a remote endpoint
 * using the stored session credentials. The fragment inflates one view and keeps it. It rereads
 * credentials from the user table on each resume, and it posts the request on first creation and
 * on pull-to-refresh. The xUtils callback parses the reply, collects entries into list, and
 * derives the distinct type names into listclassification. getdata then groups entries by those
 * names into list1, which backs the adapter. Load-more only stops the list's indicators, so all
 * data arrives in one request.
 */
package com.teltavia.wuxiantl.activity.threepage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltavia.wuxiantl.R;
import com.teltavia.wuxiantl.activity.BaseFragement;
import com.teltavia.wuxiantl.activity.firstpage.PersonalCenterActivity;
import com.teltavia.wuxiantl.adapter.MyListViewFragmentConvenienceAdapter;
import com.teltavia.wuxiantl.config.Configs;
import com.teltavia.wuxiantl.dao.UserDao;
import com.teltavia.wuxiantl.dataclass.ConvenienceDataClass;
import com.teltavia.wuxiantl.dataclass.ConvenienceDataClass.ConvenienceDataInfo;
import com.teltavia.wuxiantl.dataclass.ConvenienceDataClass.ConvenienceInfo;
import com.teltavia.wuxiantl.dataclass.UserClass;
import com.teltavia.wuxiantl.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 生活界面
 */
public class F3_threef extends BaseFragement implements OnClickListener {
	//画面内容
	private View mViewConvenience;
	private XListView listview_fragment_convenience2;
	private ArrayList<ArrayList<ConvenienceInfo>> mItemList;
	private TextView tv_top_title;
	private String sessionId = "", token = "";
	private UserClass user;
	private MyListViewFragmentConvenienceAdapter adapter;
	/**
	 * list holds the flat entries, listclassification holds the distinct typeName values in
	 * first-seen order, and list1 holds one group per type. The adapter was given list1 itself, so
	 * list1 must be changed in place and then notified.
	 */
	private List<ConvenienceInfo> list=new ArrayList<ConvenienceInfo>();
	private List<ConvenienceDataInfo> list1;
	private List<String> listclassification;
	/**
	 * Static handle to the live fragment, set on first view creation and cleared in onDestroy.
	 */
	public static F3_threef instance;
	private ConvenienceDataInfo convenienceDataInfo;
	private ImageView tv_main_search;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The view is built once and reused whenever the fragment's view is recreated, so controls
		// and the first request are set up only the first time.
		if (mViewConvenience == null)
		{
			instance = this;
			mViewConvenience = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_convenience, null);
			mViewConvenience.setClickable(true);
			listview_fragment_convenience2 = (XListView) mViewConvenience.findViewById(R.id.listview_fragment_convenience2);
			initControl();
		}
		// A reused view may still be attached to its old container, and Android refuses to add a
		// view that already has a parent, so it is detached first.
		clearViewGroup();
		return mViewConvenience;
	}


	/** 将画面从原父布局中移除 */
	private void clearViewGroup()
	{
		ViewGroup viewGroup = (ViewGroup) mViewConvenience.getParent();
		if (viewGroup != null)
		{
			viewGroup.removeView(mViewConvenience);
		}
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Credentials are reread on every resume so the next pull-to-refresh sends the current
		// login; the first request relies on the call in initControl instead.
		getSessionIdAndToken();
	}

	private void stopLoadAndRefresh() {
		listview_fragment_convenience2.stopLoadMore();
		listview_fragment_convenience2.stopRefresh();
		// The footer is hidden after each stop so the list does not keep showing a load-more row.
		listview_fragment_convenience2.mFooterView.hide();
	}
	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		dismissProgressDialog();
	}

	private void initControl() {
		mViewConvenience.findViewById(R.id.iv_back).setVisibility(View.INVISIBLE);
		tv_top_title = (TextView) mViewConvenience.findViewById(R.id.tv_top_title);

		//标题显示为图标
		Bitmap b=BitmapFactory.decodeResource(getResources(),R.drawable.icon_convenience);
		ImageSpan imgSpan=new ImageSpan(getActivity(),b);
		SpannableString spanString = new SpannableString("icon");
		// The span covers all four characters of the placeholder (0 to 4, end exclusive), so the
		// title shows only the bitmap.
		spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_top_title.setText(spanString);
		tv_main_search = (ImageView) mViewConvenience.findViewById(R.id.tv_main_search);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_head);
		tv_main_search.setImageBitmap(bitmap);
		tv_main_search.setVisibility(View.VISIBLE);
		tv_main_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, PersonalCenterActivity.class);
				startActivity(intent);
			}
		});

		listview_fragment_convenience2.setPullRefreshEnable(true);
		listview_fragment_convenience2.setPullLoadEnable(true);
		listview_fragment_convenience2.mFooterView.hide();
		listview_fragment_convenience2.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {//下拉刷新
				getconvenience(false);
			}
			@Override
			public void onLoadMore() {
				// There is no paging, so load-more just ends the footer animation.
				stopLoadAndRefresh();
			}
		});

		listclassification = new ArrayList<String>();
		list1 = new ArrayList<ConvenienceDataInfo>();
		adapter=new MyListViewFragmentConvenienceAdapter( getActivity(),list1);
		listview_fragment_convenience2.setAdapter(adapter);
		// Credentials are read before the first request so its body carries them; true means
		// results are appended without clearing earlier data.
		getSessionIdAndToken();
		getconvenience(true);
	}

	private void getconvenience(boolean isAdd) {
		mItemList = new ArrayList<ArrayList<ConvenienceInfo>>();
		RequestParams requestParamCom = new RequestParams("https://api.service-host.example/convenience.html");
		requestParamCom.addBodyParameter("appId", Configs.appId);
		requestParamCom.addBodyParameter("sessionId", sessionId);
		requestParamCom.addBodyParameter("token", token);
		// flag 1 selects the parsing branch in CallBack.onSuccess; that branch does not use the
		// view arguments.
		x.http().post(requestParamCom, new CallBack(isAdd,1,null,null,null));
	}
	private void getSessionIdAndToken()
	{
		try
		{
			// Reads the user row with id 1. If the lookup or a getter throws, the exception is
			// only logged, and sessionId and token keep their previous values, which are empty at
			// first.
			user = new UserDao( getActivity() ).queryForId( 1 );
            if( TextUtils.isEmpty( user.getSessionId() ) )
            {
                sessionId = "";
            }
            else
            {
                sessionId = user.getSessionId();
            }
            if( TextUtils.isEmpty( user.getToken() ) )
            {
                token = "";
            }
            else
            {
                token = user.getToken();
            }
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		instance = null;
	}
	@Override
	public void onClick(View v)
	{
	}
	private class CallBack implements Callback.ProgressCallback<String> {
		private boolean isAdd;
		private int flag;
		private ImageView imageView;
		private TextView textView;
		private LinearLayout linearLayout;
		/**
		 * This constructor leaves flag at 0, and onSuccess only acts when flag is 1.
		 */
		public CallBack(boolean isAdd) {
			this.isAdd = isAdd;
		}
		public  CallBack(boolean isAdd,int flag,ImageView imageView,TextView textView,LinearLayout linearLayout){
			this.flag=flag;
			this.imageView=imageView;
			this.textView=textView;
			this.linearLayout=linearLayout;
			this.isAdd=isAdd;
		}
		@Override
		public void onCancelled(Callback.CancelledException cex) {
			showToast("当前网络不佳");
		}
		@Override
		public void onError(Throwable throwable, boolean isOnCallback) {
			showToast("当前网络不佳");
		}
		@Override
		public void onFinished() {
			// Runs after success, error or cancel, so the refresh header always stops.
			stopLoadAndRefresh();
		}
		@Override
		public void onSuccess(String result) {
			if(flag==1){
				ConvenienceDataClass dc = new ConvenienceDataClass();
				dc.getDataClassFromStr(result);
				if (!isAdd) {			//刷新的时候将前面加载的数据清空
						list.clear();
						list1.clear();
						listclassification.clear();
						adapter.notifyDataSetChanged();
				}
				// Nothing is added unless data and dataList exist, code is "0" and there is at
				// least one entry. After a refresh the list then stays empty, because it was
				// cleared above.
				if (dc.data!=null){
					if (dc.data.dataList!=null){
						if (dc.code != null && dc.code.equals("0") && dc.data.dataList.size() > 0) {
							list.addAll(dc.data.dataList);
 							if (list!=null&&list.size()>0){
								for (int i=0;i<list.size();i++){
									String typeName=list.get(i).typeName;
									boolean ishave=false;
									// A linear scan keeps listclassification free of duplicates in
									// first-seen order; for types A, B, A it ends as [A, B].
									for (int j=0;j<listclassification.size();j++){
										if (typeName.equals(listclassification.get(j))){
											ishave=true;
											break;
										}
									}
									if (ishave==false){
										listclassification.add(list.get(i).typeName);
									}
								}
							}
							// getdata must run after listclassification is complete, since it
							// builds one group per name.
							getdata();
							if(!TextUtils.isEmpty(dc.msg)){
								showToast(dc.msg);
							}
						}
					}
				}
			}
		}
		@Override
		public void onLoading(long total, long current, boolean isDownloading) {
		}
		@Override
		public void onStarted() {
		}
		@Override
		public void onWaiting() {
		}
	}
	/**
	 * Builds one ConvenienceDataInfo per type name by scanning the whole flat list, so the cost is
	 * types times entries. For entries typed A, B, A the result is [A: entries 0 and 2, B: entry
	 * 1]. Groups are appended to list1 without clearing it here; only the refresh path clears it
	 * first.
	 */
	private void getdata() {
		if (list!=null){
			for (int j=0;j<listclassification.size();j++){
				String typeName=listclassification.get(j);
				convenienceDataInfo=new ConvenienceDataInfo();
				convenienceDataInfo.dataList=new ArrayList<ConvenienceInfo>();
				for (int i =0;i<list.size();i++){
					if (typeName.equals(list.get(i).typeName)){
						convenienceDataInfo.dataList.add(list.get(i));
					}
				}
				list1.add(convenienceDataInfo);
			}
		}

		// A single notify after all groups are added redraws the list once.
		adapter.notifyDataSetChanged();
	}
}
