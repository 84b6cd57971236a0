/*
 * Handles swipes on the to-learn list. A left swipe moves the word into the passed list with
 * word_state 1, and a right swipe moves it into the favourites list with state 3. Both branches
 * run the same steps in order: add to the target list, sort it, insert a front-side flag in the
 * target adapter at the word's new index, update the database and requery the cursor, then remove
 * the row and its flag from the to-learn list. All three adapters refresh after every call,
 * whatever the direction.
 */
package com.example.mrguo.cet6word2.IndexableSlideCutListView;

import android.database.Cursor;

import com.example.mrguo.cet6word2.Util.Util;
import com.example.mrguo.cet6word2.WordDB.WordDB;

import java.util.List;
import java.util.Map;

/**
 * 单词列表2——学习/收藏夹界面中IndexableSlideCutListView的移除监视器
 */
public class ISCLVRemoveListener2 implements IndexableSlideCutListView.RemoveListener {
    private List<Map<String, Object>> passedListData;     // 已通过的单词列表数据
    private List<Map<String, Object>> wordListData;       // 待学习的单词列表数据
    private List<Map<String, Object>> favouriteListData;  // 收藏夹的单词列表数据

    private WordDB  mWordDB; // 单词数据库
    private Cursor  mWordDBCursor; // 单词数据库光标

    /**
     * adapterISCLV1, 2 and 3 go with the passed, to-learn and favourites lists, as the addFlat and
     * removeFlat calls below pair them.
     */
    private IndexableSlideCutListViewAdapter adapterISCLV1; // 三个列表各自的adapter
    private IndexableSlideCutListViewAdapter adapterISCLV2;
    private IndexableSlideCutListViewAdapter adapterISCLV3;

    public ISCLVRemoveListener2(List<Map<String, Object>> passedListData,
                                List<Map<String, Object>> wordListData,
                                List<Map<String, Object>> favouriteListData,
                                WordDB mWordDB,
                                Cursor mWordDBCursor,
                                IndexableSlideCutListViewAdapter adapterISCLV1,
                                IndexableSlideCutListViewAdapter adapterISCLV2,
                                IndexableSlideCutListViewAdapter adapterISCLV3) {
        this.passedListData    = passedListData;
        this.wordListData      = wordListData;
        this.favouriteListData = favouriteListData;
        this.mWordDB           = mWordDB;
        this.mWordDBCursor     = mWordDBCursor;
        this.adapterISCLV1     = adapterISCLV1;
        this.adapterISCLV2     = adapterISCLV2;
        this.adapterISCLV3     = adapterISCLV3;
    }

    @Override
    public void removeItem(IndexableSlideCutListView.RemoveDirection direction, int position) {
        switch (direction) {
            // 单词移入已通过列表(state 1)
            case LEFT:
                // An empty list skips the move; a non-empty list still needs position in range.
                if (!wordListData.isEmpty()) {
                    Map<String, Object> map = wordListData.get(position);
                    passedListData.add(map);
                    try {
                        Util.listSort(passedListData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // indexOf finds the word's place after sorting. For example, if the word lands
                    // third, a true flag is inserted at 2 and later flags move down one, so flags
                    // keep matching passed rows.
                    adapterISCLV1.addFlat(passedListData.indexOf(map));
                    int id = (Integer) map.get("word_id");
                    updateWordState(id, 1);
                    // Removal waits until after the map was read and stored, so position still
                    // names the swiped row. Row and flag go at the same index to keep
                    // adapterISCLV2 aligned.
                    wordListData.remove(position);
                    adapterISCLV2.removeFlat(position);
                }
                break;
            // 单词移入收藏夹(state 3)
            case RIGHT:
                if (!wordListData.isEmpty()) {
                    Map<String, Object> map = wordListData.get(position);
                    favouriteListData.add(map);
                    try {
                        Util.listSort(favouriteListData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Same flag insertion as the left branch, but into the favourites adapter at
                    // the word's sorted index.
                    adapterISCLV3.addFlat(favouriteListData.indexOf(map));
                    int id = (Integer) map.get("word_id");
                    updateWordState(id, 3);
                    wordListData.remove(position);
                    adapterISCLV2.removeFlat(position);
                }
                break;
            default:
                break;
        }
        // Refreshing all three covers both branches, since each one changes two of the lists.
        adapterISCLV1.notifyDataSetChanged();
        adapterISCLV2.notifyDataSetChanged();
        adapterISCLV3.notifyDataSetChanged();
    }

    public void updateWordState(int id, int state) {
        // The database write comes before the requery, so the requeried cursor reflects the new
        // state.
        mWordDB.updateWordState(id, state);
        mWordDBCursor.requery();
    }
}
