/*
 * RecyclerView adapter base that holds a raw list.
 */
package com.galmetra.android.defaults.dis.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 列表适配器的基类：子类按 datas 绑定各行
 */
public abstract class BaseRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List datas;

    public void setDatas(List datas) {
        // Replaces the list reference and redraws every row; subclasses must cope with a null
        // list.
        this.datas = datas;
        notifyDataSetChanged();
    }
}
