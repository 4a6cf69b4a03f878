/*
 * Lets the user search the uploaded-photo library by a person's name, page through the results and
 * open one of them. initView wires the name field, the clear and search buttons, and a list that
 * loads more when pulled up. Enter or the search button runs the first-page search, which resets
 * currentPage and totalPages and replaces the shown list. Each pull-up asks for page currentPage +
 * 1 and appends it, until currentPage reaches totalPages. initData uses lvNameSearchMessage and
 * llNoInfo set by initView, so it must run after it.
 */
package com.hikvision.facerecognition.ui.fragments.main;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.adapter.NameSearchResultAdapter;
import com.hikvision.facerecognition.net.callback.JsonCallBack;
import com.hikvision.facerecognition.net.jsonbean.FacePicInfoBean;
import com.hikvision.facerecognition.net.jsonbean.PageBean;
import com.hikvision.facerecognition.net.request.HttpUtil;
import com.hikvision.facerecognition.net.requestModel.FindHumansRequestModelForXin;
import com.hikvision.facerecognition.net.responseModel.BaseResopnseModel;
import com.hikvision.facerecognition.ui.activity.BaseActivity;
import com.hikvision.facerecognition.ui.fragment.BaseFragment;
import com.hikvision.facerecognition.utils.Redirect;
import com.hikvision.facerecognition.utils.TextUtil;
import com.hikvision.toast.CustomToast;
import com.hikvision.util.StringUtils;
import com.alromex.ecs.CLog;

import java.util.ArrayList;
import java.util.List;

public class NameSearchFragment extends BaseFragment implements View.OnClickListener,
		NameSearchResultAdapter.OnItemClickListener {
	/**
	 * Shared instance handed out by newInstance; being static, it is reused across calls.
	 */
	public static NameSearchFragment nameSearchFragment;
	public static final String tag = "NameSearchFragment";
	private View view;
	private EditText etIdentitySearchName;
	private ImageView ivClear;
	private Button btnSearch;
	/**
	 * Text of the last search. Pull-up paging reuses it, so later pages match the first search
	 * even if the field has been edited since.
	 */
	private String searchName = null;
	private ListView lvNameSearchMessage;
	/**
	 * Rows the adapter shows: a first-page search replaces it with the server's list, later pages
	 * are appended to it, and clearing empties it.
	 */
	private List<FacePicInfoBean> nameSearchResultList;
	private NameSearchResultAdapter nameSearchResultAdapter;
	private LinearLayout llNoInfo;
 	/**
	 * 上拉、下拉控件
	 */
	private PullToRefreshListView plvNameSearchMsg;
	/**
	 * 默认加载数据条数
	 */
	private static final int DEFAULT_PAGE_SIZE = 10;
	/**
	 * 当前页下标
	 */
	private int currentPage = 1;
	/**
	 * 总页数
	 */
	private int totalPages = 1;
	private LinearLayout llSearchIdentity;

	/**
	 * position is ignored; every call returns the same fragment, which is created only on the
	 * first call.
	 */
	public static NameSearchFragment newInstance(int position) {
		if (nameSearchFragment == null) {
			nameSearchFragment = new NameSearchFragment();
		}
		return nameSearchFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = onCustomCreateView(inflater, container, R.layout.fragment_name_search);
		return view;
	}

	@Override
	public void initView() {
		etIdentitySearchName = (EditText) view.findViewById(R.id.etIdentitySearchName);
		etIdentitySearchName.requestFocus();
		ivClear = (ImageView) view.findViewById(R.id.ivClear);
		btnSearch = (Button) view.findViewById(R.id.btnSearch);
		llSearchIdentity = (LinearLayout) view.findViewById(R.id.llSearchIdentity);
		llNoInfo = (LinearLayout) view.findViewById(R.id.llNoInfo);
		plvNameSearchMsg = (PullToRefreshListView) view.findViewById(R.id.plvNameSearchMsg);
		lvNameSearchMessage = plvNameSearchMsg.getRefreshableView();
		lvNameSearchMessage.setEmptyView(llNoInfo);
		// Only pulling up from the end of the list is enabled, so loading the next page is the
		// only refresh action, and the pull-down callback does nothing.
		plvNameSearchMsg.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		plvNameSearchMsg.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				doPullUpRefresh();
			}
		});
		btnSearch.setOnClickListener(this);
		ivClear.setOnClickListener(this);
		// The field starts empty, so the clear icon is hidden and search is disabled until the
		// text watcher sees some text.
		ivClear.setVisibility(View.GONE);
		btnSearch.setEnabled(false);
		btnSearch.setTextColor(getActivity().getResources().getColor(R.color.text_nor));
		etIdentitySearchName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text, even only spaces, enables search; the real checks happen in
				// startSearchIdentity.
				String nameText = s.toString();
				if (!TextUtils.isEmpty(nameText)) {
					llSearchIdentity.setBackgroundResource(R.drawable.bg_id_edittext_focused);
					ivClear.setVisibility(View.VISIBLE);
					btnSearch.setEnabled(true);
					btnSearch.setTextColor(getActivity().getResources().getColor(R.color.c000c27));
				} else {
					llSearchIdentity.setBackgroundResource(R.drawable.bg_id_edittext_normal);
					ivClear.setVisibility(View.GONE);
					btnSearch.setEnabled(false);
					btnSearch.setTextColor(getActivity().getResources().getColor(R.color.text_nor));
				}
			}
		});
		etIdentitySearchName.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					// The keyboard is hidden before searching so the results are not covered.
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					searchName = etIdentitySearchName.getText().toString();
					startSearchIdentity(searchName);
				}
				// Returning false lets the EditText handle the key too. Only the down event of
				// Enter searches, so one press starts one search.
				return false;
			}
		});
	}

	/**
	 * Example: with totalPages 3 and currentPage 1, a pull asks for page 2; once it arrives
	 * currentPage is 2, the next pull asks for 3, and a pull after that only shows the "all
	 * loaded" toast.
	 */
	private void doPullUpRefresh() {
		// totalPages comes from pageBean.pages of the first-page search. When no more pages
		// remain, the refresh spinner is closed after one second with an "all loaded" toast
		// instead of making a request.
		if (currentPage >= totalPages) {
			if (plvNameSearchMsg.isRefreshing()) {
				plvNameSearchMsg.postDelayed(new Runnable() {
					@Override
					public void run() {
						plvNameSearchMsg.onRefreshComplete();
						CustomToast.showToast(getContext(), R.string.all_loaded);
					}
				}, 1000);
			}
		} else {
			// currentPage is raised only when the next page has come, so a failed page is asked
			// for again on the next pull.
			startSearchIdentity(searchName, currentPage + 1);
		}
	}

	/**
	 * 查询指定页，内部'页'都由1开始
	 * @param name 姓名
	 * @param currentPage 当前页
	 */
	private void startSearchIdentity(String name, int currentPage) {
		// Unlike the first-page search, this path shows no waiting dialog, but it still hides one
		// on completion.
		if (StringUtils.isEmpty(name)) {
			CustomToast.showToast(getContext(), R.string.please_enter_search_name);
		} else {
			// The "empty" check above runs before the trim, so a name of only spaces is sent as
			// "". This path does not run checkNameIsLegal.
			name = name.trim();
			FindHumansRequestModelForXin findHumansRequestModel = new FindHumansRequestModelForXin();
			findHumansRequestModel.credentialsType = -1;
			findHumansRequestModel.humanName = name;
			findHumansRequestModel.pageSize = DEFAULT_PAGE_SIZE;
			// Pages start at 1, so this is the page after the one last shown; the other fields
			// match the first-page request.
			findHumansRequestModel.pageNum = currentPage;
			findHumansRequestModel.libType = 3;//上传的照片
			findHumansRequestModel.sex = -1;
			findHumansRequestModel.midResFlag = false;

			boolean isSuccess = HttpUtil.getInstance().findhumansFromUploadPic(findHumansRequestModel,
					new JsonCallBack<PageBean>(new TypeToken<BaseResopnseModel<PageBean>>() {
					}.getType()) {
						@Override
						public void onSuccess(PageBean pageBean) {
							super.onSuccess(pageBean);
							// The user has left the screen meanwhile.
							if (getActivity() == null) {
								return;
							}
							((BaseActivity) getActivity()).hideWaittingDialog();
							if (plvNameSearchMsg.isRefreshing()) {
								plvNameSearchMsg.onRefreshComplete();
							}
							CLog.e(tag, "find humans:success");
							// resultCode comes from JsonCallBack; any value other than 0 leaves
							// the list as it is and shows no message.
							if (resultCode == 0) {
								if (pageBean == null || pageBean.list == null || pageBean.list.size() == 0) {
									CustomToast.showToast(getActivity(), R.string.load_failed_no_data);
								} else {
									// The qualified name is needed because the parameter shadows
									// the field. The field is raised only when the page has rows,
									// so an empty page is requested again on the next pull.
									NameSearchFragment.this.currentPage = currentPage;
									addListAndRefresh(pageBean.list);
								}
							}
						}

						@Override
						public void onFail(int errCode, String errMsg) {
							super.onFail(errCode, errMsg);
							if (getActivity() == null) {
								return;
							}
							if (plvNameSearchMsg.isRefreshing()) {
								plvNameSearchMsg.onRefreshComplete();
							}
							((BaseActivity) getActivity()).hideWaittingDialog();
							CLog.e(tag, "find humans:failed:" + errMsg);
							// An errCode of 0 gets the "cannot connect" text, while other codes
							// show the server's message. The rows already loaded stay on screen,
							// unlike a failed first-page search.
							if (errCode == 0) {
								CustomToast.showToast(getActivity(), getString(R.string.not_connect_server));
							} else {
								CustomToast.showToast(getActivity(), errMsg);
							}
						}
					});

			// A false return from findhumansFromUploadPic means the request was not sent, so the
			// spinner and dialog are closed here.
			if (!isSuccess) {
				if (plvNameSearchMsg.isRefreshing()) {
					plvNameSearchMsg.onRefreshComplete();
				}
				((BaseActivity) getActivity()).hideWaittingDialog();
				CustomToast.showToast(getActivity(), getString(R.string.not_connect_server));
			}
		}
	}

	@Override
	public void initData() {
		// The adapter is built on this list; the first-page search later swaps in a new list and
		// hands it to the adapter with refreshAdapter.
		nameSearchResultList = new ArrayList<>();
		nameSearchResultAdapter = new NameSearchResultAdapter(getContext(), nameSearchResultList);
		nameSearchResultAdapter.setOnItemClickListener(this);
		lvNameSearchMessage.setAdapter(nameSearchResultAdapter);
		// No "no info" panel shows before the first search.
		llNoInfo.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivClear:
				// Empties the field and the results; the text watcher then disables search and
				// hides this icon.
				showEmpty();
				break;
			case R.id.btnSearch:
				searchName = etIdentitySearchName.getText().toString();
				startSearchIdentity(searchName);
				break;
			default:
		}
	}

	private void showEmpty() {
		// Setting the text to "" fires afterTextChanged, which resets the background, the clear
		// icon and the search button.
		etIdentitySearchName.setText("");
		nameSearchResultList.clear();
		nameSearchResultAdapter.refreshAdapter(nameSearchResultList);
		llNoInfo.setVisibility(View.GONE);
	}

	/**
	 * Same as showEmpty but keeps the typed name, so a failed search can be retried as is.
	 */
	private void showEmptyExeceptName() {
		nameSearchResultList.clear();
		nameSearchResultAdapter.refreshAdapter(nameSearchResultList);
		llNoInfo.setVisibility(View.GONE);
	}

	/**
	 * Adds rows in server order without removing duplicates; a null or empty list does nothing.
	 */
	private void addListAndRefresh(List<FacePicInfoBean> list) {
		if (null != list && list.size() != 0) {
			for (int i = 0;i<list.size();i++){
				nameSearchResultList.add(list.get(i));
			}
			nameSearchResultAdapter.refreshAdapter(nameSearchResultList);
		}
	}

	/**
	 * 查询第一页，内部'页'都由1开始
	 * @param name 姓名
	 */
	private void startSearchIdentity(String name) {
		if (StringUtils.isEmpty(name)) {
			CustomToast.showToast(getContext(), R.string.please_enter_search_name);
		} else {
			// Only this first-page path checks the name; pull-up paging reuses a searchName that
			// has already passed here.
			if (!TextUtil.checkNameIsLegal(name)) {
				CustomToast.showToast(getContext(), R.string.input_name_is_illegal);
			} else {
				name = name.trim();
				FindHumansRequestModelForXin findHumansRequestModel = new FindHumansRequestModelForXin();
				findHumansRequestModel.credentialsType = -1;
				findHumansRequestModel.humanName = name;
				findHumansRequestModel.pageSize = DEFAULT_PAGE_SIZE;
				findHumansRequestModel.pageNum = 1;
				findHumansRequestModel.libType = 3;//上传的照片
				findHumansRequestModel.sex = -1;
				findHumansRequestModel.midResFlag = false;
				((BaseActivity) getActivity()).showWaittingDialog(getString(R.string.is_searching), true);
				boolean isSuccess = HttpUtil.getInstance().findhumansFromUploadPic(findHumansRequestModel,
						new JsonCallBack<PageBean>(new TypeToken<BaseResopnseModel<PageBean>>() {
						}.getType()) {
							@Override
							public void onSuccess(PageBean pageBean) {
								super.onSuccess(pageBean);
								// The user has left the screen meanwhile.
								if (getActivity() == null) {
									return;
								}
								((BaseActivity) getActivity()).hideWaittingDialog();
								CLog.e(tag, "find humans:success");
								if (resultCode == 0) {
									// Only a null list counts as no result here; an empty but
									// non-null list goes to the else branch and just shows an
									// empty list.
									if (pageBean == null || pageBean.list == null) {
										CustomToast.showToast(getActivity(), R.string.no_person_info);
										showEmptyExeceptName();
									} else {
										// A new search restarts paging, so pull-ups continue from
										// page 1 of this name.
										currentPage = 1;
										// If pages is 1 or less, the next pull-up reports
										// everything loaded without sending a request.
										totalPages = pageBean.pages;
										// The field now points at the server's list, so later
										// pages from addListAndRefresh are appended to that same
										// list object.
										nameSearchResultList = pageBean.list;
										nameSearchResultAdapter.refreshAdapter(nameSearchResultList);
									}
								}
							}

							@Override
							public void onFail(int errCode, String errMsg) {
								super.onFail(errCode, errMsg);
								if (getActivity() == null) {
									return;
								}
								((BaseActivity) getActivity()).hideWaittingDialog();
								CLog.e(tag, "find humans:failed:" + errMsg);
								// With errCode 0 the old results stay on screen; any other failure
								// clears them but keeps the typed name.
								if (errCode == 0) {
									CustomToast.showToast(getActivity(), getString(R.string.not_connect_server));
								} else {
									CustomToast.showToast(getActivity(), errMsg);
									showEmptyExeceptName();
								}
							}
						});
				if (!isSuccess) {
					((BaseActivity) getActivity()).hideWaittingDialog();
					CustomToast.showToast(getActivity(), getString(R.string.not_connect_server));
					showEmptyExeceptName();
				}
			}
		}

	}

	@Override
	public void onItemClick(FacePicInfoBean facePicInfoBean, int position) {
		// Opens the detail screen for the tapped row's face record.
		Redirect.startNameSearchDetailActivity(getActivity(), facePicInfoBean);
	}
}
