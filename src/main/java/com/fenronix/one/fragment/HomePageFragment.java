package com.fenronix.one.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenronix.applock.AppLockActivity;
import com.fenronix.one.R;
import com.fenronix.one.activity.AboutFenronixActivity;
import com.fenronix.one.activity.MainTabActivity;
import com.fenronix.one.activity.MyFavoritActivity;
import com.fenronix.one.activity.MyPostActivity;
import com.fenronix.one.activity.MyReplyActivity;
import com.fenronix.one.activity.PartnerListActivity;
import com.fenronix.one.activity.PrivateMsgActivity;
import com.fenronix.one.activity.SystemMsgActivity;
import com.fenronix.one.activity.UserInfoActivity;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.global.OnConfirmListener;
import com.fenronix.view.togglebutton.OnToggleChangedListener;
import com.fenronix.view.togglebutton.ToggleButton;
import com.readystatesoftware.viewbadger.BadgeView;

public class HomePageFragment extends FixedOnActivityResultBugFragment {
	
	RelativeLayout userInfoLayout;
	RelativeLayout sysMsgLayout;
	RelativeLayout privateMsgLayout;
	RelativeLayout myPostLayout;
	RelativeLayout myFavoritLayout;
	RelativeLayout myReplyLayout;
	RelativeLayout fenronixPageLayout;
	RelativeLayout partnerLayout;
	RelativeLayout pwLayout;
	TextView logoutView;
	BadgeView privateMsgBadge;
	ToggleButton pwSwitch;
	
	public void syncPwSwitch()
	{
        boolean bOn = com.fenronix.applock.LockManager.getInstance().getStore().isEnabled();
        if (bOn) {
            pwSwitch.toggleOn();
        } else {
            pwSwitch.toggleOff();
        }
	}
	public void openAppLock(int type)
	{
		Intent intent = new Intent(getActivity(), AppLockActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	public void initViews(View rootView)
	{
		userInfoLayout = (RelativeLayout) rootView.findViewById(R.id.layout_userinfo);
		sysMsgLayout = (RelativeLayout) rootView.findViewById(R.id.sysmsg);
		privateMsgLayout = (RelativeLayout) rootView.findViewById(R.id.private_msg);
		myPostLayout = (RelativeLayout) rootView.findViewById(R.id.my_post);
		myFavoritLayout = (RelativeLayout) rootView.findViewById(R.id.my_favorit);
		myReplyLayout = (RelativeLayout) rootView.findViewById(R.id.my_reply);
		fenronixPageLayout = (RelativeLayout) rootView.findViewById(R.id.fenronix_page);
		partnerLayout = (RelativeLayout) rootView.findViewById(R.id.partner);
		pwLayout = (RelativeLayout) rootView.findViewById(R.id.pw_layout);
		pwSwitch = (ToggleButton) rootView.findViewById(R.id.pw_switch);
		logoutView = (TextView) rootView.findViewById(R.id.logout);
		privateMsgBadge = new BadgeView(getActivity(), rootView.findViewById(R.id.privateShowBadge));
		privateMsgBadge.setBadgePosition(BadgeView.POSITION_CENTER);
		privateMsgBadge.setText("0");	
		privateMsgBadge.hide();
	}
	
	public void updateBadge() {
		
        int totalUnreadMsgCount = MyApplication.getPrivateMsgCount() + MyApplication.getFollowMsgCount();
        MyApplication.syncUnreadCount();
        privateMsgBadge.setText(String.valueOf(totalUnreadMsgCount));
        if (totalUnreadMsgCount <= 0) {
        	privateMsgBadge.hide();
        } else {
        	privateMsgBadge.show();
        }
	}

	
	public void bindListeners(View rootView)
	{
		userInfoLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), UserInfoActivity.class);
				startActivity(intent);
			}
		});
		sysMsgLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SystemMsgActivity.class);
				startActivity(intent);
			}
		});
		privateMsgLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PrivateMsgActivity.class);
				startActivity(intent);
			}
		});
		
		myPostLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyPostActivity.class);
                startActivity(intent);
			}
		});
		
		myFavoritLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyFavoritActivity.class);
                startActivity(intent);
			}
		});
		
		myReplyLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyReplyActivity.class);
                startActivity(intent);
			}
		});
		
		fenronixPageLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AboutFenronixActivity.class);
                startActivity(intent);
			}
		});
		
		partnerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PartnerListActivity.class);
                startActivity(intent);
			}
		});
		
		logoutView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.showConfirmDialog(getActivity(), "注销", "是否要退出登录?",new OnConfirmListener() {
					@Override
					public void onConfirm() {
						
						/* 切换到第一个全发现TAB */
						MainTabActivity mainTabActivity = (MainTabActivity)getActivity();
						if(mainTabActivity != null){
							mainTabActivity.selectFirstTab();
						}
						
						/* 进入退出登录流程 */
						MyApplication.logout(getActivity());
					}
				});

			}
		});
		
		pwSwitch.setOnToggleChanged(new OnToggleChangedListener() {
			@Override
			public void onToggle(boolean on) {
                onPwToggled();
			}
		});
	}
	
	public void refreshData()
	{
		updateBadge();
	}
	
	public void onPwToggled()
	{
		boolean bOn = com.fenronix.applock.LockManager.getInstance().getStore().isEnabled();
        int type = bOn ? 1 : 0;
		openAppLock(type);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home, null);
		initViews(rootView);
		bindListeners(rootView);
		
		refreshData();
		
		((MainTabActivity)this.getActivity()).setHomePageFragment(this);
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		((MainTabActivity)this.getActivity()).setHomePageFragment(null);
		super.onDestroy();
	}

    @Override
    public void onResume() {
        syncPwSwitch();
        MyApplication.checkLoginState();
        super.onResume();
    }

}
