/*
 * Feeds a dropdown list of saved accounts. getView inflates each row from a layout and resolves
 * its views by name through ResourcesId. Each row shows the mobile number or account name, a
 * common-use tag and the last login time. It wires the delete button, and on the last row an
 * add-account entry, to the OnDeleteAccountListener. The adapter works directly on the caller's
 * list, and the nested AccountFilter refills that same list in place before notifying observers.
 */
package com.eldanor.net.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldanor.net.bean.UidBean;
import com.eldanor.net.utils.ResourcesId;
import com.eldanor.net.utils.UtilsMy;

import java.util.ArrayList;
import java.util.List;

public class AccountListSpinnerAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * Holds the caller's list by reference. AccountFilter.publishResults clears and refills it, so
     * the caller sees those changes too.
     */
    private List<UidBean> accountData;
    /**
     * When true, the last row also shows the add-account entry and the bottom line.
     */
    private boolean isShowAddAccount;

    private AccountFilter mFilter;

    /**
     * Receives the delete and add-account clicks. It must be set before a row is clicked, because
     * the click handlers call it directly.
     */
    private OnDeleteAccountListener onDeleteAccountListener;

    public void setOnDeleteAccountListener(OnDeleteAccountListener onDeleteAccountListener) {
        this.onDeleteAccountListener = onDeleteAccountListener;
    }

    public AccountListSpinnerAdapter(Context context, List<UidBean> accountData, boolean isShowAddAccount) {
        this.context = context;
        this.accountData = accountData;
        this.isShowAddAccount = isShowAddAccount;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, but getItem and getView index the list directly.
        return accountData == null ? 0 : accountData.size();
    }

    @Override
    public Object getItem(int position) {
        return accountData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id points to a different account after the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on each call and looks up every layout and view id by its resource
        // name at runtime.
        View v = LayoutInflater.from(context).inflate(ResourcesId.getInstance(context).findLayoutIdByName("sdk_generic_use_v2_spinner_account_item"), parent, false);
        TextView tv_account = v.findViewById(ResourcesId.getInstance(context).findViewIdByName("tv_account"));
        View iv_delete_account = v.findViewById(ResourcesId.getInstance(context).findViewIdByName("iv_delete_account"));
        ImageView iv_icon = v.findViewById(ResourcesId.getInstance(context).findViewIdByName("iv_icon"));
        ImageView iv_time_label = v.findViewById(ResourcesId.getInstance(context).findViewIdByName("iv_time_label"));
        TextView tv_login_time = v.findViewById(ResourcesId.getInstance(context).findViewIdByName("tv_login_time"));
        View iv_common_use_tag = v.findViewById(ResourcesId.getInstance(context).findViewIdByName("iv_common_use_tag"));
        View bottom_line = v.findViewById(ResourcesId.getInstance(context).findViewIdByName("bottom_line"));
        View ll_add_account = v.findViewById(ResourcesId.getInstance(context).findViewIdByName("ll_add_account"));

        if (isShowAddAccount) {
            // Only the row at the last index gets the add-account entry. For example, with three
            // accounts, position 2 shows it and positions 0 and 1 hide it.
            if (position == accountData.size() - 1) {
                bottom_line.setVisibility(View.VISIBLE);
                ll_add_account.setVisibility(View.VISIBLE);
                ll_add_account.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onDeleteAccountListener.onAddAccount();
                    }
                });
            } else {
                bottom_line.setVisibility(View.GONE);
                ll_add_account.setVisibility(View.GONE);
            }
        } else {
            ll_add_account.setVisibility(View.GONE);
            bottom_line.setVisibility(View.GONE);
        }

        UidBean uidBean = accountData.get(position);
        // A non-empty mobile number is shown in place of the account name. The icon's selected
        // state tells the two cases apart: true for a mobile number, false for an account name.
        if (TextUtils.isEmpty(uidBean.getMobile())) {
            tv_account.setText(uidBean.getAccount());
            iv_icon.setSelected(false);
        } else {
            tv_account.setText(uidBean.getMobile());
            iv_icon.setSelected(true);
        }

        if (uidBean.isCommonUse()) {
            iv_common_use_tag.setVisibility(View.VISIBLE);
        } else {
            iv_common_use_tag.setVisibility(View.GONE);
        }

        // Zero means no recorded login, so the time label and the time text are both hidden.
        // Otherwise UtilsMy.getLoginTimeStr formats the time, which follows a fixed prefix.
        if (uidBean.getLastLoginTime() == 0) {
            iv_time_label.setVisibility(View.GONE);
            tv_login_time.setVisibility(View.GONE);
        } else {
            iv_time_label.setVisibility(View.VISIBLE);
            tv_login_time.setVisibility(View.VISIBLE);
            tv_login_time.setText("上次登录" + UtilsMy.getLoginTimeStr(uidBean.getLastLoginTime()));
        }


        // The listener gets the position captured when this row was built, not the UidBean itself.
        iv_delete_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDeleteAccountListener.onDelete(position);
            }
        });

        return v;
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused for every later call.
        if (mFilter == null) {
            mFilter = new AccountFilter();
        }
        return mFilter;
    }

    /**
     * onDelete receives a row position; onAddAccount fires from the add-account entry on the last
     * row.
     */
    public interface OnDeleteAccountListener {
        void onDelete(int position);

        void onAddAccount();
    }

    /**
     * Under the Android Filter contract, performFiltering runs on a worker thread and
     * publishResults runs on the UI thread.
     */
    public class AccountFilter extends Filter {

        /**
         * Replaced by a new list at the start of each run. It is a separate list from
         * accountData, so copying it back does not alias the two.
         */
        private List<UidBean> filteredData = new ArrayList<>();

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            filteredData = new ArrayList<>();

            FilterResults results = new FilterResults();

            // Each account in accountData is added to the new list, so the result holds the same
            // items in the same order.
            for (UidBean user : accountData) {
                if (constraint != null) {
                    constraint.toString().toLowerCase();
                }

                filteredData.add(user);
            }

            // The count matches the list size, so publishResults can tell an empty result from a
            // non-empty one.
            results.values = filteredData;
            results.count = filteredData.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<UidBean> filteredArray = (List<UidBean>) results.values;
            // Clearing first leaves the shared list holding exactly the result. A null result
            // leaves it empty.
            accountData.clear();

            if (filteredArray != null) {
                accountData.addAll(filteredArray);
            }

            // With at least one item, observers refresh. With zero accounts,
            // notifyDataSetInvalidated runs instead.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
