/*
 * Shows the login flow's screens in one fragment, one layout holder at a time inside the main
 * linear layout. The starting type comes from the arguments; later screens are chosen by events
 * from the default EventBus, which the fragment joins in initViews and leaves in onDestroy.
 * switchHolder is the one path for changing screens: it removes the current holder, builds the
 * next one and fills it in.
 */
package com.eldanor.net.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.eldanor.net.bean.UserLoginBean;
import com.eldanor.net.core.PrefUtil;
import com.eldanor.net.dialog.SdkUtil;
import com.eldanor.net.eventbus.Event;
import com.eldanor.net.eventbus.EventBus;
import com.eldanor.net.holder.AccountLoginHolder;
import com.eldanor.net.holder.BaseLayoutHolder;
import com.eldanor.net.holder.ChangeAccountHolder;
import com.eldanor.net.holder.FastRegisterHolder;
import com.eldanor.net.holder.ForgetPwdHolder;
import com.eldanor.net.holder.HolderType;
import com.eldanor.net.holder.MobileInputHolder;
import com.eldanor.net.holder.MobileLoginHolder;
import com.eldanor.net.holder.OneKeyLoginHolder;
import com.eldanor.net.utils.ConfigUtils;
import com.eldanor.net.utils.ResourcesId;

import java.io.File;
import java.util.Map;

public class LoginFragment
  extends Fragment
{
  private static final String INTENT_HOLDER_TYPE = "intent_holder_type";
  private Context mContext;
  private HolderType mHolderType;
  private BaseLayoutHolder mLayoutHolder;
  LinearLayout mLayoutMain;
  
  /**
   * Stores the type under the key that initViews reads back, so the choice is kept in the
   * arguments when the system recreates the fragment.
   */
  public static LoginFragment getInstance(HolderType holderType)
  {
    LoginFragment fragment = new LoginFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("intent_holder_type", holderType);
    fragment.setArguments(bundle);
    return fragment;
  }
  
  private void initViews()
  {
    EventBus.getDefault().register(this);
    HolderType holderType = (HolderType)getArguments().getSerializable("intent_holder_type");
    if (holderType == HolderType.UnKnown)
    {
      // Show the account switcher when accounts were saved before, otherwise the main login view
      Map<String, UserLoginBean> accounts = PrefUtil.getInstance(getContext()).getAllLoginAccount();
      if ((accounts != null) && (!accounts.isEmpty())) {
        switchHolder(HolderType.ChangeAccount, null);
      } else {
        switchHolder(HolderType.LoginMain, null);
      }
    }
    else
    {
      switchHolder(holderType, null);
    }
  }
  
  /**
   * True only when the brand logo file is on disk; the result gates the one-key screen in
   * switchHolder, and each outcome is logged under the LoginHelp tag.
   */
  private boolean isLoginDownloaded()
  {
    File logoFile = ConfigUtils.getBrandLogo(this.mContext);
    if ((logoFile == null) || (!logoFile.exists()))
    {
      Log.v("LoginHelp", "图片不存在");
      return false;
    }
    Log.v("LoginHelp", "图片存在");
    return true;
  }
  
  private void switchHolder(HolderType holderType, Event event)
  {
    // Asking for the screen already shown does nothing, so repeated events do not rebuild the same
    // holder.
    if (this.mHolderType == holderType) {
      return;
    }
    // The old holder leaves the layout before a new one is built, so only one holder's views are
    // in mLayoutMain.
    if (this.mLayoutHolder != null)
    {
      this.mLayoutHolder.removeViewHolder();
      this.mLayoutHolder = null;
    }
    switch (holderType)
    {
    case LoginMain: 
      // One-key login needs the logo and either no one-key request yet or a request that found it
      // available; a logo with a finished request reporting it unavailable falls back to mobile
      // input.
      if ((isLoginDownloaded()) && ((!SdkUtil.isOnKeyHasRequest) || (SdkUtil.isOneKeyLoginAvailable))) {
        this.mLayoutHolder = new OneKeyLoginHolder(this.mContext);
      } else {
        this.mLayoutHolder = new MobileInputHolder(this.mContext);
      }
      break;
    case FastRegister: 
      // FastRegister and CommonRegister share this class and the value 102, differing only in the
      // boolean, false here and true below.
      this.mLayoutHolder = new FastRegisterHolder(this.mContext, false, Integer.valueOf(102));
      break;
    case MobileLogin: 
      this.mLayoutHolder = new MobileLoginHolder(this.mContext);
      break;
    case AccountLogin: 
      // The event's account and mobile prefill the form; a switch with no event gets the empty
      // form.
      if (event != null) {
        this.mLayoutHolder = new AccountLoginHolder(this.mContext, event.account, event.mobile);
      } else {
        this.mLayoutHolder = new AccountLoginHolder(this.mContext);
      }
      break;
    case ForgetPwd: 
      // With no event nothing is built: the old holder is already gone, mLayoutHolder stays null
      // and mHolderType keeps its old value.
      if (event != null) {
        this.mLayoutHolder = new ForgetPwdHolder(this.mContext, event.account, event.mobile);
      }
      break;
    case ChangeAccount: 
      this.mLayoutHolder = new ChangeAccountHolder(this.mContext);
      break;
    case MobileInput: 
      this.mLayoutHolder = new MobileInputHolder(this.mContext);
      break;
    case CommonRegister: 
      this.mLayoutHolder = new FastRegisterHolder(this.mContext, true, Integer.valueOf(102));
      break;
    default: 
      break;
    }
    // The type is recorded only once a holder is filled in, so a switch that built nothing can be
    // asked for again.
    if (this.mLayoutHolder != null)
    {
      this.mLayoutHolder.fillViewHolder(this.mLayoutMain);
      this.mHolderType = holderType;
    }
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(ResourcesId.getInstance(getActivity()).findLayoutIdByName("sdk_generic_use_v2_login_fragment"), container, false);
    this.mLayoutMain = ((LinearLayout)view.findViewById(ResourcesId.getInstance(getActivity()).findViewIdByName("login_fragment_main_layout")));
    // Must be set before initViews, since every holder switchHolder builds takes this context.
    this.mContext = getActivity();
    // A new view has no holder yet, so the holder type is cleared before one is filled in.
    this.mHolderType = null;
    initViews();
    return view;
  }
  
  public void onDestroy()
  {
    super.onDestroy();
    // Pairs with the register call in initViews so the bus stops delivering events here.
    EventBus.getDefault().unregister(this);
  }
  
  public void onEventMainThread(Event event)
  {
    // Each view event maps to one holder type and passes itself along for prefill data; ids not
    // listed are ignored.
    switch (event.id)
    {
    default: 
      return;
    case ViewInputMobile: 
      switchHolder(HolderType.MobileInput, event);
      return;
    case ViewLoginMain: 
      switchHolder(HolderType.LoginMain, event);
      return;
    case ViewLoginByAccount: 
      switchHolder(HolderType.AccountLogin, event);
      return;
    case ViewLoginByMobile: 
      switchHolder(HolderType.MobileLogin, event);
      return;
    case ViewCommonRegister: 
      switchHolder(HolderType.CommonRegister, event);
      return;
    case ViewFastRegister: 
      switchHolder(HolderType.FastRegister, event);
      return;
    case ViewForgetPwd: 
      switchHolder(HolderType.ForgetPwd, event);
      return;
    case CloseDialog: 
      this.mLayoutHolder.removeViewHolder();
      getActivity().finish();
      return;
    }
  }
}
