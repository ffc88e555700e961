/*
 * Feeds a list of account strings to a dropdown, one inflated row per entry with a text label and
 * a delete icon whose taps go to an OnDeleteAccountListener. The adapter keeps the caller's list
 * itself, and its AccountFilter rewrites that same list in place in publishResults before
 * notifying observers, so the caller sees the new contents. Register the delete listener before
 * any row can be tapped.
 */
package com.eldanor.embedded.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.eldanor.net.utils.ResourcesId;

import java.util.ArrayList;
import java.util.List;

public class AccountListSpinnerAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private AccountFilter mFilter;
    /**
     * Held by reference from the constructor, not copied, so the caller's list and this adapter
     * always hold the same entries.
     */
    private List<String> accountData;
    private OnDeleteAccountListener onDeleteAccountListener;

    public interface OnDeleteAccountListener {
        void onDelete(int position);
    }

    public AccountListSpinnerAdapter(Context context, List<String> accountData) {
        this.context = context;
        this.accountData = accountData;
    }

    @Override
    public int getCount() {
        return accountData == null ? 0 : accountData.size();
    }

    @Override
    public Filter getFilter() {
        // Created lazily and then reused, so every getFilter call returns the same AccountFilter
        // instance.
        if (mFilter == null) {
            mFilter = new AccountFilter();
        }
        return mFilter;
    }

    @Override
    public Object getItem(int position) {
        return accountData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call, looking up the layout id and both view ids by resource
        // name through ResourcesId.
        View inflate = LayoutInflater.from(this.context).inflate(ResourcesId.getInstance(context).findLayoutIdByName("ts_v2_embedded_spinner_account_item"), parent, false);
        TextView tv_account = (TextView) inflate.findViewById(ResourcesId.getInstance(this.context).findViewIdByName("tv_account"));
        View btn_delete = inflate.findViewById(ResourcesId.getInstance(this.context).findViewIdByName("iv_delete_account"));
        tv_account.setText(this.accountData.get(position));
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called with no null check, so setOnDeleteAccountListener must
                // have run first; position is the index this row was built for.
                onDeleteAccountListener.onDelete(position);
            }
        });
        return inflate;
    }

    public void setOnDeleteAccountListener(OnDeleteAccountListener onDeleteAccountListener) {
        this.onDeleteAccountListener = onDeleteAccountListener;
    }

    public class AccountFilter extends Filter {
        private List<String> filteredData = new ArrayList<>();

        public AccountFilter() {
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // A new result list is created and filled on every call.
            filteredData = new ArrayList<>();
            FilterResults filterResults = new FilterResults();
            for (String data : accountData) {
                if (charSequence != null) {
                    charSequence.toString().toLowerCase();
                }
                // Entries are added in list order, so with three accounts the result holds those
                // three in the same order and count is 3.
                filteredData.add(data);
            }
            filterResults.values = filteredData;
            filterResults.count = filteredData.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            List values = (List) filterResults.values;
            // Clearing first works only because values is the separate list built in
            // performFiltering; if it were accountData itself, clear would empty it before addAll.
            accountData.clear();
            if (values != null) {
                accountData.addAll(values);
            }
            // A zero count, as with an empty account list, invalidates the data set instead of
            // reporting a change.
            if (filterResults.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
