/*
 * Binds a list of word maps to rows that show either the front (English word and phonetic) or the
 * back (explanation), and gives an a-to-z section index for fast scrolling. A parallel list of
 * booleans holds each row's side. It is filled with true for every word at construction. From then
 * on it must stay the same length and order as the data list, through addFlat and removeFlat,
 * which the removal listeners call whenever they move a word. getView reapplies the stored side on
 * each bind, and a tap flips it with a rotation animation.
 */
package com.example.mrguo.cet6word2.IndexableSlideCutListView;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.example.mrguo.cet6word2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IndexableSlideCutListViewAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * 索引表
     */
    private String  mSections = "abcdefghijklmnopqrstuvwxyz";
    /**
     * The result of the last section match. getPositionForSection returns it unchanged when no
     * word matches, so it starts at 0.
     */
    private int     lastPosition = 0;

    private LayoutInflater mInflater;
    /**
     * The caller's list itself is stored, so the listeners' edits show up after
     * notifyDataSetChanged.
     */
    private List<Map<String, Object>> listData;
    // 正反面标志，true为正面，false为反面
    private ArrayList<Boolean> upSideFlat = new ArrayList<Boolean>();

    public IndexableSlideCutListViewAdapter(Context context, List<Map<String, Object>> listData) {
        mInflater       = LayoutInflater.from(context);
        this.listData   = listData;
        // 按单词总数初始化upSideFlat，初始化时全为正面true
        for (int i = 0; i < listData.size(); i++) {
            upSideFlat.add(true);
        }
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 缓存viewholder
        final ViewHolder holder;
        // A new row is inflated and its views are looked up once; the holder is kept in the tag so
        // reused rows skip the lookups.
        if (convertView == null) {
            holder      = new ViewHolder();
            convertView = mInflater.inflate(R.layout.slidecutlistview_item, null);
            holder.english      = convertView.findViewById(R.id.word_english);
            holder.phonetic     = convertView.findViewById(R.id.word_phonetic);
            holder.explaination = convertView.findViewById(R.id.word_explaination);
            holder.background   = convertView.findViewById(R.id.wordItem_background);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // 每次滑动viewholder都是自动绑定的，单词正反面显示需要在这里固定设置
        // 通过upSideFlat进行控制，定好正反面的状态
        if (upSideFlat.get(position)) {
            // 正面显示英文(标志)
            setUpSide(holder);
        } else {
            // 反面显示解释
            setDownSide(holder);
        }

        // Views are recycled, so the click listener is set again on every bind. It captures this
        // row's index, so a reused view flips the word it now shows.
        // 点击单词反转
        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read at tap time, not bind time, so a flip made by an earlier tap on
                // this row is seen.
                if (!upSideFlat.get(position)) {
                    /* 反面状态，点击实现反正面效果，
                     * 显示正面handler
                     * 并且将upSideFlat置为true */
                    ObjectAnimator.ofFloat(holder.background, "rotationX",
                                    0.0F, 360F).setDuration(500).start();
                    setUpSide(holder);
                    // Storing the flag lets the side survive scrolling, since getView reads it
                    // again when the row is rebound.
                    upSideFlat.set(position, true);
                } else {
                    /* 正面状态，点击实现反正面效果，
                     * 显示反面handler
                     * 并且将upSideFlat置为false */
                    setDownSide(holder);
                    upSideFlat.set(position, false);
                    ObjectAnimator.ofFloat(holder.background, "rotationX",
                            0.0F, 360F).setDuration(500).start();
                }
            }
        });
        // 给handler赋值
        Map<String, Object> map = listData.get(position);
        // These keys must map to Strings, or the casts throw.
        holder.english.setText((String)map.get("word_english"));
        holder.phonetic.setText((String)map.get("word_phonetic"));
        holder.explaination.setText((String)map.get("word_explaination"));
        return convertView;
    }

    // 正面handler设置
    public void setUpSide(ViewHolder mHolder) {
        mHolder.english.setVisibility(TextView.VISIBLE);
        mHolder.phonetic.setVisibility(TextView.VISIBLE);
        mHolder.explaination.setVisibility(TextView.GONE);
    }

    // 反面handler设置
    public void setDownSide(ViewHolder mHolder) {
        mHolder.english.setVisibility(TextView.GONE);
        mHolder.phonetic.setVisibility(TextView.GONE);
        mHolder.explaination.setVisibility(TextView.VISIBLE);
    }

    // 移除当前position的反正面标志
    public void removeFlat(int position) {
        // remove(int) shifts later flags down one, matching the shift of rows in the data list.
        upSideFlat.remove(position);
    }

    // 插入反正面标志至position处
    public void addFlat(int position) {
        // Inserting shifts the flags at and after position up one; a moved word always starts
        // front side up.
        upSideFlat.add(position, true);
    }

    @Override
    public Object[] getSections() {
        // One single-letter string per character, so section index i means letter i: section 0 is
        // "a" and 25 is "z".
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++) {
            sections[i] = String.valueOf(mSections.charAt(i));
        }
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
        // A linear scan for the first word whose lowercased word_english has the section's letter
        // at index 1; the first match is saved and the loop stops.
        for (int j = 0; j < listData.size(); j++) {
            String tempEnglish = (String)listData.get(j).get("word_english");
            if (tempEnglish.toLowerCase().charAt(1) == mSections.charAt(section)) {
                lastPosition = j;
                break;
            }
        }
        // With no match, the position from the previous call is returned, which is 0 before any
        // match.
        return lastPosition;
    }

    // 未实现，始终返回0
    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Holds a row's views so findViewById runs only when the row is first inflated.
     */
    public final class ViewHolder {
        public TextView english;
        public TextView phonetic;
        public TextView explaination;
        public LinearLayout background;
    }
}
