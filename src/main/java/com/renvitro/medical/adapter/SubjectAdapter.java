/*
 * Feeds a two-level expandable list in which each SubjectBean is a group and its sub list supplies
 * that group's child rows. Group rows reuse recycled views through a holder kept in the view tag.
 * They switch colors, indicator and background by expanded state, and pass non-empty image strings
 * to one shared BitmapManager that loads them into the icon views. Child rows are inflated fresh
 * on each call, with the layout and rounded background chosen from the row's position so a group's
 * children render as one joined block. Group and child ids are fixed at zero, and hasStableIds
 * returns false.
 */
package com.renvitro.medical.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvitro.medical.R;
import com.renvitro.medical.bean.SubSubjectBean;
import com.renvitro.medical.bean.SubjectBean;
import com.renvitro.medical.common.BitmapManager;

import java.util.ArrayList;
import java.util.List;

public class SubjectAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<SubjectBean> datas;
    private int childRes;
    private int groupRes;
    private BitmapManager bmpManager;


    public SubjectAdapter(Context context, List<SubjectBean> datas, int groupRes,
                          int childRes) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
        this.datas = datas;

        // A null list becomes an empty one, so getGroupCount returns 0 instead of throwing.
        if (this.datas == null)
            this.datas = new ArrayList<SubjectBean>();
        this.groupRes = groupRes;
        this.childRes = childRes;
        // One BitmapManager serves every group row this adapter draws.
        bmpManager = new BitmapManager();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return datas.get(groupPosition).sub.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        View layout = null;
        // The first child always uses its own layout, and a group with exactly one child also gets
        // the fully rounded background. For example, with three children, position 0 takes the
        // first-item layout, 1 the middle background, and 2 (isLastChild) the bottom background.
        if (childPosition == 0) {
            layout = inflater.inflate(R.layout.expert_subject_child_first_item, null);
            if (datas.get(groupPosition).sub.size() == 1) {
                layout.findViewById(R.id.layoutBg).setBackgroundResource(R.drawable.button_child_round_whole);
            }
        } else {
            // Later children use the childRes layout given to the constructor, which must contain
            // a layoutBg view for the background calls below.
            layout = inflater.inflate(this.childRes, null);
            if (isLastChild) {
                layout.findViewById(R.id.layoutBg).setBackgroundResource(R.drawable.button_child_round_bottom);
            } else {
                layout.findViewById(R.id.layoutBg).setBackgroundResource(R.drawable.button_child_round_middle);
            }
        }

        SubSubjectBean data = datas.get(groupPosition).sub.get(childPosition);

        // Every child layout, the first-item one included, must hold a txtSubSubjectName view.
        TextView txtSubSubjectName = (TextView) layout.findViewById(R.id.txtSubSubjectName);
        txtSubSubjectName.setText(data.name);

        return layout;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return datas.get(groupPosition).sub.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return datas.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return datas.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        View view = convertView;
        GroupListItemViewHolder holder;
        // A recycled view already carries its holder in the tag, so the findViewById lookups run
        // only when a row is first inflated.
        if (view == null) {
            view = inflater.inflate(this.groupRes, null);
            holder = new GroupListItemViewHolder();
            holder.layoutBg = (RelativeLayout) view.findViewById(R.id.layoutBg);
            holder.imgSubjectIcon = (ImageView) view.findViewById(R.id.imgSubjectIcon);
            holder.imgSubjectIconEx = (ImageView) view.findViewById(R.id.imgSubjectIconEx);
            holder.txtName = (TextView) view.findViewById(R.id.txtSubjectName);
            holder.imgIndicator = (ImageView) view.findViewById(R.id.imgIndicator);
            view.setTag(holder);
        } else {
            holder = (GroupListItemViewHolder) view.getTag();
        }

        // Both icons are reset to defaults first, so a recycled row whose group has empty image
        // strings shows the defaults instead of the previous group's images.
        holder.imgSubjectIcon.setImageResource(R.drawable.subject_default_icon);
        holder.imgSubjectIconEx.setImageResource(R.drawable.subject_default_icon_ex);

        // Both branches set the same four properties, because a recycled view may arrive in either
        // state. Expanded groups hide imgSubjectIcon and use white text, and collapsed groups show
        // it again with the teal text color.
        if (isExpanded) {
            holder.imgSubjectIcon.setVisibility(View.GONE);
            holder.txtName.setTextColor(Color.WHITE);
            holder.imgIndicator.setImageResource(R.drawable.expandable_anti);
            holder.layoutBg.setBackgroundResource(R.drawable.subject_bg_ex);
        } else {
            holder.imgSubjectIcon.setVisibility(View.VISIBLE);
            holder.txtName.setTextColor(Color.rgb(88, 184, 201));
            holder.imgIndicator.setImageResource(R.drawable.expandable);
            holder.layoutBg.setBackgroundResource(R.drawable.subject_bg);
        }

        SubjectBean item = datas.get(groupPosition);
        holder.txtName.setText(item.name);
        // blurImg loads into the plain icon and focusImg into the expanded-state icon.
        // TextUtils.isEmpty also treats null as empty, so either case keeps the default.
        if (!TextUtils.isEmpty(item.blurImg))
            bmpManager.loadBitmap(item.blurImg, holder.imgSubjectIcon);

        if (!TextUtils.isEmpty(item.focusImg))
            bmpManager.loadBitmap(item.focusImg, holder.imgSubjectIconEx);

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the five views of a group row that getGroupView looks up once per inflated view.
     */
    static class GroupListItemViewHolder {
        public ImageView imgSubjectIcon;
        public ImageView imgSubjectIconEx;
        public RelativeLayout layoutBg;
        public TextView txtName;
        public ImageView imgIndicator;
    }

    static class ChildListItemViewHolder {
        public TextView txtSubSubjectName;
    }
}
