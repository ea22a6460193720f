/*
 * Shows album files as image rows with a selection marker and keeps the chosen files in one shared
 * list, selectedFiles. A tap on a row goes to toggleSelection, which changes that list, redraws
 * every row and passes the same list to the listener. In single mode a tap replaces the whole
 * selection. Otherwise a tap adds or removes the file, up to maxCount. setFiles swaps the data and
 * resets the selection.
 */
package com.fentalor.stock.module.quote.search.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.GlideUtil;
import com.fentalor.stock.utils.ThrottleUtil;
import com.yx.basic.common.album.data.AlbumFile;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.MyHolder> {

    /**
     * May be null, in which case getItemCount reports no rows.
     */
    private ArrayList<AlbumFile> files;
    private LayoutInflater inflater;
    private Context context;
    private boolean singleMode;
    /**
     * Only read in multi mode; caps how many files selectedFiles may hold.
     */
    private int maxCount;

    public AlbumAdapter(ArrayList<AlbumFile> files, Context context, boolean singleMode, int maxCount, AlbumSelectListener listener) {
        this.files = files;
        this.context = context;
        this.singleMode = singleMode;
        this.maxCount = maxCount;
        this.selectListener = listener;
        inflater = LayoutInflater.from(context);
    }

    private void toggleSelection(AlbumFile file, View v) {
        if (singleMode) {
            // Nothing changes unless ThrottleUtil.shouldTrigger() returns true, so rapid taps are
            // dropped in single mode only.
            if (ThrottleUtil.shouldTrigger()) {
                selectedFiles.clear();
                selectedFiles.add(file);
                // The whole list is redrawn because the marker of the previously selected file can
                // sit in any row.
                notifyDataSetChanged();
                if (selectListener != null) {
                    selectListener.onSelectionChanged(selectedFiles);
                }
            }
        } else {
            if (selectedFiles.contains(file)) {
                file.setChecked(false);
                selectedFiles.remove(file);
            } else if (selectedFiles.size() < maxCount) {
                file.setChecked(true);
                selectedFiles.add(file);
            } else {
                // With a limit of one, the new file replaces the old selection
                if (maxCount == 1) {
                    selectedFiles.get(0).setChecked(false);
                    selectedFiles.clear();
                    file.setChecked(true);
                    selectedFiles.add(file);
                } else {
                    // With a limit above one the selection is left unchanged, but the rows are
                    // still redrawn and the listener still fires below.
                    DialogUtils.showErrorToast("不能再勾选了");
                }
            }
            notifyDataSetChanged();
            if (selectListener != null) {
                selectListener.onSelectionChanged(selectedFiles);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        AlbumFile file = files.get(position);
        GlideUtil.loadUrl(context, file.getPath(), holder.image);
        // The marker follows membership in selectedFiles, not the file's checked flag. Both
        // visibilities are set because holders are reused for other files.
        holder.state.setVisibility(selectedFiles.contains(file) ? View.VISIBLE : View.GONE);
        // Rebound on every bind so the click uses the file now shown in this recycled holder.
        holder.itemView.setOnClickListener(v -> toggleSelection(file, v));
    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(inflater.inflate(R.layout.item_album, parent, false));
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView state;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            state = itemView.findViewById(R.id.iv_state);
        }
    }


    private AlbumSelectListener selectListener;

    public void setSelectListener(AlbumSelectListener listener) {
        this.selectListener = listener;
    }

    public interface AlbumSelectListener {
        void onSelectionChanged(ArrayList<AlbumFile> list);
    }

    /**
     * The caller gets this same list instance from getSelectedFiles and from the listener, so it
     * sees later changes without another call.
     */
    private ArrayList<AlbumFile> selectedFiles = new ArrayList<>();

    public ArrayList<AlbumFile> getSelectedFiles() {
        return selectedFiles;
    }

    public void setFiles(ArrayList<AlbumFile> files) {
        this.files = files;
        // Cleared because files selected from the old list need not appear in the new one.
        selectedFiles.clear();
        notifyDataSetChanged();
    }
}
