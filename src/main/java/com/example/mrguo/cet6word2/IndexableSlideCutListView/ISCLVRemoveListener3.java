/*
 * Handles swipes on the favourites list. A left swipe moves the word back into the to-learn list
 * and sets its word_state to 2 in the database. It follows the same order as the other removal
 * listeners: add, sort, insert a flag, update the database, then remove the row and its flag.
 * Other directions leave the lists alone, but both adapters are still refreshed.
 */
package com.example.mrguo.cet6word2.IndexableSlideCutListView;

import android.database.Cursor;

import com.example.mrguo.cet6word2.Util.Util;
import com.example.mrguo.cet6word2.WordDB.WordDB;

import java.util.List;
import java.util.Map;

public class ISCLVRemoveListener3 implements IndexableSlideCutListView.RemoveListener {
    private List<Map<String, Object>> wordListData;       // 待学习的单词列表数据
    private List<Map<String, Object>> favouriteListData;  // 收藏夹的单词列表数据

    private WordDB  mWordDB; // 单词数据库
    private Cursor  mWordDBCursor; // 单词数据库光标

    /**
     * adapterISCLV2 gets the inserted flag for the to-learn list; adapterISCLV3 loses the flag for
     * the removed favourite.
     */
    private IndexableSlideCutListViewAdapter adapterISCLV2; // 待学习与收藏夹列表的adapter
    private IndexableSlideCutListViewAdapter adapterISCLV3;

    public ISCLVRemoveListener3(List<Map<String, Object>> wordListData,
                                List<Map<String, Object>> favouriteListData,
                                WordDB mWordDB,
                                Cursor mWordDBCursor,
                                IndexableSlideCutListViewAdapter adapterISCLV2,
                                IndexableSlideCutListViewAdapter adapterISCLV3) {
        this.wordListData      = wordListData;
        this.favouriteListData = favouriteListData;
        this.mWordDB           = mWordDB;
        this.mWordDBCursor     = mWordDBCursor;
        this.adapterISCLV2     = adapterISCLV2;
        this.adapterISCLV3     = adapterISCLV3;
    }

    @Override
    public void removeItem(IndexableSlideCutListView.RemoveDirection direction, int position) {
        switch (direction) {
            // 单词从收藏夹放回待学习列表(state 2)
            case LEFT:
                // With an empty favourites list nothing moves; otherwise position must index an
                // existing favourite.
                if (!favouriteListData.isEmpty()) {
                    Map<String, Object> map = favouriteListData.get(position);
                    wordListData.add(map);
                    try {
                        Util.listSort(wordListData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The flag goes where the sorted list put the word, so the to-learn flags stay
                    // in row order.
                    adapterISCLV2.addFlat(wordListData.indexOf(map));
                    int id = (Integer) map.get("word_id");
                    updateWordState(id, 2);
                    favouriteListData.remove(position);
                    // The row and its flag are removed at the same position, keeping the
                    // favourites adapter's flags one per row.
                    adapterISCLV3.removeFlat(position);
                }
                break;
            default:
                break;
        }
        // Both adapters redraw even when no word moved.
        adapterISCLV2.notifyDataSetChanged();
        adapterISCLV3.notifyDataSetChanged();
    }

    public void updateWordState(int id, int state) {
        mWordDB.updateWordState(id, state);
        // Requery runs after the write so the shared cursor includes the updated word_state.
        mWordDBCursor.requery();
    }
}
