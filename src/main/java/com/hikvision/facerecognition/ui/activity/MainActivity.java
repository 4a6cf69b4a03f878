/*
 * Main screen whose tab set is decided once in initData: the login's permissions filter the
 * MainTab values, and that filtered list drives the pager pages, the bottom tab views and the
 * title highlight. An index therefore means the same tab in tabs, in tabTitles and in the pager.
 * The receiver and both service bindings are set up in initData and released in onDestroy, and
 * servicesBound keeps an unbind done at logout from being repeated. Tab fragments are reached
 * through their newInstance methods, both when the pager builds its pages and when results or
 * broadcasts are forwarded.
 */
package com.hikvision.facerecognition.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.constants.BroadcastConstants;
import com.hikvision.facerecognition.constants.IntentConstants;
import com.hikvision.facerecognition.constants.PolicePushConstants;
import com.hikvision.facerecognition.constants.ReqConstants;
import com.hikvision.facerecognition.location.LocationService;
import com.hikvision.facerecognition.net.jsonbean.LoginResponseBean;
import com.hikvision.facerecognition.push.service.PolicePushService;
import com.hikvision.facerecognition.sql.FacePushMessage;
import com.hikvision.facerecognition.ui.fragments.main.CompareFragment;
import com.hikvision.facerecognition.ui.fragments.main.MainTab;
import com.hikvision.facerecognition.ui.fragments.main.MeFragment;
import com.hikvision.facerecognition.ui.fragments.main.NameAndIdSearchFragment;
import com.hikvision.facerecognition.ui.fragments.main.NewSearchIdentityFragment;
import com.hikvision.facerecognition.ui.fragments.main.PoliceFragment;
import com.hikvision.facerecognition.ui.fragments.main.SearchFaceFragment;
import com.hikvision.facerecognition.ui.widget.IViewPager;
import com.hikvision.facerecognition.utils.ModulePermissionUtil;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 主界面: one page per tab the user's privileges allow, bottom tabs with the unread-message badge
 * on the police tab, and the search settings in the right drawer (SearchFaceFragment binds them).
 * Starts the push and location services, feeds the police tab the push broadcasts and hands
 * activity results to the tab that asked for them.
 */
public class MainActivity extends BaseActivity {

    /**
     * Custom pager; setAllowPagerViewSlide turns its swiping on or off through setAllowSlide.
     */
    private IViewPager vpMain;
    private LinearLayout llBottomTabs;
    /**
     * Tabs in MainTab declaration order, minus the hidden ones; entries are only added, in
     * initData.
     */
    private final List<MainTab> tabs = new ArrayList<MainTab>();
    /**
     * One title view for each entry of tabs, in the same order, built by initTabs.
     */
    private final List<TextView> tabTitles = new ArrayList<TextView>();
    /**
     * Badge on the police tab's item; it stays null when that tab is hidden, and
     * updateBottomPushMsgCount then does nothing.
     */
    private TextView tvPushMsgCount;

    private PolicePushService pushService;
    private LocationService locationService;
    /**
     * True from the bindService calls until unbindServices runs. Unbinding a connection that is
     * not bound throws IllegalArgumentException, so this flag lets both logout and onDestroy call
     * unbindServices.
     */
    private boolean servicesBound;

    private final ServiceConnection pushConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Until this runs pushService is null, so destoryServiceAndUnBind cannot stop the
            // service before the bind completes.
            pushService = ((PolicePushService.MainBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            pushService = null;
        }
    };

    private final ServiceConnection locationConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            locationService = ((LocationService.LocationBinder) service).getService();
            // Location updates start with callBack as soon as the binder arrives.
            locationService.requestLocationUpdates(callBack);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            locationService = null;
        }
    };

    private final BroadcastReceiver pushMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The three actions are the ones added to the filter in initData; any other action is
            // ignored.
            if (BroadcastConstants.ACTION_RECEIVED_MSG_NOTIFY_TO_MAIN.equals(intent.getAction())) {
                FacePushMessage msg = (FacePushMessage) intent.getSerializableExtra(PolicePushConstants.KEY_PUSH_MSG);
                // A broadcast without the extra changes nothing; otherwise the message is added to
                // the police tab before its unread count is refreshed.
                if (msg != null) {
                    PoliceFragment.newInstance().addNewPushMessage(msg);
                    PoliceFragment.newInstance().showOrUpdateUnreadCount();
                }
            } else if (BroadcastConstants.ACTION_RECEIVED_MSG_NOTIFY_HAS_READED.equals(intent.getAction())) {
                PoliceFragment.newInstance().updateUnreadAndRefreshList();
            } else if (BroadcastConstants.ACTION_LOCATION_CHANGED.equals(intent.getAction())) {
                // LocationService's better fix
                MyApplication.getInstance().setLocation((android.location.Location) intent.getParcelableExtra(IntentConstants.LOCATION));
            }
        }
    };

    /**
     * Nothing is restored here or saved in onSaveState; after the activity is recreated, initData
     * rebuilds the tabs from the stored login info.
     */
    @Override
    protected void initInfo(Bundle savedInstanceState) {
    }

    @Override
    protected void onSaveState(Bundle outState) {
    }

    @Override
    protected void initView() {
        // initData reads vpMain and llBottomTabs, so this must run before it.
        setContentView(R.layout.activity_main);
        vpMain = (IViewPager) findViewById(R.id.vpMain);
        llBottomTabs = (LinearLayout) findViewById(R.id.llBottomTabs);
    }

    @Override
    protected void initData() {
        LoginResponseBean loginInfo = MyApplication.getInstance().getLoginResponseInfo();
        List<MainTab> hidden = Arrays.asList(ModulePermissionUtil.findHideModules(
                loginInfo == null ? null : loginInfo.permissions));
        // Order follows MainTab.values(), so hiding one tab moves every later tab one pager
        // position to the left.
        for (MainTab tab : MainTab.values()) {
            if (!hidden.contains(tab)) {
                tabs.add(tab);
            }
        }
        initTabs();
        // A limit equal to the tab count keeps every page's fragment and view alive, so forwarded
        // results and broadcasts reach tabs that are off screen.
        vpMain.setOffscreenPageLimit(tabs.size());
        vpMain.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when the fragment manager holds no
                // fragment for that position, so it is not called again for a page the manager
                // still keeps.
                return getTabFragment(tabs.get(position));
            }

            @Override
            public int getCount() {
                return tabs.size();
            }
        });
        vpMain.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted title in step with swipes and with clicks, since moving to
                // a new page with setCurrentItem also fires onPageSelected.
                selectTab(position);
            }
        });
        // onPageSelected is not called for the first page shown, so the first title is highlighted
        // here.
        selectTab(0);

        IntentFilter filter = new IntentFilter(BroadcastConstants.ACTION_RECEIVED_MSG_NOTIFY_TO_MAIN);
        filter.addAction(BroadcastConstants.ACTION_RECEIVED_MSG_NOTIFY_HAS_READED);
        filter.addAction(BroadcastConstants.ACTION_LOCATION_CHANGED);
        // The receiver is unregistered in onDestroy; the two calls must stay paired, because
        // unregisterReceiver throws for a receiver that is not registered.
        registerReceiver(pushMsgReceiver, filter);

        Intent pushIntent = new Intent(this, PolicePushService.class);
        // The push service is started as well as bound, so it keeps running after unbinding until
        // it is stopped, as destoryServiceAndUnBind does through destroySelf.
        startService(pushIntent);
        bindService(pushIntent, pushConnection, BIND_AUTO_CREATE);
        bindService(new Intent(this, LocationService.class), locationConnection, BIND_AUTO_CREATE);
        // The flag is set right away rather than in the connection callbacks, so unbinding still
        // happens even if a binder never arrives.
        servicesBound = true;
        MyApplication.getInstance().setStartCheckGps(true);
    }

    private void initTabs() {
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < tabs.size(); i++) {
            // attachToRoot is false, so the item gets llBottomTabs' layout params without being
            // added here; addView below adds it once.
            View item = inflater.inflate(R.layout.item_main_tab, llBottomTabs, false);
            TextView title = (TextView) item.findViewById(R.id.tvTabTitle);
            title.setText(tabs.get(i).getTitleRes());
            tabTitles.add(title);
            if (tabs.get(i) == MainTab.POLICE) {
                tvPushMsgCount = (TextView) item.findViewById(R.id.tvTabBadge);
            }
            // A final copy is needed because the listener must capture the position while i keeps
            // changing.
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // false jumps straight to the page without the smooth-scroll animation.
                    vpMain.setCurrentItem(position, false);
                }
            });
            llBottomTabs.addView(item);
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabTitles.size(); i++) {
            // Only the title at position is selected; a position outside the range clears every
            // title.
            tabTitles.get(i).setSelected(i == position);
        }
    }

    private Fragment getTabFragment(MainTab tab) {
        switch (tab) {
            case SEARCH:
                return SearchFaceFragment.newInstance();
            case COMPARE:
                return CompareFragment.newInstance();
            case IDENTITY_SEARCH:
                return NameAndIdSearchFragment.newInstance();
            case ID_NAME_SEARCH:
                // Only this tab's fragment is created with the tab's getIdx value.
                return NewSearchIdentityFragment.newInstance(tab.getIdx());
            case POLICE:
                return PoliceFragment.newInstance();
            // Any tab not listed above gets a MeFragment.
            default:
                return MeFragment.newInstance();
        }
    }

    private MainTab getCurrentTab() {
        // Checks for the empty case, where every tab is hidden and get would throw.
        return tabs.isEmpty() ? null : tabs.get(vpMain.getCurrentItem());
    }

    /**
     * Results of activities the tabs started through this activity: the gallery (10001), the camera
     * (10000, 10006) and the crop screen (69) go to the search or compare tab, whichever is shown;
     * the message detail (50) and search (51) screens to the police tab.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ReqConstants.REQUEST_CODE_TAKE_PHOTO:
            case ReqConstants.REQUEST_CHOOSE_PIC:
            case ReqConstants.REQUEST_CODE_CUSTOM_TAKE_PHOTO:
            case UCrop.REQUEST_CROP:
                // Photo and crop results go to whichever of the two tabs is showing; when any
                // other tab is in front they are dropped.
                if (getCurrentTab() == MainTab.SEARCH) {
                    SearchFaceFragment.newInstance().onActivityResult(requestCode, resultCode, data);
                } else if (getCurrentTab() == MainTab.COMPARE) {
                    CompareFragment.newInstance().onActivityResult(requestCode, resultCode, data);
                }
                break;
            case PolicePushConstants.REQUEST_CODE_POLICE_TO_DETAIL:
            case PolicePushConstants.REQUEST_CODE_POLICE_TO_SEARCH:
                // Police results are forwarded whatever tab is in front.
                PoliceFragment.newInstance().onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    public void setAllowPagerViewSlide(boolean allow) {
        vpMain.setAllowSlide(allow);
    }

    public void updateBottomPushMsgCount(int count) {
        if (tvPushMsgCount != null) {
            // For example, 120 shows "99+" and 7 shows "7", while 0 or a negative count hides the
            // badge.
            tvPushMsgCount.setText(count > 99 ? "99+" : String.valueOf(count));
            tvPushMsgCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Rebuilds the views of every tab, so each shows its state afresh.
     */
    public void reloadFragment() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        // Detach and attach run as two transactions, each committed at once. Detaching destroys
        // each fragment's view but keeps the instance, and the later attach builds a fresh view.
        // The AllowingStateLoss form avoids the exception a plain commit throws after state has
        // been saved.
        FragmentTransaction detach = fm.beginTransaction();
        for (Fragment fragment : fragments) {
            detach.detach(fragment);
        }
        detach.commitNowAllowingStateLoss();
        FragmentTransaction attach = fm.beginTransaction();
        for (Fragment fragment : fragments) {
            attach.attach(fragment);
        }
        attach.commitNowAllowingStateLoss();
    }

    /**
     * After a language switch: the tab titles and the tabs' views take the new language.
     */
    public void refreshUI() {
        for (int i = 0; i < tabTitles.size(); i++) {
            // tabTitles and tabs share the same index; setting the resource id again resolves it
            // in the current language.
            tabTitles.get(i).setText(tabs.get(i).getTitleRes());
        }
        reloadFragment();
    }

    /**
     * 退出登录: stops the push service and unbinds both services.
     */
    public void destoryServiceAndUnBind() {
        if (pushService != null) {
            // If the binder has not arrived yet, the push service is only unbound here, not
            // stopped.
            pushService.destroySelf();
        }
        unbindServices();
    }

    private void unbindServices() {
        if (servicesBound) {
            // Both connections were bound together in initData, so they are released together.
            unbindService(pushConnection);
            unbindService(locationConnection);
            servicesBound = false;
            // onServiceDisconnected does not run on a normal unbind, so the references are cleared
            // here.
            pushService = null;
            locationService = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not just finish this screen; it goes through exitTheApp.
        exitTheApp();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(pushMsgReceiver);
        // After a logout the flag is already false, so this call does nothing.
        unbindServices();
        super.onDestroy();
    }
}
