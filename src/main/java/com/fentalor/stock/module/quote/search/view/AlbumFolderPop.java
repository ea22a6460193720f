package com.fentalor.stock.module.quote.search.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.yx.basic.common.album.data.AlbumFolder;

import java.util.List;

/**
 * The album's folder picker: one row per folder with its name and picture count; picking a row
 * hands that folder to the listener.
 */
public class AlbumFolderPop extends PopupWindow {
    public interface OnFolderSelectedListener {
        void onFolderSelected(AlbumFolder folder);
    }

    public AlbumFolderPop(Context context, List<AlbumFolder> folders, OnFolderSelectedListener listener) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<AlbumFolder>(context, android.R.layout.simple_list_item_1, folders) {
            @Override
            public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {
                android.widget.TextView row = (android.widget.TextView) super.getView(position, convertView, parent);
                AlbumFolder folder = getItem(position);
                row.setText(folder.getName() + " (" + folder.getAlbumFiles().size() + ")");
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> listener.onFolderSelected(folders.get(position)));
        setContentView(list);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
