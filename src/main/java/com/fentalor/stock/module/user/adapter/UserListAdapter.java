/*
 * Shows the account list, where row 0 is the current account and the remaining rows are added
 * accounts that can be checked in multi-select mode. The selection is kept as the string form of
 * adapter positions: row clicks toggle entries, selectAll fills in every index from 1,
 * clearSelection empties it, and callers read it through getSelectedPositions. Each click reports
 * its position to OnSelectListener and then redraws every row. Because the selection tracks
 * positions rather than users, setUsers leaves old entries in place.
 */
package com.fentalor.stock.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> {

    private List<UserInfo> users = new ArrayList<>();
    /**
     * Row 2 is stored as "2"; because entries are strings, remove(String) removes by value instead
     * of by index.
     */
    private List<String> selectedPositions = new ArrayList<>();
    /**
     * Controls whether non-first rows show a checkbox and whether clicks toggle selection.
     */
    private boolean multiSelect;
    private OnSelectListener listener;
    private Context context;

    public UserListAdapter(Context context,boolean multiSelect) {
        this.context = context;
        this.multiSelect = multiSelect;
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        UserInfo user = users.get(position);
        holder.phone.setText(user.getEncryptPhoneNumber());
        // Row 0 is the current account: it gets no checkbox and is never added to the selection.
        if(position == 0){
            holder.checkBox.setVisibility(View.GONE);
            holder.userIcon.setImageDrawable(ResUtils.getAppDrawable(R.drawable.current_user_icon));
            holder.currentAccount.setVisibility(View.VISIBLE);
        }else{
            holder.userIcon.setImageDrawable(ResUtils.getAppDrawable(R.drawable.added_account_icon));
            holder.currentAccount.setVisibility(View.GONE);
            if(multiSelect){
                holder.checkBox.setVisibility(View.VISIBLE);
                // The checkbox's checked look comes from the view's selected state, which is
                // recomputed on every bind.
                holder.checkBox.setSelected(selectedPositions.contains(String.valueOf(position)));
            }else{
                holder.checkBox.setVisibility(View.GONE);
            }
        }

        // The click captures the bound position; when no listener is set, a click neither toggles
        // nor redraws.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                if (multiSelect && position != 0) {
                    if (selectedPositions.contains(String.valueOf(position))) {
                        // Passing a String calls List.remove(Object), so the entry "3" is removed
                        // rather than the item at index 3.
                        selectedPositions.remove(String.valueOf((position)));
                    } else {
                        selectedPositions.add(String.valueOf(position));
                    }
                }
                listener.onSelect(position);
                // Redraws all rows so every checkbox reflects the updated selection.
                notifyDataSetChanged();
            }
        });
    }

    public void clearSelection(){
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        notifyDataSetChanged();
    }

    public List<String> getSelectedPositions() {
        // Returns the live list, so changes made by the caller alter the adapter's selection.
        return selectedPositions;
    }

    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }

    public void setUsers(List<UserInfo> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * With four users this selects "1", "2" and "3"; with one user or none, the selection stays
     * empty.
     */
    public void selectAll(){
        selectedPositions.clear();
        if(this.users!=null && this.users.size()>1){
            for(int i = 1; i<this.users.size();i++){
                selectedPositions.add(String.valueOf(i));
            }

        }
        notifyDataSetChanged();
    }


    class UserViewHolder extends RecyclerView.ViewHolder {
        ImageView userIcon;
        TextView phone;
        TextView currentAccount;
        ImageView checkBox;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.iv_check_box);
            userIcon = itemView.findViewById(R.id.iv_user_icon);
            phone = itemView.findViewById(R.id.tv_user_phone);
            currentAccount = itemView.findViewById(R.id.tv_current_account);

        }
    }


    /**
     * Receives each clicked position, including 0, after any toggle has been applied.
     */
    public interface OnSelectListener {
        void onSelect(int position);
    }
}
