/*
 * Shows image paths in a grid followed by an add tile, working directly on the caller's list
 * rather than a copy. Deleting here changes the owner's list, and taps on the add tile go to the
 * listener given to setOnAddClickListener.
 */
package com.fentalor.stock.module.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.GlideUtil;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.views.SquareImgView;
import com.yx.basic.base.BaseApplication;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    private Context context;
    private ArrayList<String> imagePaths;
    private OnAddClickListener addListener;

    public ImageAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the add tile, capped at five items. Example: 2 images give 3 items; 5
        // images give 5 items and no add tile.
        return Math.min(imagePaths.size() + 1, 5);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        if (position < imagePaths.size()) { //显示图片
            holder.deleteBtn.setVisibility(View.VISIBLE);
            GlideUtil.loadUrl(BaseApplication.getAppContext(), imagePaths.get(position), holder.image);
            // The preview gets the whole list and the tapped index.
            holder.image.setOnClickListener(v -> PhotoViewActivity.start(BaseApplication.getTopContext(), imagePaths, position));
            holder.deleteBtn.setOnClickListener(v -> removeImage(position, v));
        } else {
            holder.image.setImageDrawable(ResUtils.getDrawable(context, R.drawable.icon_add_pic));
            // INVISIBLE keeps the delete button's space, so the add tile lines up with the image
            // tiles.
            holder.deleteBtn.setVisibility(View.INVISIBLE);
            holder.image.setOnClickListener(this::onAddPlaceholderClick);
        }
    }

    private void removeImage(int position, View v) {
        imagePaths.remove(position);
        // A full refresh rebinds every item, so each delete listener's captured position matches
        // the shortened list.
        this.notifyDataSetChanged();
    }

    public void setOnAddClickListener(OnAddClickListener listener) {
        this.addListener = listener;
    }

    @Override
    @NonNull
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.delete_image, parent, false);
        return new ImageViewHolder(view);
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        SquareImgView image;
        ImageView deleteBtn;

        ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.pic_iv);
            deleteBtn = itemView.findViewById(R.id.delete_iv);
        }
    }

    /**
     * Does nothing if no listener has been set.
     */
    private void onAddPlaceholderClick(View v) {
        if (addListener != null) {
            addListener.onAddClick();
        }
    }
}
