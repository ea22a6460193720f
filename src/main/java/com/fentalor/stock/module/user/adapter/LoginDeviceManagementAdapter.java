/*
 * Lists the account's login sessions as clickable device cards, building each row the same way as
 * the history list: a row layout with a device card inflated into its padding frame. Each bind
 * fills the card from a TokenRespV0Model, shows the marker when the session's device ID matches
 * this device, and shows the arrow. A tap takes the model at the holder's current position and
 * opens LoginDeviceDetailActivity with it as an extra. The inner ViewHolder shares the adapter's
 * list and context to do this.
 */
package com.fentalor.stock.module.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.user.LoginDeviceDetailActivity;
import com.yx.basic.model.http.api.user.response.LoginDeviceInfoResponse;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginDeviceManagementAdapter extends RecyclerView.Adapter<LoginDeviceManagementAdapter.ViewHolder> {
    /**
     * The empty default is replaced by the constructor argument; getItemCount and openDevice both
     * read this field, so a null argument fails on the first count.
     */
    private List<LoginDeviceInfoResponse.TokenRespV0Model> devices = new ArrayList<>();
    /**
     * Needed for the device ID check and as the context that starts the detail activity.
     */
    private Context context;

    public LoginDeviceManagementAdapter(List<LoginDeviceInfoResponse.TokenRespV0Model> devices, Context context) {
        this.devices = devices;
        this.context = context;
    }

    /**
     * Returns VISIBLE only for the session whose ID equals this device's own ID.
     */
    private int getDeviceVisibility(String deviceId){
        if(AppUtils.getDeviceId(context).equals(deviceId)){
            return View.VISIBLE;
        }
        return View.GONE;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LoginDeviceInfoResponse.TokenRespV0Model device = devices.get(position);
        holder.getDeviceName().setText(device.getDeviceName());
        holder.getModel().setText(device.getDeviceInfo());
        holder.getDate().setText(device.getCreateTime());
        holder.getPlace().setText(device.getIppDetails());
        holder.getIsThisDevice().setVisibility(getDeviceVisibility(device.getDeviceID()));
        // Every session row opens its details, so the arrow is shown on each row.
        holder.getArrowIv().setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.login_device_management_item,parent,false);
        FrameLayout paddingLayer =  root.findViewById(R.id.padding_layer);
        // A null parent drops the card root's XML layout params, so the FrameLayout's defaults
        // apply.
        View device = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_item,null);
        paddingLayer.addView(device);
        return new ViewHolder(root);
    }

    /**
     * Only swaps the reference, so the caller must trigger a refresh.
     */
    public void setDevices(List<LoginDeviceInfoResponse.TokenRespV0Model> devices) {
        this.devices = devices;
    }

    /**
     * Non-static so openDevice can reach the enclosing adapter's devices list and context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView deviceName;
        private TextView model;
        private TextView date;
        private TextView place;
        private TextView isThisDevice;
        private ImageView arrowIv;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceName = (TextView)itemView.findViewById(R.id.device_name);
            model = (TextView)itemView.findViewById(R.id.model);
            date = (TextView)itemView.findViewById(R.id.date);
            place = (TextView)itemView.findViewById(R.id.place);
            isThisDevice = (TextView)itemView.findViewById(R.id.is_this_device);
            arrowIv = (ImageView)itemView.findViewById(R.id.arrow_iv);

            // The listener is set once per holder, not per bind, so the item is looked up by
            // position at click time rather than captured.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDevice(v);
                }
            });
        }

        private void  openDevice(View v){
            //跳转到设备详情页面

            Intent intent = new Intent(context, LoginDeviceDetailActivity.class);
            // The cast throws ClassCastException unless the model is Parcelable, and the detail
            // screen must read it under the key "DEVICE_MODE".
            intent.putExtra("DEVICE_MODE",(Parcelable) devices.get(getAbsoluteAdapterPosition()));
            context.startActivity(intent);
        }

        public TextView getModel() {
            return model;
        }

        public ImageView getArrowIv() {
            return arrowIv;
        }

        public TextView getDeviceName() {
            return deviceName;
        }

        public TextView getPlace() {
            return place;
        }

        public TextView getDate() {
            return date;
        }

        public TextView getIsThisDevice() {
            return isThisDevice;
        }
    }
}
