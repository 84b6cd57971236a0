/*
 * Handles a swipe on the passed-words list. A right swipe moves that word back into the to-learn
 * list, sets its word_state to 2 in WordDB and requeries the shared cursor. The lists, database,
 * cursor and adapters are all passed in and shared with the caller. Each change to a list is
 * matched by an addFlat or removeFlat call on that list's adapter, so its per-row flip flags stay
 * in step. Any other direction changes no list, but both adapters are still told to refresh.
 */
package com.example.mrguo.cet6word2.IndexableSlideCutListView;

import android.database.Cursor;

import com.example.mrguo.cet6word2.Util.Util;
import com.example.mrguo.cet6word2.WordDB.WordDB;

import java.util.List;
import java.util.Map;

/**
 * 单词列表1——通过/未通过界面中IndexableSlideCutListView的移除监视器
 */
public class ISCLVRemoveListener1 implements IndexableSlideCutListView.RemoveListener {
    /**
     * Rows here line up with adapterISCLV1's flags, since removeItem removes the same position
     * from both.
     */
    private List<Map<String, Object>> passedListData;  // 已通过的单词列表数据
    private List<Map<String, Object>> wordListData;    // 待学习的单词列表数据

    private WordDB  mWordDB; // 单词数据库
    private Cursor  mWordDBCursor; // 单词数据库光标

    private IndexableSlideCutListViewAdapter adapterISCLV1;
    private IndexableSlideCutListViewAdapter adapterISCLV2;

    public ISCLVRemoveListener1(List<Map<String, Object>> passedListData,
                                List<Map<String, Object>> wordListData,
                                WordDB mWordDB,
                                Cursor mWordDBCursor,
                                IndexableSlideCutListViewAdapter adapterISCLV1,
                                IndexableSlideCutListViewAdapter adapterISCLV2) {
        this.passedListData = passedListData;
        this.wordListData   = wordListData;
        this.mWordDB        = mWordDB;
        this.mWordDBCursor  = mWordDBCursor;
        this.adapterISCLV1  = adapterISCLV1;
        this.adapterISCLV2  = adapterISCLV2;
    }

    @Override
    public void removeItem(IndexableSlideCutListView.RemoveDirection direction, int position) {
        switch (direction) {
            // 单词放回待学习列表
            case RIGHT:
                // This only guards against an empty list; position must still be a valid index, or
                // get throws.
                if (!passedListData.isEmpty()) {
                    // The map is read before it is removed, so the same object can be added to
                    // wordListData and found again there by indexOf.
                    Map<String, Object> map = passedListData.get(position);
                    // 将删除的项添加到单词列表中
                    wordListData.add(map);
                    try {
                        // 从新排序
                        Util.listSort(wordListData);
                    } catch (Exception e) {
                        // A failed sort is only logged. The word stays in wordListData, and
                        // indexOf below still finds it wherever it ended up.
                        e.printStackTrace();
                    }
                    // 在adapter对应表格中插入该对象，并设置反转状态
                    adapterISCLV2.addFlat(wordListData.indexOf(map));
                    // 从数据库更改word_state，2为待学习
                    int id = (Integer) map.get("word_id");
                    // The cast needs word_id to hold an Integer; a missing key fails when it is
                    // unboxed.
                    updateWordState(id, 2);
                    // 删除当前项
                    passedListData.remove(position);
                    // The flag is removed at the same index as the row, so the adapter keeps one
                    // flag per row.
                    adapterISCLV1.removeFlat(position);
                }
                break;
            default:
                break;
        }
        adapterISCLV1.notifyDataSetChanged();
        adapterISCLV2.notifyDataSetChanged();
    }

    // 数据库更新word_state
    public void updateWordState(int id, int state) {
        // Writes the new state first, then requeries the shared cursor so readers of it see the
        // change.
        mWordDB.updateWordState(id, state);
        mWordDBCursor.requery();
    }
}
