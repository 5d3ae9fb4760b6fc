/*
 * Shows teachers as RecyclerView rows with name and title, bound by position from the list given
 * at construction.
 */
package com.galmetra.android.defaults.els.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.domain.TeacherListInfo;

import java.util.List;

/** 课程简介中的讲师列表 */
public class ElsTeacherSeriesCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference and must not be null, since getItemCount reads its size directly. Later
     * changes to the list show only after a notify call on this adapter.
     */
    private final List<TeacherListInfo> teachers;

    public ElsTeacherSeriesCourseAdapter(Fragment fragment, List<TeacherListInfo> teachers) {
        this.teachers = teachers;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.els_teacher_series_item, parent, false);
        // A bare anonymous holder is enough because each bind looks its views up with findViewById
        // instead of caching them.
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TeacherListInfo teacher = teachers.get(position);
        ((TextView) holder.itemView.findViewById(R.id.els_teacher_name)).setText(teacher.getTeacherName());
        ((TextView) holder.itemView.findViewById(R.id.els_teacher_title)).setText(teacher.getTeacherTitle());
    }

    @Override
    public int getItemCount() {
        return teachers.size();
    }
}
