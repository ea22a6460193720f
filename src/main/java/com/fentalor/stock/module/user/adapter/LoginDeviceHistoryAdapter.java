/*
 * Shows a device's past logins as a RecyclerView list, each row being a row layout with a
 * separately inflated device card placed inside it. onCreateViewHolder builds that nested tree and
 * ViewHolder looks up all its views once. onBindViewHolder fills the card from one
 * DeviceLoginDetailModel, marks the row whose device ID matches this device, hides the arrow, and
 * shows a reformatted date header only when the model asks for one. setDevices only swaps the list
 * reference, so the caller must trigger a refresh itself.
 */
package com.fentalor.stock.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.yx.basic.model.http.api.user.response.DeviceLoginBlogResponse;

import app.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LoginDeviceHistoryAdapter extends RecyclerView.Adapter<LoginDeviceHistoryAdapter.ViewHolder> {
    /**
     * getItemCount reads this list's size, so it must be non-null before the RecyclerView first
     * asks for a count.
     */
    private List<DeviceLoginBlogResponse.DeviceLoginDetailModel> devices;
    /**
     * Used only to look up this device's own ID when deciding which row gets the marker.
     */
    private Context context;

    public LoginDeviceHistoryAdapter(Context context,List<DeviceLoginBlogResponse.DeviceLoginDetailModel> devices) {
        this.devices = devices;
        this.context = context;
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a day-only "yyyy/MM/dd" header, dropping the
     * time of day; both formatters are built on each call with the default locale and time zone.
     */
    public String formatDate(String dateTimeString) {
        // 定义输入日期时间的格式
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 定义输出日期格式
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy/MM/dd");

        // parse(String) need not consume the whole input, so text after the seconds is ignored,
        // while a string that does not match the pattern throws ParseException.
        try {
            // 解析字符串日期时间
            Date date = inputFormat.parse(dateTimeString);
            // 格式化输出日期
            return outputFormat.format(date);
        } catch (ParseException e) {
            // 日期解析失败返回原始字符串
            e.printStackTrace();
            // Returning the input unchanged means a header shows the raw text instead of going
            // blank.
            return dateTimeString;
        }
    }

    /**
     * Caches the row's views so binding does not repeat the lookups; being static, it needs
     * nothing from the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView deviceName;
        private TextView model;
        private TextView date;
        private TextView place;
        private TextView isThisDevice;
        private ImageView arrowIv;
        private TextView dateTitle;

        /**
         * The lookups search the whole row, including the nested card, so the card must already be
         * attached when this runs.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceName = (TextView)itemView.findViewById(R.id.device_name);
            model = (TextView)itemView.findViewById(R.id.model);
            date = (TextView)itemView.findViewById(R.id.date);
            place = (TextView)itemView.findViewById(R.id.place);
            isThisDevice = (TextView)itemView.findViewById(R.id.is_this_device);
            arrowIv = (ImageView)itemView.findViewById(R.id.arrow_iv);
            dateTitle = (TextView)itemView.findViewById(R.id.date_title);
        }

        public TextView getDeviceName() {
            return deviceName;
        }

        public TextView getDateTitle() {
            return dateTitle;
        }


        public ImageView getArrowIv() {
            return arrowIv;
        }

        public TextView getIsThisDevice() {
            return isThisDevice;
        }

        public TextView getDate() {
            return date;
        }

        public TextView getModel() {
            return model;
        }

        public TextView getPlace() {
            return place;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only to resolve layout params.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.login_device_history_item,parent,false);
        FrameLayout paddingLayer =  root.findViewById(R.id.padding_layer);
        // With a null parent the card root's XML layout params are dropped, so the FrameLayout's
        // default params apply once it is added.
        View device = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_item,null);
        paddingLayer.addView(device);
        // The card was added above, so the holder can find its views in this single tree.
        return new ViewHolder(root);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public void setDevices(List<DeviceLoginBlogResponse.DeviceLoginDetailModel> devices) {
        this.devices = devices;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DeviceLoginBlogResponse.DeviceLoginDetailModel device = devices.get(position);
        holder.getDeviceName().setText(device.getName());
        holder.getModel().setText(device.getDeviceInfo());
        // The row shows the raw createTime, whereas the header below shows it reformatted.
        holder.getDate().setText(device.getCreateTime());
        holder.getIsThisDevice().setVisibility(getThisDeviceVisibility(device.getDeviceID()));
        // This adapter sets no click listener, so the arrow is hidden on every row.
        holder.getArrowIv().setVisibility(View.GONE);
        holder.getPlace().setText(device.getIpDetails());
        // Both branches set visibility because holders are reused; skipping the else would leave a
        // recycled row showing an old header.
        if(device.getShowDateTitle()){
            holder.getDateTitle().setText(formatDate(device.getCreateTime()));
            holder.getDateTitle().setVisibility(View.VISIBLE);
        }else{
            holder.getDateTitle().setVisibility(View.GONE);
        }
    }

    /**
     * Calls equals on the local ID, so a null deviceId from the model yields GONE as long as the
     * local ID is non-null.
     */
    public int getThisDeviceVisibility(String deviceId){
        if(AppUtils.getDeviceId(context).equals(deviceId)){
            return View.VISIBLE;
        }
        return View.GONE;
    }
}
